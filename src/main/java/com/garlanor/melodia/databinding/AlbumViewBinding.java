/*
 * Wraps the album_view layout in an object with one final field per view: a MaterialCardView
 * holding an album image, a name text and a play overlay image. inflate creates the card and hands
 * it to bind. bind resolves the three children by id, then either constructs the binding or throws
 * naming the first id it could not find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class AlbumViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView albumImg;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final ImageView playOverlay;

  private AlbumViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView albumImg, @NonNull TextView albumName,
      @NonNull ImageView playOverlay) {
    this.rootView = rootView;
    this.albumImg = albumImg;
    this.albumName = albumName;
    this.playOverlay = playOverlay;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent decides separately whether the
    // card is added to it.
    View root = inflater.inflate(R.layout.album_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // albumImg, albumName and playOverlay are checked in that order, so when two are missing the
    // earlier one is reported.
    missingId: {
      id = R.id.albumImg;
      ShapeableImageView albumImg = ViewBindings.findChildViewById(rootView, id);
      if (albumImg == null) {
        break missingId;
      }

      id = R.id.albumName;
      TextView albumName = ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.playOverlay;
      ImageView playOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playOverlay == null) {
        break missingId;
      }

      // The root must be the MaterialCardView itself; any other view type fails this cast.
      return new AlbumViewBinding((MaterialCardView) rootView, albumImg, albumName, playOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
