/*
 * Binds the favourite item layout, a ConstraintLayout holding an image, two text views and an
 * image button, to typed fields. inflate builds the tree from R.layout.favourite_view without
 * attaching it and calls bind. bind looks up the four children in order and returns an instance
 * only if every one exists; otherwise it throws, naming the first missing ID.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FavouriteViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton moreBtnFV;

  @NonNull
  public final TextView songArtistFV;

  /**
   * Typed as ShapeableImageView, so the layout's view with this ID must be that class or a
   * subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView songImgFV;

  @NonNull
  public final TextView songNameFV;

  private FavouriteViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton moreBtnFV, @NonNull TextView songArtistFV,
      @NonNull ShapeableImageView songImgFV, @NonNull TextView songNameFV) {
    this.rootView = rootView;
    this.moreBtnFV = moreBtnFV;
    this.songArtistFV = songArtistFV;
    this.songImgFV = songImgFV;
    this.songNameFV = songNameFV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the following addView attaches instead and needs a non-null parent
    // when the flag is true.
    View root = inflater.inflate(R.layout.favourite_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteViewBinding bind(@NonNull View rootView) {
    int id;
    // If, say, moreBtnFV and songArtistFV are found but songImgFV is not, the block exits with id
    // set to R.id.songImgFV and songNameFV is never searched.
    missingId: {
      id = R.id.moreBtnFV;
      ImageButton moreBtnFV = ViewBindings.findChildViewById(rootView, id);
      if (moreBtnFV == null) {
        break missingId;
      }

      id = R.id.songArtistFV;
      TextView songArtistFV = ViewBindings.findChildViewById(rootView, id);
      if (songArtistFV == null) {
        break missingId;
      }

      id = R.id.songImgFV;
      ShapeableImageView songImgFV = ViewBindings.findChildViewById(rootView, id);
      if (songImgFV == null) {
        break missingId;
      }

      id = R.id.songNameFV;
      TextView songNameFV = ViewBindings.findChildViewById(rootView, id);
      if (songNameFV == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new FavouriteViewBinding((ConstraintLayout) rootView, moreBtnFV, songArtistFV,
          songImgFV, songNameFV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
