/*
 * Gives typed access to the fourteen views of the collapsing-toolbar version of the playlist
 * details layout, which is rooted in a CoordinatorLayout. Both inflate overloads inflate that
 * layout and pass the result to bind, which resolves each required id below the root and throws on
 * the first one it cannot find. Only bind calls the private constructor, so every binding that
 * exists holds a non-null reference in each field. Several field names match
 * ActivityPlaylistDetailsBinding, but here buttonLayout is a LinearLayout and shuffleBtnPD is a
 * MaterialButton, so code moved between the two screens must use these types.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public final class ActivityPlaylistDetailsNewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to CoordinatorLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton addBtnPD;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton backBtnPD;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageButton menuBtnPD;

  @NonNull
  public final FloatingActionButton playAllBtnPD;

  @NonNull
  public final RecyclerView playlistDetailsRV;

  @NonNull
  public final ShapeableImageView playlistImgPD;

  @NonNull
  public final TextView playlistInfoPD;

  @NonNull
  public final TextView playlistNamePD;

  @NonNull
  public final MaterialButton removeAllPD;

  @NonNull
  public final MaterialButton shuffleBtnPD;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind reaches this, after every argument has passed its null check. The constructor just
   * stores them.
   */
  private ActivityPlaylistDetailsNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton addBtnPD, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageButton backBtnPD, @NonNull LinearLayout buttonLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageButton menuBtnPD,
      @NonNull FloatingActionButton playAllBtnPD, @NonNull RecyclerView playlistDetailsRV,
      @NonNull ShapeableImageView playlistImgPD, @NonNull TextView playlistInfoPD,
      @NonNull TextView playlistNamePD, @NonNull MaterialButton removeAllPD,
      @NonNull MaterialButton shuffleBtnPD, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addBtnPD = addBtnPD;
    this.appBarLayout = appBarLayout;
    this.backBtnPD = backBtnPD;
    this.buttonLayout = buttonLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.menuBtnPD = menuBtnPD;
    this.playAllBtnPD = playAllBtnPD;
    this.playlistDetailsRV = playlistDetailsRV;
    this.playlistImgPD = playlistImgPD;
    this.playlistInfoPD = playlistInfoPD;
    this.playlistNamePD = playlistNamePD;
    this.removeAllPD = removeAllPD;
    this.shuffleBtnPD = shuffleBtnPD;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistDetailsNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent layout params, so the caller is responsible for adding
    // getRoot() to the screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistDetailsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, because attaching
    // would make the inflater return the parent rather than the new root that bind needs.
    View root = inflater.inflate(R.layout.activity_playlist_details_new, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent, and this path runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistDetailsNewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A null result breaks out of this block past the return, with id still holding the id that
    // failed. The checks follow field order, so if both addBtnPD and toolbar are absent, addBtnPD
    // is the one reported.
    missingId: {
      id = R.id.addBtnPD;
      MaterialButton addBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (addBtnPD == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backBtnPD;
      ImageButton backBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPD == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.menuBtnPD;
      ImageButton menuBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (menuBtnPD == null) {
        break missingId;
      }

      id = R.id.playAllBtnPD;
      FloatingActionButton playAllBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (playAllBtnPD == null) {
        break missingId;
      }

      id = R.id.playlistDetailsRV;
      RecyclerView playlistDetailsRV = ViewBindings.findChildViewById(rootView, id);
      if (playlistDetailsRV == null) {
        break missingId;
      }

      id = R.id.playlistImgPD;
      ShapeableImageView playlistImgPD = ViewBindings.findChildViewById(rootView, id);
      if (playlistImgPD == null) {
        break missingId;
      }

      id = R.id.playlistInfoPD;
      TextView playlistInfoPD = ViewBindings.findChildViewById(rootView, id);
      if (playlistInfoPD == null) {
        break missingId;
      }

      id = R.id.playlistNamePD;
      TextView playlistNamePD = ViewBindings.findChildViewById(rootView, id);
      if (playlistNamePD == null) {
        break missingId;
      }

      id = R.id.removeAllPD;
      MaterialButton removeAllPD = ViewBindings.findChildViewById(rootView, id);
      if (removeAllPD == null) {
        break missingId;
      }

      id = R.id.shuffleBtnPD;
      MaterialButton shuffleBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (shuffleBtnPD == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All fourteen lookups succeeded. The root cast throws ClassCastException if the layout's
      // top view is not a CoordinatorLayout.
      return new ActivityPlaylistDetailsNewBinding((CoordinatorLayout) rootView, addBtnPD,
          appBarLayout, backBtnPD, buttonLayout, collapsingToolbar, menuBtnPD, playAllBtnPD,
          playlistDetailsRV, playlistImgPD, playlistInfoPD, playlistNamePD, removeAllPD,
          shuffleBtnPD, toolbar);
    }
    // getResourceName returns the full name, such as <package>:id/menuBtnPD, which the exception
    // message appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Because a NullPointerException reports the absent view here, a layout edited to drop one of
    // these ids fails at bind time rather than on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
