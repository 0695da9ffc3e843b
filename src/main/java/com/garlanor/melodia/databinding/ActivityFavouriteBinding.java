/*
 * Binds the activity_favourite layout, whose ConstraintLayout root holds an ImageButton, a
 * RecyclerView, a TextView and a LinearLayout. inflate builds the tree without attaching it, adds
 * it to a parent only when attachToParent is true, and returns the result of bind. bind checks the
 * four children in order. It builds the binding only when every one of them exists, and otherwise
 * throws with the resource name of the first one missing.
 */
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

public final class ActivityFavouriteBinding implements ViewBinding {
    public final ImageButton backBtnFA;
    public final RecyclerView favouriteRV;
    public final TextView instructionFV;
    public final LinearLayout linearLayout;
    /**
     * Returned by getRoot; it is the same View that was passed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    private ActivityFavouriteBinding(ConstraintLayout rootView, ImageButton backBtnFA, RecyclerView favouriteRV, TextView instructionFV, LinearLayout linearLayout) {
        this.rootView = rootView;
        this.backBtnFA = backBtnFA;
        this.favouriteRV = favouriteRV;
        this.instructionFV = instructionFV;
        this.linearLayout = linearLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityFavouriteBinding inflate(LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityFavouriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is forced to false so that root is the inflated layout itself and not the parent,
        // which bind expects.
        View root = inflater.inflate(R.layout.activity_favourite, parent, false);
        // A true flag with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout containing all four IDs; any child whose type does not
     * match its cast throws a ClassCastException.
     */
    public static ActivityFavouriteBinding bind(View rootView) {
        int id = R.id.backBtnFA;
        ImageButton backBtnFA = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (backBtnFA != null) {
            int id2 = R.id.favouriteRV;
            RecyclerView favouriteRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id2);
            if (favouriteRV != null) {
                int id3 = R.id.instructionFV;
                TextView instructionFV = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (instructionFV != null) {
                    int id4 = R.id.linearLayout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id4);
                    if (linearLayout != null) {
                        return new ActivityFavouriteBinding((ConstraintLayout) rootView, backBtnFA, favouriteRV, instructionFV, linearLayout);
                    }
                    // Three lookups succeeded and linearLayout failed, so the error will name
                    // linearLayout.
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                // Example: backBtnFA found but favouriteRV missing, so id is favouriteRV's ID and
                // the instruction text and LinearLayout are never searched.
                id = id2;
            }
        }
        // id always names the single failed lookup; views after it are unchecked, so more than one
        // may be missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
