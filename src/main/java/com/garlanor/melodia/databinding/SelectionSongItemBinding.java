/*
 * Gives typed access to one song row in a selectable list, built from R.layout.selection_song_item
 * with a CardView as its root. The inflate methods create the view tree and pass it to bind. bind
 * resolves five child views in a fixed order: the selection indicator, album text, duration text,
 * cover image and name text. It returns them with the root only when all five exist. A layout
 * missing any of them makes bind throw instead of returning a partly filled binding.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class SelectionSongItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView selectionIndicator;

  @NonNull
  public final TextView songAlbumSS;

  @NonNull
  public final TextView songDurationSS;

  @NonNull
  public final ShapeableImageView songImgSS;

  @NonNull
  public final TextView songNameSS;

  private SelectionSongItemBinding(@NonNull CardView rootView,
      @NonNull ImageView selectionIndicator, @NonNull TextView songAlbumSS,
      @NonNull TextView songDurationSS, @NonNull ShapeableImageView songImgSS,
      @NonNull TextView songNameSS) {
    this.rootView = rootView;
    this.selectionIndicator = selectionIndicator;
    this.songAlbumSS = songAlbumSS;
    this.songDurationSS = songDurationSS;
    this.songImgSS = songImgSS;
    this.songNameSS = songNameSS;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionSongItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row's root layout parameters are not resolved against any container,
    // so a list adapter creating rows would normally call the three-argument form with its parent
    // instead.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionSongItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the card itself rather than
    // the parent; manual addView only runs when attachToParent is true, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.selection_song_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionSongItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      // Lookups run in the order of the assignments below, so when several views are missing only
      // the first one in this order is reported.
      id = R.id.selectionIndicator;
      ImageView selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      id = R.id.songAlbumSS;
      TextView songAlbumSS = ViewBindings.findChildViewById(rootView, id);
      if (songAlbumSS == null) {
        break missingId;
      }

      id = R.id.songDurationSS;
      TextView songDurationSS = ViewBindings.findChildViewById(rootView, id);
      if (songDurationSS == null) {
        break missingId;
      }

      id = R.id.songImgSS;
      // The lookup is typed as ShapeableImageView, so the layout must declare that class or a
      // subclass for this id; a plain ImageView would fail the cast.
      ShapeableImageView songImgSS = ViewBindings.findChildViewById(rootView, id);
      if (songImgSS == null) {
        break missingId;
      }

      id = R.id.songNameSS;
      TextView songNameSS = ViewBindings.findChildViewById(rootView, id);
      if (songNameSS == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a CardView or the cast
      // throws ClassCastException.
      return new SelectionSongItemBinding((CardView) rootView, selectionIndicator, songAlbumSS,
          songDurationSS, songImgSS, songNameSS);
    }
    // id holds the resource id of the lookup that broke out of the block, and getResourceName
    // turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
