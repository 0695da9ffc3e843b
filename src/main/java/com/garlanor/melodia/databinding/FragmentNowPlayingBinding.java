/*
 * Holds typed references to the seven required child views of the now-playing layout, including
 * the playback buttons, seek bar, artwork and title, plus its RelativeLayout root. inflate builds
 * the view tree and hands it to bind; bind can also be used alone on an existing tree. bind looks
 * up the children one at a time in a fixed order and constructs the binding only when all seven
 * are found. If any is missing, it throws and names that view. Since the constructor is private,
 * every field of a binding that exists is non-null.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding for {@link R.layout#fragment_now_playing}.
 */
public final class FragmentNowPlayingBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the given view to RelativeLayout, so a layout with a
     * different root type cannot be bound.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout controlsContainer;

    @NonNull
    public final ImageButton nextBtnNP;

    @NonNull
    public final ImageButton playPauseBtnNP;

    @NonNull
    public final ImageButton prevBtnNP;

    @NonNull
    public final SeekBar seekBarNP;

    @NonNull
    public final ShapeableImageView songImgNP;

    @NonNull
    public final TextView songNameNP;

    /**
     * Private, so instances only come from bind, after each of the seven views has been found.
     */
    private FragmentNowPlayingBinding(@NonNull RelativeLayout rootView,
                                      @NonNull LinearLayout controlsContainer,
                                      @NonNull ImageButton nextBtnNP,
                                      @NonNull ImageButton playPauseBtnNP,
                                      @NonNull ImageButton prevBtnNP,
                                      @NonNull SeekBar seekBarNP,
                                      @NonNull ShapeableImageView songImgNP,
                                      @NonNull TextView songNameNP) {
        this.rootView = rootView;
        this.controlsContainer = controlsContainer;
        this.nextBtnNP = nextBtnNP;
        this.playPauseBtnNP = playPauseBtnNP;
        this.prevBtnNP = prevBtnNP;
        this.seekBarNP = seekBarNP;
        this.songImgNP = songImgNP;
        this.songNameNP = songNameNP;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no parent-specific layout params are generated for the root, and the
        // caller must add it to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToParent is passed to the inflater as false and handled separately, so bind always
        // receives the layout's own root rather than the parent. A true flag with a null parent
        // fails with a NullPointerException in addView.
        View root = inflater.inflate(R.layout.fragment_now_playing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNowPlayingBinding bind(@NonNull View rootView) {
        // The lookups run in this order, and id is reassigned before each one. For example, if
        // seekBarNP is missing, the four views before it are found, the chain stops there, the
        // error names seekBarNP, and songImgNP and songNameNP are never looked up.
        int id = R.id.controlsContainer;
        LinearLayout controlsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (controlsContainer != null) {
            id = R.id.nextBtnNP;
            ImageButton nextBtnNP = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (nextBtnNP != null) {
                id = R.id.playPauseBtnNP;
                ImageButton playPauseBtnNP = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (playPauseBtnNP != null) {
                    id = R.id.prevBtnNP;
                    ImageButton prevBtnNP = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (prevBtnNP != null) {
                        id = R.id.seekBarNP;
                        SeekBar seekBarNP = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                        if (seekBarNP != null) {
                            id = R.id.songImgNP;
                            // The cast needs the view to be a ShapeableImageView from the Material
                            // library; a plain ImageView with this id would throw
                            // ClassCastException.
                            ShapeableImageView songImgNP = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                            if (songImgNP != null) {
                                id = R.id.songNameNP;
                                TextView songNameNP = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (songNameNP != null) {
                                    // Every lookup has succeeded here; the root cast throws
                                    // ClassCastException if the root is not a RelativeLayout.
                                    return new FragmentNowPlayingBinding((RelativeLayout) rootView,
                                            controlsContainer, nextBtnNP, playPauseBtnNP, prevBtnNP,
                                            seekBarNP, songImgNP, songNameNP);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached with id still set to the first view that could not be found; the
        // NullPointerException carries its resource name, not the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
