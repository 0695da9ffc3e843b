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

/**
 * Binding for the collapsing-toolbar album details screen with a CoordinatorLayout root; all
 * twelve child views are required, so a layout that drops any one of them makes bind throw.
 */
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
    private final CoordinatorLayout rootView;

    private ActivityAlbumDetailsNewBinding(CoordinatorLayout rootView2, RecyclerView albumDetailsRV2, Toolbar albumDetailsToolbar2, ShapeableImageView albumImgAD2, TextView albumInfoAD2, TextView albumNameAD2, AppBarLayout appBarLayout2, ImageButton backBtnAD2, LinearLayout buttonLayout2, CollapsingToolbarLayout collapsingToolbar2, ImageButton menuBtnAD2, FloatingActionButton playAllBtnAD2, MaterialButton shuffleBtnAD2) {
        this.rootView = rootView2;
        this.albumDetailsRV = albumDetailsRV2;
        this.albumDetailsToolbar = albumDetailsToolbar2;
        this.albumImgAD = albumImgAD2;
        this.albumInfoAD = albumInfoAD2;
        this.albumNameAD = albumNameAD2;
        this.appBarLayout = appBarLayout2;
        this.backBtnAD = backBtnAD2;
        this.buttonLayout = buttonLayout2;
        this.collapsingToolbar = collapsingToolbar2;
        this.menuBtnAD = menuBtnAD2;
        this.playAllBtnAD = playAllBtnAD2;
        this.shuffleBtnAD = shuffleBtnAD2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlbumDetailsNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAlbumDetailsNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached with parent used only for layout params; the explicit addView below
        // does any attaching.
        View root = inflater.inflate(R.layout.activity_album_details_new, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, list first and shuffle button last; the first null stops the
     * chain and its ID is the one reported. Adding a view to the layout needs a matching step here
     * and a new constructor argument.
     */
    public static ActivityAlbumDetailsNewBinding bind(View rootView2) {
        int id = R.id.albumDetailsRV;
        RecyclerView albumDetailsRV2 = (RecyclerView) ViewBindings.findChildViewById(rootView2, id);
        if (albumDetailsRV2 != null) {
            int id2 = R.id.albumDetailsToolbar;
            Toolbar albumDetailsToolbar2 = (Toolbar) ViewBindings.findChildViewById(rootView2, id2);
            if (albumDetailsToolbar2 != null) {
                int id3 = R.id.albumImgAD;
                ShapeableImageView albumImgAD2 = (ShapeableImageView) ViewBindings.findChildViewById(rootView2, id3);
                if (albumImgAD2 != null) {
                    int id4 = R.id.albumInfoAD;
                    TextView albumInfoAD2 = (TextView) ViewBindings.findChildViewById(rootView2, id4);
                    if (albumInfoAD2 != null) {
                        int id5 = R.id.albumNameAD;
                        TextView albumNameAD2 = (TextView) ViewBindings.findChildViewById(rootView2, id5);
                        if (albumNameAD2 != null) {
                            int id6 = R.id.appBarLayout;
                            AppBarLayout appBarLayout2 = (AppBarLayout) ViewBindings.findChildViewById(rootView2, id6);
                            if (appBarLayout2 != null) {
                                int id7 = R.id.backBtnAD;
                                ImageButton backBtnAD2 = (ImageButton) ViewBindings.findChildViewById(rootView2, id7);
                                if (backBtnAD2 != null) {
                                    int id8 = R.id.buttonLayout;
                                    LinearLayout buttonLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id8);
                                    if (buttonLayout2 != null) {
                                        int id9 = R.id.collapsingToolbar;
                                        CollapsingToolbarLayout collapsingToolbar2 = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView2, id9);
                                        if (collapsingToolbar2 != null) {
                                            int id10 = R.id.menuBtnAD;
                                            ImageButton menuBtnAD2 = (ImageButton) ViewBindings.findChildViewById(rootView2, id10);
                                            if (menuBtnAD2 != null) {
                                                int id11 = R.id.playAllBtnAD;
                                                FloatingActionButton playAllBtnAD2 = (FloatingActionButton) ViewBindings.findChildViewById(rootView2, id11);
                                                if (playAllBtnAD2 != null) {
                                                    int id12 = R.id.shuffleBtnAD;
                                                    MaterialButton shuffleBtnAD2 = (MaterialButton) ViewBindings.findChildViewById(rootView2, id12);
                                                    if (shuffleBtnAD2 != null) {
                                                        // The root cast to CoordinatorLayout happens only
                                                        // once every child is found, so a wrong root type
                                                        // surfaces as ClassCastException, not the
                                                        // missing-view error.
                                                        return new ActivityAlbumDetailsNewBinding((CoordinatorLayout) rootView2, albumDetailsRV2, albumDetailsToolbar2, albumImgAD2, albumInfoAD2, albumNameAD2, appBarLayout2, backBtnAD2, buttonLayout2, collapsingToolbar2, menuBtnAD2, playAllBtnAD2, shuffleBtnAD2);
                                                    }
                                                    // Each else branch records the ID of the view that
                                                    // failed at that depth; for example a missing
                                                    // albumImgAD leaves id as id3 and skips every later
                                                    // lookup.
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
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Single exit for every failed lookup; getResourceName turns the numeric ID into the
        // readable name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
