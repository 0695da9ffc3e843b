/*
 * Binds the activity_album_details_new layout, whose root is a CoordinatorLayout. Its twelve
 * required children are an AppBarLayout, a CollapsingToolbarLayout, a Toolbar, an image, two
 * TextViews, two ImageButtons, a LinearLayout, a FloatingActionButton, a MaterialButton and a
 * RecyclerView. The constructor is private, so instances come only from inflate or bind. Each
 * lookup in bind sits inside the success branch of the one before it, so the chain stops at the
 * first absent view and throws instead of returning a partial binding.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityAlbumDetailsNewBinding implements ViewBinding {
    public final RecyclerView albumDetailsRV;
    public final Toolbar albumDetailsToolbar;
    public final ShapeableImageView albumImgAD;
    public final TextView albumInfoAD;
    public final TextView albumNameAD;
    public final AppBarLayout appBarLayout;
    public final ImageButton backBtnAD;
    public final LinearLayout buttonLayout;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final ImageButton menuBtnAD;
    public final FloatingActionButton playAllBtnAD;
    public final MaterialButton shuffleBtnAD;
    /**
     * Typed as CoordinatorLayout, so getRoot returns it without the caller needing a cast.
     */
    private final CoordinatorLayout rootView;

    /**
     * The parameter order matches the lookup order in bind. Every argument is non-null, because
     * bind calls this only after all twelve lookups succeeded.
     */
    private ActivityAlbumDetailsNewBinding(CoordinatorLayout rootView, RecyclerView albumDetailsRV, Toolbar albumDetailsToolbar, ShapeableImageView albumImgAD, TextView albumInfoAD, TextView albumNameAD, AppBarLayout appBarLayout, ImageButton backBtnAD, LinearLayout buttonLayout, CollapsingToolbarLayout collapsingToolbar, ImageButton menuBtnAD, FloatingActionButton playAllBtnAD, MaterialButton shuffleBtnAD) {
        this.rootView = rootView;
        this.albumDetailsRV = albumDetailsRV;
        this.albumDetailsToolbar = albumDetailsToolbar;
        this.albumImgAD = albumImgAD;
        this.albumInfoAD = albumInfoAD;
        this.albumNameAD = albumNameAD;
        this.appBarLayout = appBarLayout;
        this.backBtnAD = backBtnAD;
        this.buttonLayout = buttonLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.menuBtnAD = menuBtnAD;
        this.playAllBtnAD = playAllBtnAD;
        this.shuffleBtnAD = shuffleBtnAD;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlbumDetailsNewBinding inflate(LayoutInflater inflater) {
        // Produces a detached tree; the caller adds getRoot to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static ActivityAlbumDetailsNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so root is the layout's own CoordinatorLayout rather than
        // the parent, which the cast in bind depends on.
        View root = inflater.inflate(R.layout.activity_album_details_new, parent, false);
        // attachToParent true with a null parent fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in alphabetical order of ID name, and that order decides which view the error
     * reports. For example, with both menuBtnAD and shuffleBtnAD absent, the first ten succeed,
     * menuBtnAD fails, id is set to its ID, and shuffleBtnAD is never searched.
     */
    public static ActivityAlbumDetailsNewBinding bind(View rootView) {
        int id = R.id.albumDetailsRV;
        RecyclerView albumDetailsRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (albumDetailsRV != null) {
            int id2 = R.id.albumDetailsToolbar;
            Toolbar albumDetailsToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id2);
            if (albumDetailsToolbar != null) {
                int id3 = R.id.albumImgAD;
                ShapeableImageView albumImgAD = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id3);
                if (albumImgAD != null) {
                    int id4 = R.id.albumInfoAD;
                    TextView albumInfoAD = (TextView) ViewBindings.findChildViewById(rootView, id4);
                    if (albumInfoAD != null) {
                        int id5 = R.id.albumNameAD;
                        TextView albumNameAD = (TextView) ViewBindings.findChildViewById(rootView, id5);
                        if (albumNameAD != null) {
                            int id6 = R.id.appBarLayout;
                            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id6);
                            if (appBarLayout != null) {
                                int id7 = R.id.backBtnAD;
                                ImageButton backBtnAD = (ImageButton) ViewBindings.findChildViewById(rootView, id7);
                                if (backBtnAD != null) {
                                    int id8 = R.id.buttonLayout;
                                    LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id8);
                                    if (buttonLayout != null) {
                                        int id9 = R.id.collapsingToolbar;
                                        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id9);
                                        if (collapsingToolbar != null) {
                                            int id10 = R.id.menuBtnAD;
                                            ImageButton menuBtnAD = (ImageButton) ViewBindings.findChildViewById(rootView, id10);
                                            if (menuBtnAD != null) {
                                                int id11 = R.id.playAllBtnAD;
                                                FloatingActionButton playAllBtnAD = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id11);
                                                if (playAllBtnAD != null) {
                                                    int id12 = R.id.shuffleBtnAD;
                                                    MaterialButton shuffleBtnAD = (MaterialButton) ViewBindings.findChildViewById(rootView, id12);
                                                    if (shuffleBtnAD != null) {
                                                        // Casting rootView throws a ClassCastException if
                                                        // the layout root is not a CoordinatorLayout, even
                                                        // though every child was found.
                                                        return new ActivityAlbumDetailsNewBinding((CoordinatorLayout) rootView, albumDetailsRV, albumDetailsToolbar, albumImgAD, albumInfoAD, albumNameAD, appBarLayout, backBtnAD, buttonLayout, collapsingToolbar, menuBtnAD, playAllBtnAD, shuffleBtnAD);
                                                    }
                                                    // shuffleBtnAD, the last of the twelve, is the only
                                                    // missing view when this branch runs.
                                                    id = id12;
                                                } else {
                                                    id = id11;
                                                }
                                            } else {
                                                id = id10;
                                            }
                                        } else {
                                            id = id9;
                                        }
                                    } else {
                                        // Only albumDetailsRV through backBtnAD were found;
                                        // buttonLayout failed, so later IDs are left unchecked.
                                        id = id8;
                                    }
                                } else {
                                    id = id7;
                                }
                            } else {
                                id = id6;
                            }
                        } else {
                            id = id5;
                        }
                    } else {
                        id = id4;
                    }
                } else {
                    // albumImgAD failed after the RecyclerView and Toolbar succeeded.
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Each failing branch stored its own ID in id before falling through, so this single throw
        // covers all twelve failure points.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
