/*
 * Binds the modern_playlist_dialog_item layout, a LinearLayout row with a shaped playlist image, a
 * name and a song-count text, so one row can be filled through fields. Rows can be inflated with
 * or without a parent; bind resolves the three children by id in a fixed order and raises an
 * exception naming the first id it cannot find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ModernPlaylistDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the Material ShapeableImageView, so the lookup only fits if the layout declares that
   * class or a subclass for this id.
   */
  @NonNull
  public final ShapeableImageView playlistImageDialog;

  @NonNull
  public final TextView playlistNameDialog;

  @NonNull
  public final TextView playlistSongCount;

  private ModernPlaylistDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView playlistImageDialog, @NonNull TextView playlistNameDialog,
      @NonNull TextView playlistSongCount) {
    this.rootView = rootView;
    this.playlistImageDialog = playlistImageDialog;
    this.playlistNameDialog = playlistNameDialog;
    this.playlistSongCount = playlistSongCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModernPlaylistDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModernPlaylistDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says: the inflater returns the row
    // itself, and the parent, if requested, receives it through addView.
    View root = inflater.inflate(R.layout.modern_playlist_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModernPlaylistDialogItemBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // The label lets any of the three null checks exit straight to the error path while id still
    // holds the id that failed.
    missingId: {
      id = R.id.playlistImageDialog;
      ShapeableImageView playlistImageDialog = ViewBindings.findChildViewById(rootView, id);
      if (playlistImageDialog == null) {
        break missingId;
      }

      id = R.id.playlistNameDialog;
      TextView playlistNameDialog = ViewBindings.findChildViewById(rootView, id);
      if (playlistNameDialog == null) {
        break missingId;
      }

      id = R.id.playlistSongCount;
      TextView playlistSongCount = ViewBindings.findChildViewById(rootView, id);
      if (playlistSongCount == null) {
        break missingId;
      }

      return new ModernPlaylistDialogItemBinding((LinearLayout) rootView, playlistImageDialog,
          playlistNameDialog, playlistSongCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
