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
 * Binding for the folder selection screen; all six children, including the progress bar and both
 * buttons, must exist in the layout or bind throws.
 */
public final class ActivityFolderSelectionBinding implements ViewBinding {
    public final MaterialButton addFolderButton;
    public final RecyclerView folderRecyclerView;
    public final TextView instructionText;
    public final ProgressBar progressBar;
    public final MaterialButton scanButton;
    public final Toolbar toolbar;
    private final ConstraintLayout rootView;

    private ActivityFolderSelectionBinding(ConstraintLayout rootView2, MaterialButton addFolderButton2, RecyclerView folderRecyclerView2, TextView instructionText2, ProgressBar progressBar2, MaterialButton scanButton2, Toolbar toolbar2) {
        this.rootView = rootView2;
        this.addFolderButton = addFolderButton2;
        this.folderRecyclerView = folderRecyclerView2;
        this.instructionText = instructionText2;
        this.progressBar = progressBar2;
        this.scanButton = scanButton2;
        this.toolbar = toolbar2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityFolderSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFolderSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached; attachment happens only through the addView call below.
        View root = inflater.inflate(R.layout.activity_folder_selection, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is add button, list, instruction text, progress bar, scan button, toolbar; the
     * first one not found is the one reported, so the order decides which name appears when
     * several are missing.
     */
    public static ActivityFolderSelectionBinding bind(View rootView2) {
        int id = R.id.addFolderButton;
        MaterialButton addFolderButton2 = (MaterialButton) ViewBindings.findChildViewById(rootView2, id);
        if (addFolderButton2 != null) {
            int id2 = R.id.folderRecyclerView;
            RecyclerView folderRecyclerView2 = (RecyclerView) ViewBindings.findChildViewById(rootView2, id2);
            if (folderRecyclerView2 != null) {
                int id3 = R.id.instructionText;
                TextView instructionText2 = (TextView) ViewBindings.findChildViewById(rootView2, id3);
                if (instructionText2 != null) {
                    int id4 = R.id.progressBar;
                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, id4);
                    if (progressBar2 != null) {
                        int id5 = R.id.scanButton;
                        MaterialButton scanButton2 = (MaterialButton) ViewBindings.findChildViewById(rootView2, id5);
                        if (scanButton2 != null) {
                            int id6 = R.id.toolbar;
                            Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(rootView2, id6);
                            if (toolbar2 != null) {
                                // The ConstraintLayout cast of the root happens only after all six
                                // views are found.
                                return new ActivityFolderSelectionBinding((ConstraintLayout) rootView2, addFolderButton2, folderRecyclerView2, instructionText2, progressBar2, scanButton2, toolbar2);
                            }
                            // Each branch stores the ID that failed at its level; for example no
                            // progressBar leaves id as id4 and the scan button and toolbar are
                            // never looked up.
                            id = id6;
                        } else {
                            id = id5;
                        }
                    } else {
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Single failure exit; the message carries the resource name resolved from id, so it names
        // the missing view rather than a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
