/*
 * Holds typed references to the two required child views of the loading overlay layout, a progress
 * bar and a text view, under a ConstraintLayout root. inflate builds the overlay and passes it to
 * bind. bind checks both children in order and creates the binding only when both exist.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * View binding for {@link R.layout#loading_overlay}.
 * Provides access to the overlay's progress bar and text.
 */
public final class LoadingOverlayBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar loadingProgressBar;

    @NonNull
    public final TextView loadingText;

    /**
     * Private; reached only from bind once both lookups have succeeded.
     */
    private LoadingOverlayBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ProgressBar loadingProgressBar,
                                  @NonNull TextView loadingText) {
        this.rootView = rootView;
        this.loadingProgressBar = loadingProgressBar;
        this.loadingText = loadingText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the overlay root is detached and has no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater never attaches; the explicit addView below does so when requested and needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.loading_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingOverlayBinding bind(@NonNull View rootView) {
        // id holds the id being resolved; if loadingProgressBar is missing, the chain stops
        // immediately and loadingText is never looked up.
        int id = R.id.loadingProgressBar;
        ProgressBar loadingProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (loadingProgressBar != null) {
            id = R.id.loadingText;
            TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loadingText != null) {
                // Throws ClassCastException if the overlay's root is not a ConstraintLayout.
                return new LoadingOverlayBinding((ConstraintLayout) rootView, loadingProgressBar, loadingText);
            }
        }
        // Reports the first view not found by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
