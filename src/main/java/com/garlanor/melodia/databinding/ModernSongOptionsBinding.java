/*
 * Binds the modern_song_options layout, a CardView dialog with a title, a close button and four
 * option rows (about, favorites, playlist, delete) along with their icons and labels. inflate
 * creates the tree, then bind searches for all fourteen children by id in alphabetical field order
 * inside one labeled block. The holder is built only when every search succeeds; otherwise a
 * NullPointerException names the first absent id.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ModernSongOptionsBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it as a CardView, the type bind casts to.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView aboutIcon;

  @NonNull
  public final LinearLayout aboutOption;

  @NonNull
  public final TextView aboutText;

  /**
   * Unlike the about and delete rows, the favorites and playlist rows have their icons and labels
   * under the separate favorite and playlist field names.
   */
  @NonNull
  public final LinearLayout addToFavoritesOption;

  @NonNull
  public final LinearLayout addToPlaylistOption;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final LinearLayout deleteOption;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView favoriteText;

  @NonNull
  public final ImageView playlistIcon;

  @NonNull
  public final TextView playlistText;

  /**
   * The constructor is private, so instances come only from bind, and every argument has come from
   * a successful lookup.
   */
  private ModernSongOptionsBinding(@NonNull CardView rootView, @NonNull ImageView aboutIcon,
      @NonNull LinearLayout aboutOption, @NonNull TextView aboutText,
      @NonNull LinearLayout addToFavoritesOption, @NonNull LinearLayout addToPlaylistOption,
      @NonNull Button closeButton, @NonNull ImageView deleteIcon,
      @NonNull LinearLayout deleteOption, @NonNull TextView deleteText,
      @NonNull TextView dialogTitle, @NonNull ImageView favoriteIcon,
      @NonNull TextView favoriteText, @NonNull ImageView playlistIcon,
      @NonNull TextView playlistText) {
    this.rootView = rootView;
    this.aboutIcon = aboutIcon;
    this.aboutOption = aboutOption;
    this.aboutText = aboutText;
    this.addToFavoritesOption = addToFavoritesOption;
    this.addToPlaylistOption = addToPlaylistOption;
    this.closeButton = closeButton;
    this.deleteIcon = deleteIcon;
    this.deleteOption = deleteOption;
    this.deleteText = deleteText;
    this.dialogTitle = dialogTitle;
    this.favoriteIcon = favoriteIcon;
    this.favoriteText = favoriteText;
    this.playlistIcon = playlistIcon;
    this.playlistText = playlistText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModernSongOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModernSongOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return the card itself; an attach the caller asks for is
    // done afterwards with addView.
    View root = inflater.inflate(R.layout.modern_song_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModernSongOptionsBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // Fourteen lookups share one id variable, and each assigns the id before searching so a break
    // leaves the failing id behind; for example, with the first nine found and dialogTitle
    // missing, id equals R.id.dialogTitle and the four lookups after it are skipped.
    missingId: {
      id = R.id.aboutIcon;
      ImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.aboutOption;
      LinearLayout aboutOption = ViewBindings.findChildViewById(rootView, id);
      if (aboutOption == null) {
        break missingId;
      }

      id = R.id.aboutText;
      TextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.addToFavoritesOption;
      LinearLayout addToFavoritesOption = ViewBindings.findChildViewById(rootView, id);
      if (addToFavoritesOption == null) {
        break missingId;
      }

      id = R.id.addToPlaylistOption;
      LinearLayout addToPlaylistOption = ViewBindings.findChildViewById(rootView, id);
      if (addToPlaylistOption == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // Typed as plain Button, so any Button subclass declared for this id in the layout still
      // matches.
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.deleteOption;
      LinearLayout deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.deleteText;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favoriteText;
      TextView favoriteText = ViewBindings.findChildViewById(rootView, id);
      if (favoriteText == null) {
        break missingId;
      }

      id = R.id.playlistIcon;
      ImageView playlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (playlistIcon == null) {
        break missingId;
      }

      id = R.id.playlistText;
      TextView playlistText = ViewBindings.findChildViewById(rootView, id);
      if (playlistText == null) {
        break missingId;
      }

      // Only reachable once all fourteen views are non-null; a root that is not a CardView fails
      // the cast with ClassCastException.
      return new ModernSongOptionsBinding((CardView) rootView, aboutIcon, aboutOption, aboutText,
          addToFavoritesOption, addToPlaylistOption, closeButton, deleteIcon, deleteOption,
          deleteText, dialogTitle, favoriteIcon, favoriteText, playlistIcon, playlistText);
    }
    // Converts the stored id to its resource name so the thrown message identifies the view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
