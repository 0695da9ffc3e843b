/*
 * Holds typed references to the four required child views of one folder list item, an icon, two
 * text views and a remove button, whose root is a Material card. inflate creates the item's views
 * and delegates to bind. bind can also wrap an already inflated item. bind resolves the children
 * in a fixed order and constructs the binding only when every one exists, so a returned binding
 * always holds real views.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding for {@link R.layout#item_folder}.
 */
public final class ItemFolderBinding implements ViewBinding {
    /**
     * The item's card root, returned by getRoot; bind rejects any other root type by casting.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView folderIcon;

    @NonNull
    public final TextView folderInfoText;

    @NonNull
    public final TextView folderPathText;

    @NonNull
    public final ImageButton removeButton;

    /**
     * Private, so every instance comes from bind after each child has been null-checked.
     */
    private ItemFolderBinding(@NonNull MaterialCardView rootView,
                              @NonNull ImageView folderIcon,
                              @NonNull TextView folderInfoText,
                              @NonNull TextView folderPathText,
                              @NonNull ImageButton removeButton) {
        this.rootView = rootView;
        this.folderIcon = folderIcon;
        this.folderInfoText = folderInfoText;
        this.folderPathText = folderPathText;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the card is not attached and gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing parent while always setting attach to false gives the card parent-appropriate
        // layout params but leaves adding it to the caller or the next step. If attachToParent is
        // true and parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_folder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFolderBinding bind(@NonNull View rootView) {
        // id records the current lookup; e.g. if folderPathText is missing, folderIcon and
        // folderInfoText resolve, the chain stops there, and removeButton is never looked up.
        int id = R.id.folderIcon;
        ImageView folderIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (folderIcon != null) {
            id = R.id.folderInfoText;
            TextView folderInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (folderInfoText != null) {
                id = R.id.folderPathText;
                TextView folderPathText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (folderPathText != null) {
                    id = R.id.removeButton;
                    ImageButton removeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (removeButton != null) {
                        // The root cast throws ClassCastException if the item's root is not a
                        // MaterialCardView.
                        return new ItemFolderBinding((MaterialCardView) rootView, folderIcon,
                                folderInfoText, folderPathText, removeButton);
                    }
                }
            }
        }
        // Reached only when a child lookup returned null; the error names that child's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
