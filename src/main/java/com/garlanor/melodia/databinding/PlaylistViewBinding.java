/*
 * Gives typed access to the four child views of a playlist card. inflate builds the layout and
 * hands its root to bind. bind finds each required child by id in a fixed order and either returns
 * a binding holding all of them or throws with the resource name of the first one absent.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binds R.layout.playlist_view: a play overlay, a delete button, the playlist name and a
 * ShapeableImageView, under a MaterialCardView root.
 */
public final class PlaylistViewBinding implements ViewBinding {
  /**
   * The card root handed back by getRoot; bind casts the view it receives to MaterialCardView, so
   * any other root type fails with ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView playOverlay;

  @NonNull
  public final ImageButton playlistDeleteBtn;

  @NonNull
  public final ShapeableImageView playlistImg;

  @NonNull
  public final TextView playlistName;

  private PlaylistViewBinding(@NonNull MaterialCardView rootView, @NonNull ImageView playOverlay,
      @NonNull ImageButton playlistDeleteBtn, @NonNull ShapeableImageView playlistImg,
      @NonNull TextView playlistName) {
    this.rootView = rootView;
    this.playOverlay = playOverlay;
    this.playlistDeleteBtn = playlistDeleteBtn;
    this.playlistImg = playlistImg;
    this.playlistName = playlistName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card root's layout_* attributes get no LayoutParams, so pass the
    // parent when the card goes into a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens separately, and asking to
    // attach with a null parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.playlist_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first, so a break leaves id naming the view that is missing.
    missingId: {
      id = R.id.playOverlay;
      ImageView playOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playOverlay == null) {
        break missingId;
      }

      id = R.id.playlistDeleteBtn;
      ImageButton playlistDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (playlistDeleteBtn == null) {
        break missingId;
      }

      id = R.id.playlistImg;
      ShapeableImageView playlistImg = ViewBindings.findChildViewById(rootView, id);
      if (playlistImg == null) {
        break missingId;
      }

      id = R.id.playlistName;
      TextView playlistName = ViewBindings.findChildViewById(rootView, id);
      if (playlistName == null) {
        break missingId;
      }

      return new PlaylistViewBinding((MaterialCardView) rootView, playOverlay, playlistDeleteBtn,
          playlistImg, playlistName);
    }
    // The message carries the resource name of that id, such as the playlistName entry when the
    // name text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
