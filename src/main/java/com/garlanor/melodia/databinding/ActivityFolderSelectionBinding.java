/*
 * Binds the activity_folder_selection layout, whose ConstraintLayout root holds two
 * MaterialButtons, a RecyclerView, a TextView, a ProgressBar and a Toolbar. inflate creates the
 * tree detached, optionally adds it to a parent, and hands it to bind. bind resolves the six
 * children strictly in alphabetical order of ID name. It returns a binding only when all six are
 * found, and otherwise throws a NullPointerException naming the first absent one. Callers then
 * reach the views only through the public final fields and getRoot.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.button.MaterialButton;

/**
 * Each instance is immutable: every field is final and set once in the private constructor.
 */
public final class ActivityFolderSelectionBinding implements ViewBinding {
    public final MaterialButton addFolderButton;
    public final RecyclerView folderRecyclerView;
    public final TextView instructionText;
    public final ProgressBar progressBar;
    public final MaterialButton scanButton;
    public final Toolbar toolbar;
    /**
     * Private so that getRoot is the only way to the root, and it comes back as a
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Reached only from bind, after all six lookups returned non-null, so no field is ever null.
     */
    private ActivityFolderSelectionBinding(ConstraintLayout rootView, MaterialButton addFolderButton, RecyclerView folderRecyclerView, TextView instructionText, ProgressBar progressBar, MaterialButton scanButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.addFolderButton = addFolderButton;
        this.folderRecyclerView = folderRecyclerView;
        this.instructionText = instructionText;
        this.progressBar = progressBar;
        this.scanButton = scanButton;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityFolderSelectionBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and attach set to false, giving a tree the caller must
        // attach.
        return inflate(inflater, null, false);
    }

    public static ActivityFolderSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent still lets the root get layout params from it, while attach set to false
        // keeps root as the inflated layout rather than the parent.
        View root = inflater.inflate(R.layout.activity_folder_selection, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere, provided its root is a ConstraintLayout; a
     * different root type makes the final cast throw a ClassCastException.
     */
    public static ActivityFolderSelectionBinding bind(View rootView) {
        int id = R.id.addFolderButton;
        MaterialButton addFolderButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (addFolderButton != null) {
            int id2 = R.id.folderRecyclerView;
            RecyclerView folderRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id2);
            if (folderRecyclerView != null) {
                int id3 = R.id.instructionText;
                TextView instructionText = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (instructionText != null) {
                    int id4 = R.id.progressBar;
                    // A view with the progressBar ID that is not a ProgressBar makes this cast
                    // throw a ClassCastException, not the missing-view error.
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id4);
                    if (progressBar != null) {
                        int id5 = R.id.scanButton;
                        MaterialButton scanButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id5);
                        if (scanButton != null) {
                            int id6 = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id6);
                            if (toolbar != null) {
                                return new ActivityFolderSelectionBinding((ConstraintLayout) rootView, addFolderButton, folderRecyclerView, instructionText, progressBar, scanButton, toolbar);
                            }
                            // Five lookups succeeded; only toolbar, checked last, was missing.
                            id = id6;
                        } else {
                            id = id5;
                        }
                    } else {
                        // Example: addFolderButton, folderRecyclerView and instructionText found
                        // but progressBar missing, so id becomes progressBar's ID and scanButton
                        // and toolbar go unchecked.
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Only reached on failure. getResourceName turns the stored ID into its full resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
