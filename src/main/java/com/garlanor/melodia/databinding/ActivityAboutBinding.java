/*
 * Wraps the activity_about layout so callers reach its two TextViews and ImageButton through final
 * fields instead of repeated lookups. Either inflate method builds the view tree and passes it to
 * bind. bind resolves every required child by ID and then either returns a binding holding all of
 * them or throws on the first one that is absent.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ActivityAboutBinding implements ViewBinding {
    public final TextView aboutText;
    public final TextView aboutTitle;
    public final ImageButton backBtnAA;
    /**
     * Private, so callers get the root only through getRoot, already typed as ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    private ActivityAboutBinding(ConstraintLayout rootView, TextView aboutText, TextView aboutTitle, ImageButton backBtnAA) {
        this.rootView = rootView;
        this.aboutText = aboutText;
        this.aboutTitle = aboutTitle;
        this.backBtnAA = backBtnAA;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. LayoutInflater returns the parent instead of
        // the inflated root when attaching, and bind needs the layout's own root, so attaching is
        // done by hand afterwards.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        // If attachToParent is true and parent is null, addView fails with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutBinding bind(View rootView) {
        int id = R.id.aboutText;
        TextView aboutText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (aboutText != null) {
            int id2 = R.id.aboutTitle;
            TextView aboutTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (aboutTitle != null) {
                int id3 = R.id.backBtnAA;
                ImageButton backBtnAA = (ImageButton) ViewBindings.findChildViewById(rootView, id3);
                if (backBtnAA != null) {
                    return new ActivityAboutBinding((ConstraintLayout) rootView, aboutText, aboutTitle, backBtnAA);
                }
                // Reaching here means aboutText and aboutTitle were found but backBtnAA was not,
                // so the message names backBtnAA.
                id = id3;
            } else {
                id = id2;
            }
        }
        // The message gives the full resource name of the first ID, in lookup order, for which
        // findChildViewById returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
