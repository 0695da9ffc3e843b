/*
 * Holds typed references to the eleven required child views of the lyrics bottom sheet layout
 * under a ConstraintLayout root. They include a drag handle, an AnimatedGradientView background,
 * title, artist, source, content and error text views, a progress bar, a header layout, a
 * RecyclerView and a ScrollView. inflate builds the sheet and delegates to bind. bind resolves the
 * eleven children one by one in a fixed order and constructs the binding only when all are found.
 * Any absent view ends the chain with an error naming it, so every field of a returned binding is
 * non-null.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.AnimatedGradientView;
import com.garlanor.melodia.R;

/**
 * View binding for {@link R.layout#lyrics_bottom_sheet}.
 * Provides access to the drag handle, lyrics content, status, header,
 * and scroll views.
 */
public final class LyricsBottomSheetBinding implements ViewBinding {
    /**
     * Root of the sheet, returned by getRoot; bind casts to this type, so the layout root must be
     * a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed only as View, so any view class carrying this id satisfies the binding.
     */
    @NonNull
    public final View dragHandle;

    /**
     * Needs the view with this id to be an AnimatedGradientView; the cast in bind fails otherwise.
     */
    @NonNull
    public final AnimatedGradientView lyricsAnimatedBackground;

    @NonNull
    public final TextView lyricsArtistTV;

    @NonNull
    public final TextView lyricsContentTV;

    @NonNull
    public final TextView lyricsErrorTV;

    @NonNull
    public final LinearLayout lyricsHeaderLayout;

    @NonNull
    public final ProgressBar lyricsProgressBar;

    @NonNull
    public final RecyclerView lyricsRecyclerView;

    @NonNull
    public final ScrollView lyricsScrollView;

    @NonNull
    public final TextView lyricsSourceTV;

    @NonNull
    public final TextView lyricsTitleTV;

    /**
     * Private, so the eleven references reach it only from bind, after each one has been checked
     * for null.
     */
    private LyricsBottomSheetBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull View dragHandle,
                                     @NonNull AnimatedGradientView lyricsAnimatedBackground,
                                     @NonNull TextView lyricsArtistTV,
                                     @NonNull TextView lyricsContentTV,
                                     @NonNull TextView lyricsErrorTV,
                                     @NonNull LinearLayout lyricsHeaderLayout,
                                     @NonNull ProgressBar lyricsProgressBar,
                                     @NonNull RecyclerView lyricsRecyclerView,
                                     @NonNull ScrollView lyricsScrollView,
                                     @NonNull TextView lyricsSourceTV,
                                     @NonNull TextView lyricsTitleTV) {
        this.rootView = rootView;
        this.dragHandle = dragHandle;
        this.lyricsAnimatedBackground = lyricsAnimatedBackground;
        this.lyricsArtistTV = lyricsArtistTV;
        this.lyricsContentTV = lyricsContentTV;
        this.lyricsErrorTV = lyricsErrorTV;
        this.lyricsHeaderLayout = lyricsHeaderLayout;
        this.lyricsProgressBar = lyricsProgressBar;
        this.lyricsRecyclerView = lyricsRecyclerView;
        this.lyricsScrollView = lyricsScrollView;
        this.lyricsSourceTV = lyricsSourceTV;
        this.lyricsTitleTV = lyricsTitleTV;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LyricsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the sheet root is left detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LyricsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater is always told not to attach, so root is the sheet's own top view, which
        // bind requires; attaching is a separate step that needs a non-null parent.
        View root = inflater.inflate(R.layout.lyrics_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LyricsBottomSheetBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so the failure path knows which view stopped the
        // chain. The order is dragHandle, lyricsAnimatedBackground, lyricsArtistTV,
        // lyricsContentTV, lyricsErrorTV, lyricsHeaderLayout, lyricsProgressBar,
        // lyricsRecyclerView, lyricsScrollView, lyricsSourceTV and lyricsTitleTV. For example, if
        // lyricsProgressBar is missing, the six views before it are found, the error names
        // lyricsProgressBar, and the last four are never looked up.
        int id = R.id.dragHandle;
        // No cast is needed here because the field is a plain View, so only absence can fail at
        // this step.
        View dragHandle = ViewBindings.findChildViewById(rootView, id);
        if (dragHandle != null) {
            id = R.id.lyricsAnimatedBackground;
            // A view with this id that is not an AnimatedGradientView throws ClassCastException
            // here rather than reaching the missing-view error.
            AnimatedGradientView lyricsAnimatedBackground = (AnimatedGradientView) ViewBindings.findChildViewById(rootView, id);
            if (lyricsAnimatedBackground != null) {
                id = R.id.lyricsArtistTV;
                TextView lyricsArtistTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (lyricsArtistTV != null) {
                    id = R.id.lyricsContentTV;
                    TextView lyricsContentTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (lyricsContentTV != null) {
                        id = R.id.lyricsErrorTV;
                        TextView lyricsErrorTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (lyricsErrorTV != null) {
                            id = R.id.lyricsHeaderLayout;
                            LinearLayout lyricsHeaderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (lyricsHeaderLayout != null) {
                                id = R.id.lyricsProgressBar;
                                ProgressBar lyricsProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (lyricsProgressBar != null) {
                                    id = R.id.lyricsRecyclerView;
                                    RecyclerView lyricsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (lyricsRecyclerView != null) {
                                        id = R.id.lyricsScrollView;
                                        ScrollView lyricsScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                        if (lyricsScrollView != null) {
                                            id = R.id.lyricsSourceTV;
                                            TextView lyricsSourceTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (lyricsSourceTV != null) {
                                                id = R.id.lyricsTitleTV;
                                                TextView lyricsTitleTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (lyricsTitleTV != null) {
                                                    // All eleven lookups have returned views; casting
                                                    // the root throws ClassCastException if it is not a
                                                    // ConstraintLayout.
                                                    return new LyricsBottomSheetBinding((ConstraintLayout) rootView,
                                                            dragHandle,
                                                            lyricsAnimatedBackground,
                                                            lyricsArtistTV,
                                                            lyricsContentTV,
                                                            lyricsErrorTV,
                                                            lyricsHeaderLayout,
                                                            lyricsProgressBar,
                                                            lyricsRecyclerView,
                                                            lyricsScrollView,
                                                            lyricsSourceTV,
                                                            lyricsTitleTV);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and even if several views are missing, only
        // the first in lookup order is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
