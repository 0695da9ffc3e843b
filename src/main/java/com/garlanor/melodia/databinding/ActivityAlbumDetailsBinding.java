/*
 * Binds the activity_album_details layout, which holds a RecyclerView, a Toolbar and an
 * ExtendedFloatingActionButton under a ConstraintLayout root. inflate builds the tree detached,
 * adds it to a parent only when asked, and then defers to bind. bind looks up the three children
 * in a fixed order and returns a binding only when all of them are present. Otherwise it throws an
 * exception naming the first one it could not find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ActivityAlbumDetailsBinding implements ViewBinding {
    public final RecyclerView albumDetailsRV;
    public final Toolbar albumDetailsToolbar;
    public final ExtendedFloatingActionButton shuffleBtnAD;
    /**
     * Exposed only through getRoot, which returns it typed as ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    private ActivityAlbumDetailsBinding(ConstraintLayout rootView, RecyclerView albumDetailsRV, Toolbar albumDetailsToolbar, ExtendedFloatingActionButton shuffleBtnAD) {
        this.rootView = rootView;
        this.albumDetailsRV = albumDetailsRV;
        this.albumDetailsToolbar = albumDetailsToolbar;
        this.shuffleBtnAD = shuffleBtnAD;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlbumDetailsBinding inflate(LayoutInflater inflater) {
        // A null parent with attach set to false yields a detached tree that the caller attaches
        // itself.
        return inflate(inflater, null, false);
    }

    public static ActivityAlbumDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned View as the layout root, which
        // bind requires; the parent is still passed so the root's layout params can be resolved
        // against it.
        View root = inflater.inflate(R.layout.activity_album_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must itself be a ConstraintLayout, or the cast below throws a
     * ClassCastException, and only after all three children were found.
     */
    public static ActivityAlbumDetailsBinding bind(View rootView) {
        int id = R.id.albumDetailsRV;
        RecyclerView albumDetailsRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (albumDetailsRV != null) {
            int id2 = R.id.albumDetailsToolbar;
            Toolbar albumDetailsToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id2);
            if (albumDetailsToolbar != null) {
                int id3 = R.id.shuffleBtnAD;
                ExtendedFloatingActionButton shuffleBtnAD = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id3);
                if (shuffleBtnAD != null) {
                    return new ActivityAlbumDetailsBinding((ConstraintLayout) rootView, albumDetailsRV, albumDetailsToolbar, shuffleBtnAD);
                }
                id = id3;
            } else {
                // Example: if albumDetailsRV exists but albumDetailsToolbar does not, id becomes
                // the toolbar's ID and shuffleBtnAD is never looked up.
                id = id2;
            }
        }
        // Only reached when a lookup failed; id always holds the ID of that failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
