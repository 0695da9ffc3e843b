/*
 * Gives typed, non-null access to the four child views of a playlist song row. Callers either
 * inflate the layout or bind a view they already have. bind looks up each required child by id and
 * either builds the binding with all four or throws, naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binds R.layout.playlist_song_item: a more button, artist and title texts and a
 * ShapeableImageView, under a LinearLayout root.
 */
public final class PlaylistSongItemBinding implements ViewBinding {
  /**
   * The row's root view, returned by getRoot; bind casts the view it is given to LinearLayout, so
   * any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton moreBtnPS;

  @NonNull
  public final TextView songArtistPS;

  @NonNull
  public final ShapeableImageView songImgPS;

  @NonNull
  public final TextView songNamePS;

  private PlaylistSongItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton moreBtnPS,
      @NonNull TextView songArtistPS, @NonNull ShapeableImageView songImgPS,
      @NonNull TextView songNamePS) {
    this.rootView = rootView;
    this.moreBtnPS = moreBtnPS;
    this.songArtistPS = songArtistPS;
    this.songImgPS = songImgPS;
    this.songNamePS = songNamePS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistSongItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into LayoutParams, so rows
    // meant for a list should go through the three-argument form with their parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistSongItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false only so it can supply LayoutParams; attaching
    // is done by hand below, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.playlist_song_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistSongItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still holds the id of the view that
    // was not found. findChildViewById searches only beneath rootView.
    missingId: {
      id = R.id.moreBtnPS;
      ImageButton moreBtnPS = ViewBindings.findChildViewById(rootView, id);
      if (moreBtnPS == null) {
        break missingId;
      }

      id = R.id.songArtistPS;
      TextView songArtistPS = ViewBindings.findChildViewById(rootView, id);
      if (songArtistPS == null) {
        break missingId;
      }

      id = R.id.songImgPS;
      ShapeableImageView songImgPS = ViewBindings.findChildViewById(rootView, id);
      if (songImgPS == null) {
        break missingId;
      }

      id = R.id.songNamePS;
      TextView songNamePS = ViewBindings.findChildViewById(rootView, id);
      if (songNamePS == null) {
        break missingId;
      }

      // songArtistPS and songNamePS are both TextViews, so their argument order alone keeps them
      // from being swapped.
      return new PlaylistSongItemBinding((LinearLayout) rootView, moreBtnPS, songArtistPS,
          songImgPS, songNamePS);
    }
    // getResourceName gives the full package:type/name form of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
