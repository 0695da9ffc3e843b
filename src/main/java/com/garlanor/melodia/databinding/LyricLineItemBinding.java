/*
 * Holds typed references to the two text views of one lyric line item, the line text and its
 * transliteration, under a ConstraintLayout root. inflate creates the item and passes it to bind.
 * bind requires both views and creates an instance only when both are found, so neither field is
 * ever null.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * View binding for {@link R.layout#lyric_line_item}.
 * Provides access to the lyric text and transliteration TextViews.
 */
public final class LyricLineItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView lyricLineText;

    @NonNull
    public final TextView lyricLineTransliteration;

    /**
     * Private; bind calls it only after both text views have been found.
     */
    private LyricLineItemBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull TextView lyricLineText,
                                 @NonNull TextView lyricLineTransliteration) {
        this.rootView = rootView;
        this.lyricLineText = lyricLineText;
        this.lyricLineTransliteration = lyricLineTransliteration;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LyricLineItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the item root gets no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LyricLineItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated without attaching, so bind receives the item root itself; addView attaches it
        // afterwards only when asked, and it throws a NullPointerException on a null parent.
        View root = inflater.inflate(R.layout.lyric_line_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LyricLineItemBinding bind(@NonNull View rootView) {
        // id follows the lookup order; if lyricLineText is missing, the chain stops at once and
        // the error names it, and lyricLineTransliteration is never looked up.
        int id = R.id.lyricLineText;
        TextView lyricLineText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (lyricLineText != null) {
            id = R.id.lyricLineTransliteration;
            TextView lyricLineTransliteration = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (lyricLineTransliteration != null) {
                // The root cast fails with ClassCastException unless the item root is a
                // ConstraintLayout.
                return new LyricLineItemBinding((ConstraintLayout) rootView, lyricLineText,
                        lyricLineTransliteration);
            }
        }
        // Only a null lookup leads here; the message carries that view's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
