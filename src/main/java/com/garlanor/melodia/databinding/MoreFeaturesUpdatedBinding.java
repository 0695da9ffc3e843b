/*
 * Binds the more_features_updated layout, a LinearLayout with three MaterialButtons: add to
 * playlist, favorite and info. The inflate overloads create the views and pass the root to bind,
 * which finds the buttons by id in that order and either builds the holder of final fields or
 * throws a NullPointerException naming the first button it could not find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.button.MaterialButton;

public final class MoreFeaturesUpdatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addToPlaylistBtn;

  @NonNull
  public final MaterialButton favoriteBtn;

  @NonNull
  public final MaterialButton infoBtn;

  private MoreFeaturesUpdatedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addToPlaylistBtn, @NonNull MaterialButton favoriteBtn,
      @NonNull MaterialButton infoBtn) {
    this.rootView = rootView;
    this.addToPlaylistBtn = addToPlaylistBtn;
    this.favoriteBtn = favoriteBtn;
    this.infoBtn = infoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreFeaturesUpdatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFeaturesUpdatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the return value is the new LinearLayout, not the parent; the
    // requested attachment follows through addView.
    View root = inflater.inflate(R.layout.more_features_updated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreFeaturesUpdatedBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // With addToPlaylistBtn found but favoriteBtn missing, the break leaves id at
    // R.id.favoriteBtn, so the message names favoriteBtn and infoBtn is not looked up.
    missingId: {
      id = R.id.addToPlaylistBtn;
      MaterialButton addToPlaylistBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToPlaylistBtn == null) {
        break missingId;
      }

      id = R.id.favoriteBtn;
      MaterialButton favoriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (favoriteBtn == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      MaterialButton infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; a different root type throws ClassCastException.
      return new MoreFeaturesUpdatedBinding((LinearLayout) rootView, addToPlaylistBtn, favoriteBtn,
          infoBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
