/*
 * Gives typed access to the add_to_playlist_dialog layout: a LinearLayout root holding a
 * create-playlist text, a header text, a no-playlists text and a RecyclerView. Both inflate paths
 * end in bind, which finds these four children by id in a fixed order. It returns a binding only
 * when all four exist; otherwise it throws with the resource name of the first missing id.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class AddToPlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createNewPlaylistBtn;

  @NonNull
  public final TextView existingPlaylistsHeader;

  @NonNull
  public final TextView noPlaylistsText;

  @NonNull
  public final RecyclerView playlistsRV;

  private AddToPlaylistDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createNewPlaylistBtn, @NonNull TextView existingPlaylistsHeader,
      @NonNull TextView noPlaylistsText, @NonNull RecyclerView playlistsRV) {
    this.rootView = rootView;
    this.createNewPlaylistBtn = createNewPlaylistBtn;
    this.existingPlaylistsHeader = existingPlaylistsHeader;
    this.noPlaylistsText = noPlaylistsText;
    this.playlistsRV = playlistsRV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddToPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is done below so that the view passed
    // to bind stays the inflated root.
    View root = inflater.inflate(R.layout.add_to_playlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToPlaylistDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Lookups run in field order, and the first null leaves the block with id set to that view.
    // For example, a layout lacking only playlistsRV passes three checks and reports
    // R.id.playlistsRV.
    missingId: {
      id = R.id.createNewPlaylistBtn;
      TextView createNewPlaylistBtn = ViewBindings.findChildViewById(rootView, id);
      if (createNewPlaylistBtn == null) {
        break missingId;
      }

      id = R.id.existingPlaylistsHeader;
      TextView existingPlaylistsHeader = ViewBindings.findChildViewById(rootView, id);
      if (existingPlaylistsHeader == null) {
        break missingId;
      }

      id = R.id.noPlaylistsText;
      TextView noPlaylistsText = ViewBindings.findChildViewById(rootView, id);
      if (noPlaylistsText == null) {
        break missingId;
      }

      id = R.id.playlistsRV;
      RecyclerView playlistsRV = ViewBindings.findChildViewById(rootView, id);
      if (playlistsRV == null) {
        break missingId;
      }

      return new AddToPlaylistDialogBinding((LinearLayout) rootView, createNewPlaylistBtn,
          existingPlaylistsHeader, noPlaylistsText, playlistsRV);
    }
    // Resolves the stored id to its full resource name, which is more readable in the exception
    // message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
