/*
 * Holds typed references to the five required child views of the favourites fragment layout and to
 * its ConstraintLayout root. Callers get an instance from inflate, which builds the view tree and
 * passes it to bind, or they call bind directly on a tree that already exists. bind looks up each
 * child in a fixed order and calls the private constructor only when every lookup succeeds.
 * Because no other path creates an instance, every field of a returned binding refers to a real
 * view.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * View binding for {@link R.layout#fragment_favourites}.
 */
public final class FragmentFavouritesBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; its type must match the cast in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView customOrderTV;

    @NonNull
    public final RecyclerView favouriteRV;

    @NonNull
    public final TextView instructionFV;

    @NonNull
    public final ImageButton playAllBtnFV;

    @NonNull
    public final LinearLayout sortLayout;

    /**
     * Private, so bind is the only caller and every argument has already passed its null check.
     */
    private FragmentFavouritesBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull TextView customOrderTV,
                                      @NonNull RecyclerView favouriteRV,
                                      @NonNull TextView instructionFV,
                                      @NonNull ImageButton playAllBtnFV,
                                      @NonNull LinearLayout sortLayout) {
        this.rootView = rootView;
        this.customOrderTV = customOrderTV;
        this.favouriteRV = favouriteRV;
        this.instructionFV = instructionFV;
        this.playAllBtnFV = playAllBtnFV;
        this.sortLayout = sortLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflater has no parent from which to build layout params
        // for the root, and the root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFavouritesBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflates against parent so the root gets layout params suited to it, but never lets the
        // inflater attach it; attaching is done just below only on request. If attachToParent is
        // true while parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_favourites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFavouritesBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so when the chain below stops, the
        // error names the first missing view. For example, if favouriteRV and sortLayout are both
        // absent, the chain stops at favouriteRV, and sortLayout is never checked or reported.
        int id = R.id.customOrderTV;
        // A view that has this id but a different type throws ClassCastException here instead of
        // reaching the missing-view error.
        TextView customOrderTV = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (customOrderTV != null) {
            id = R.id.favouriteRV;
            RecyclerView favouriteRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (favouriteRV != null) {
                id = R.id.instructionFV;
                TextView instructionFV = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (instructionFV != null) {
                    id = R.id.playAllBtnFV;
                    ImageButton playAllBtnFV = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (playAllBtnFV != null) {
                        id = R.id.sortLayout;
                        LinearLayout sortLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (sortLayout != null) {
                            // Throws ClassCastException if the bound root is not a
                            // ConstraintLayout.
                            return new FragmentFavouritesBinding((ConstraintLayout) rootView,
                                    customOrderTV, favouriteRV, instructionFV, playAllBtnFV, sortLayout);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into a
        // readable name such as com.garlanor.melodia:id/sortLayout for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
