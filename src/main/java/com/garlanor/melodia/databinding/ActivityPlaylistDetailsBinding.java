/*
 * Holds typed references to the twelve views of the playlist details layout so callers can use
 * them without repeated lookups. Instances come only from bind, either called directly on an
 * existing view tree or through one of the inflate overloads, which inflate the layout and then
 * delegate to bind. bind checks that every required child id is present under the root and fails
 * fast with the first missing id, so any binding that exists has every field non-null. getRoot
 * hands back the top-level ConstraintLayout for the caller to display.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityPlaylistDetailsBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it is given to ConstraintLayout before storing
   * it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addBtnPD;

  @NonNull
  public final ImageButton backBtnPD;

  @NonNull
  public final MaterialCardView buttonLayout;

  @NonNull
  public final AppBarLayout linearLayout;

  @NonNull
  public final CardView linearLayoutDetails;

  @NonNull
  public final TextView moreInfoPD;

  @NonNull
  public final RecyclerView playlistDetailsRV;

  @NonNull
  public final ShapeableImageView playlistImgPD;

  @NonNull
  public final TextView playlistNamePD;

  @NonNull
  public final MaterialButton removeAllPD;

  @NonNull
  public final ExtendedFloatingActionButton shuffleBtnPD;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build one. It only stores the references, and bind has
   * already null-checked all of them.
   */
  private ActivityPlaylistDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addBtnPD, @NonNull ImageButton backBtnPD,
      @NonNull MaterialCardView buttonLayout, @NonNull AppBarLayout linearLayout,
      @NonNull CardView linearLayoutDetails, @NonNull TextView moreInfoPD,
      @NonNull RecyclerView playlistDetailsRV, @NonNull ShapeableImageView playlistImgPD,
      @NonNull TextView playlistNamePD, @NonNull MaterialButton removeAllPD,
      @NonNull ExtendedFloatingActionButton shuffleBtnPD, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addBtnPD = addBtnPD;
    this.backBtnPD = backBtnPD;
    this.buttonLayout = buttonLayout;
    this.linearLayout = linearLayout;
    this.linearLayoutDetails = linearLayoutDetails;
    this.moreInfoPD = moreInfoPD;
    this.playlistDetailsRV = playlistDetailsRV;
    this.playlistImgPD = playlistImgPD;
    this.playlistNamePD = playlistNamePD;
    this.removeAllPD = removeAllPD;
    this.shuffleBtnPD = shuffleBtnPD;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached, so
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching here
    // would make inflate return the parent instead of the layout root, so attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_playlist_details, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Any failed lookup breaks out of this block, skipping the return and leaving id set to the
    // view that was not found. Lookups run in field order, so when several are missing, the
    // earliest one here is reported.
    missingId: {
      id = R.id.addBtnPD;
      MaterialButton addBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (addBtnPD == null) {
        break missingId;
      }

      id = R.id.backBtnPD;
      ImageButton backBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPD == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      MaterialCardView buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      AppBarLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutDetails;
      CardView linearLayoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDetails == null) {
        break missingId;
      }

      id = R.id.moreInfoPD;
      TextView moreInfoPD = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoPD == null) {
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
      ExtendedFloatingActionButton shuffleBtnPD = ViewBindings.findChildViewById(rootView, id);
      if (shuffleBtnPD == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every lookup succeeded. The root must really be a ConstraintLayout, or this cast throws
      // ClassCastException instead of the missing-view error.
      return new ActivityPlaylistDetailsBinding((ConstraintLayout) rootView, addBtnPD, backBtnPD,
          buttonLayout, linearLayout, linearLayoutDetails, moreInfoPD, playlistDetailsRV,
          playlistImgPD, playlistNamePD, removeAllPD, shuffleBtnPD, toolbar);
    }
    // Turns the numeric id into its full resource name, for example <package>:id/toolbar, so the
    // message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
