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

/**
 * Binding for the album details screen; albumDetailsRV, albumDetailsToolbar and shuffleBtnAD are
 * all required, so none of them is ever null here.
 */
public final class ActivityAlbumDetailsBinding implements ViewBinding {
    public final RecyclerView albumDetailsRV;
    public final Toolbar albumDetailsToolbar;
    public final ExtendedFloatingActionButton shuffleBtnAD;
    private final ConstraintLayout rootView;

    private ActivityAlbumDetailsBinding(ConstraintLayout rootView2, RecyclerView albumDetailsRV2, Toolbar albumDetailsToolbar2, ExtendedFloatingActionButton shuffleBtnAD2) {
        this.rootView = rootView2;
        this.albumDetailsRV = albumDetailsRV2;
        this.albumDetailsToolbar = albumDetailsToolbar2;
        this.shuffleBtnAD = shuffleBtnAD2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlbumDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAlbumDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; attaching is left to the check below so the root is added at
        // most once.
        View root = inflater.inflate(R.layout.activity_album_details, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root passed in must be a ConstraintLayout, since the cast happens only after all three
     * views are found.
     */
    public static ActivityAlbumDetailsBinding bind(View rootView2) {
        int id = R.id.albumDetailsRV;
        RecyclerView albumDetailsRV2 = (RecyclerView) ViewBindings.findChildViewById(rootView2, id);
        if (albumDetailsRV2 != null) {
            int id2 = R.id.albumDetailsToolbar;
            Toolbar albumDetailsToolbar2 = (Toolbar) ViewBindings.findChildViewById(rootView2, id2);
            if (albumDetailsToolbar2 != null) {
                int id3 = R.id.shuffleBtnAD;
                ExtendedFloatingActionButton shuffleBtnAD2 = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView2, id3);
                if (shuffleBtnAD2 != null) {
                    return new ActivityAlbumDetailsBinding((ConstraintLayout) rootView2, albumDetailsRV2, albumDetailsToolbar2, shuffleBtnAD2);
                }
                // Record which lookup failed so the exception names that resource.
                id = id3;
            } else {
                id = id2;
            }
        }
        // Only reached after a failed lookup; id holds the first view found missing, checked in
        // the order list, toolbar, shuffle button.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
