/*
 * Binds the music_view layout, a RelativeLayout row with a shaped image, a song name, album and
 * duration text, plus a more-options button. Callers inflate a row, optionally into a parent, and
 * bind resolves the five children by id in alphabetical order, so the holder exists only when the
 * layout supplies every one of them.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class MusicViewBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView imageMV;

  @NonNull
  public final ImageButton moreOptionsBtn;

  @NonNull
  public final TextView songAlbumMV;

  @NonNull
  public final TextView songDuration;

  @NonNull
  public final TextView songNameMV;

  private MusicViewBinding(@NonNull RelativeLayout rootView, @NonNull ShapeableImageView imageMV,
      @NonNull ImageButton moreOptionsBtn, @NonNull TextView songAlbumMV,
      @NonNull TextView songDuration, @NonNull TextView songNameMV) {
    this.rootView = rootView;
    this.imageMV = imageMV;
    this.moreOptionsBtn = moreOptionsBtn;
    this.songAlbumMV = songAlbumMV;
    this.songDuration = songDuration;
    this.songNameMV = songNameMV;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater apply the parent's layout params
    // while still returning the row itself; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.music_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicViewBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // id is set before every search so a break carries the failing id out of the block; for
    // example, a layout without songDuration yields a message naming songDuration after three
    // successful lookups, and songNameMV is skipped.
    missingId: {
      id = R.id.imageMV;
      ShapeableImageView imageMV = ViewBindings.findChildViewById(rootView, id);
      if (imageMV == null) {
        break missingId;
      }

      id = R.id.moreOptionsBtn;
      ImageButton moreOptionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsBtn == null) {
        break missingId;
      }

      id = R.id.songAlbumMV;
      TextView songAlbumMV = ViewBindings.findChildViewById(rootView, id);
      if (songAlbumMV == null) {
        break missingId;
      }

      id = R.id.songDuration;
      TextView songDuration = ViewBindings.findChildViewById(rootView, id);
      if (songDuration == null) {
        break missingId;
      }

      id = R.id.songNameMV;
      TextView songNameMV = ViewBindings.findChildViewById(rootView, id);
      if (songNameMV == null) {
        break missingId;
      }

      return new MusicViewBinding((RelativeLayout) rootView, imageMV, moreOptionsBtn, songAlbumMV,
          songDuration, songNameMV);
    }
    // Resolves the numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
