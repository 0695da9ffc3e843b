/*
 * Holds typed references to the three required child views of the playlists layout, a text view, a
 * RecyclerView and a SwipeRefreshLayout, under a ConstraintLayout root. inflate creates the views
 * and delegates to bind. bind checks each child in turn and builds the binding through the private
 * constructor only if all three exist, so every field of a returned binding is usable without null
 * checks.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * View binding for {@link R.layout#fragment_playlists}.
 */
public final class FragmentPlaylistsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView instructionPA;

    @NonNull
    public final RecyclerView playlistRV;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Only bind calls this, after all three lookups have succeeded.
     */
    private FragmentPlaylistsBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull TextView instructionPA,
                                     @NonNull RecyclerView playlistRV,
                                     @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.instructionPA = instructionPA;
        this.playlistRV = playlistRV;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root is neither attached nor given parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflation never attaches to the parent; addView does that afterwards when requested, and
        // it fails with a NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.fragment_playlists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaylistsBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress; e.g. if playlistRV is missing, instructionPA is found,
        // the chain stops at playlistRV, and refreshLayout is never looked up.
        int id = R.id.instructionPA;
        TextView instructionPA = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (instructionPA != null) {
            id = R.id.playlistRV;
            RecyclerView playlistRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (playlistRV != null) {
                id = R.id.refreshLayout;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                if (refreshLayout != null) {
                    // Casting the root throws ClassCastException if it is not a ConstraintLayout.
                    return new FragmentPlaylistsBinding((ConstraintLayout) rootView,
                            instructionPA, playlistRV, refreshLayout);
                }
            }
        }
        // Reached only after a null lookup, and the thrown message names the view that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
