package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * Binding for the favourites screen; the back button, list, instruction text and linearLayout are
 * all required and non-null once bind succeeds.
 */
public final class ActivityFavouriteBinding implements ViewBinding {
    public final ImageButton backBtnFA;
    public final RecyclerView favouriteRV;
    public final TextView instructionFV;
    public final LinearLayout linearLayout;
    private final ConstraintLayout rootView;

    private ActivityFavouriteBinding(ConstraintLayout rootView2, ImageButton backBtnFA2, RecyclerView favouriteRV2, TextView instructionFV2, LinearLayout linearLayout2) {
        this.rootView = rootView2;
        this.backBtnFA = backBtnFA2;
        this.favouriteRV = favouriteRV2;
        this.instructionFV = instructionFV2;
        this.linearLayout = linearLayout2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityFavouriteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFavouriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Never attached by the inflater itself; the branch below attaches it at most once.
        View root = inflater.inflate(R.layout.activity_favourite, parent, false);
        if (attachToParent) {
            // Passing true with a null parent throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run back button, list, instruction text, then linearLayout; the first missing one
     * ends the chain and is the view named in the error.
     */
    public static ActivityFavouriteBinding bind(View rootView2) {
        int id = R.id.backBtnFA;
        ImageButton backBtnFA2 = (ImageButton) ViewBindings.findChildViewById(rootView2, id);
        if (backBtnFA2 != null) {
            int id2 = R.id.favouriteRV;
            RecyclerView favouriteRV2 = (RecyclerView) ViewBindings.findChildViewById(rootView2, id2);
            if (favouriteRV2 != null) {
                int id3 = R.id.instructionFV;
                TextView instructionFV2 = (TextView) ViewBindings.findChildViewById(rootView2, id3);
                if (instructionFV2 != null) {
                    int id4 = R.id.linearLayout;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id4);
                    if (linearLayout2 != null) {
                        return new ActivityFavouriteBinding((ConstraintLayout) rootView2, backBtnFA2, favouriteRV2, instructionFV2, linearLayout2);
                    }
                    // Keep the ID of the view that was not found so the shared throw can name it.
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Only reached when a lookup failed, with id set to that view; the root must also be a
        // ConstraintLayout for a successful bind.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
