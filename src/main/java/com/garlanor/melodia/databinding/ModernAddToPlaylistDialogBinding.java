/*
 * Binds the modern_add_to_playlist_dialog layout: a CardView root with a create-playlist row, a
 * title, a header, an empty-list message and a RecyclerView for playlists. The inflate overloads
 * create the view tree and hand it to bind, which resolves the five children by id in a fixed
 * order inside a labeled block. Only when every lookup succeeds does it build the holder;
 * otherwise it leaves the block with the failing id still stored and throws.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ModernAddToPlaylistDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as CardView rather than plain
   * View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout createNewPlaylistBtn;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView existingPlaylistsHeader;

  @NonNull
  public final TextView noPlaylistsText;

  @NonNull
  public final RecyclerView playlistsRV;

  private ModernAddToPlaylistDialogBinding(@NonNull CardView rootView,
      @NonNull LinearLayout createNewPlaylistBtn, @NonNull TextView dialogTitle,
      @NonNull TextView existingPlaylistsHeader, @NonNull TextView noPlaylistsText,
      @NonNull RecyclerView playlistsRV) {
    this.rootView = rootView;
    this.createNewPlaylistBtn = createNewPlaylistBtn;
    this.dialogTitle = dialogTitle;
    this.existingPlaylistsHeader = existingPlaylistsHeader;
    this.noPlaylistsText = noPlaylistsText;
    this.playlistsRV = playlistsRV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModernAddToPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModernAddToPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attach false keeps the return value the
    // inflated root, and the optional add to the parent happens next.
    View root = inflater.inflate(R.layout.modern_add_to_playlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModernAddToPlaylistDialogBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block and skips the remaining lookups; for example, if
    // dialogTitle is absent, id still equals R.id.dialogTitle, so the message names it and
    // existingPlaylistsHeader is never searched.
    missingId: {
      id = R.id.createNewPlaylistBtn;
      LinearLayout createNewPlaylistBtn = ViewBindings.findChildViewById(rootView, id);
      if (createNewPlaylistBtn == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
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

      // Reached only after all five lookups return non-null; the cast requires a CardView root and
      // throws ClassCastException otherwise.
      return new ModernAddToPlaylistDialogBinding((CardView) rootView, createNewPlaylistBtn,
          dialogTitle, existingPlaylistsHeader, noPlaylistsText, playlistsRV);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
