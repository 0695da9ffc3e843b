/*
 * Holds typed references to the five required child views of the tracks layout, including a
 * progress overlay, a refresh container, a shuffle button, a song-count text view and a
 * RecyclerView, under a ConstraintLayout root. inflate produces the view tree and passes it to
 * bind. bind looks up each child in a fixed order and calls the private constructor only once
 * every lookup has returned a view. A missing view stops the chain and raises an error that names
 * it, so a binding that is returned never holds a null field.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * View binding for {@link R.layout#fragment_tracks}.
 */
public final class FragmentTracksBinding implements ViewBinding {
    /**
     * Root of the bound tree, handed out by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout progressOverlay;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final ExtendedFloatingActionButton shuffleBtn;

    @NonNull
    public final TextView totalSongs;

    @NonNull
    public final RecyclerView tracksRV;

    /**
     * Private; bind is the only caller, and it calls it only after all five views are found.
     */
    private FragmentTracksBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull FrameLayout progressOverlay,
                                  @NonNull SwipeRefreshLayout refreshLayout,
                                  @NonNull ExtendedFloatingActionButton shuffleBtn,
                                  @NonNull TextView totalSongs,
                                  @NonNull RecyclerView tracksRV) {
        this.rootView = rootView;
        this.progressOverlay = progressOverlay;
        this.refreshLayout = refreshLayout;
        this.shuffleBtn = shuffleBtn;
        this.totalSongs = totalSongs;
        this.tracksRV = tracksRV;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTracksBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent: the root gets no layout params from a container and stays detached until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTracksBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater is always told not to attach, so root is the layout's own top view;
        // attaching, when asked for, happens in the next step and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_tracks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTracksBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the failure path reports the first view not found.
        // For example, with shuffleBtn absent, progressOverlay and refreshLayout resolve, the
        // chain stops at shuffleBtn, and totalSongs and tracksRV are never searched for.
        int id = R.id.progressOverlay;
        FrameLayout progressOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (progressOverlay != null) {
            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout != null) {
                id = R.id.shuffleBtn;
                // Requires the Material ExtendedFloatingActionButton type; a view of another class
                // with this id throws ClassCastException.
                ExtendedFloatingActionButton shuffleBtn = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                if (shuffleBtn != null) {
                    id = R.id.totalSongs;
                    TextView totalSongs = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (totalSongs != null) {
                        id = R.id.tracksRV;
                        RecyclerView tracksRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (tracksRV != null) {
                            // All lookups have succeeded; the root must be a ConstraintLayout, or
                            // the cast throws.
                            return new FragmentTracksBinding((ConstraintLayout) rootView,
                                    progressOverlay, refreshLayout, shuffleBtn, totalSongs, tracksRV);
                        }
                    }
                }
            }
        }
        // The message gives the resource name of the view that was not found, read from the root's
        // Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
