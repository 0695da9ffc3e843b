/*
 * Binds the create_playlist_dialog layout: a LinearLayout root with cancel and create buttons, a
 * title text and a name input field. inflate produces the root, and bind looks up each of the four
 * children by id in the order cancelButton, createButton, createPlaylistTitle, playlistNameInput.
 * A binding is built only when all four are present. Otherwise the first missing one ends the
 * search, and its resource name goes into a NullPointerException.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class CreatePlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button createButton;

  @NonNull
  public final TextView createPlaylistTitle;

  @NonNull
  public final EditText playlistNameInput;

  private CreatePlaylistDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button createButton,
      @NonNull TextView createPlaylistTitle, @NonNull EditText playlistNameInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.createButton = createButton;
    this.createPlaylistTitle = createPlaylistTitle;
    this.playlistNameInput = playlistNameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so root is always the dialog's LinearLayout; a true
    // attachToParent then adds it by hand.
    View root = inflater.inflate(R.layout.create_playlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePlaylistDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Example: a layout missing createButton and playlistNameInput passes cancelButton, breaks at
    // createButton, and reports only that id.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.createButton;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.createPlaylistTitle;
      TextView createPlaylistTitle = ViewBindings.findChildViewById(rootView, id);
      if (createPlaylistTitle == null) {
        break missingId;
      }

      id = R.id.playlistNameInput;
      EditText playlistNameInput = ViewBindings.findChildViewById(rootView, id);
      if (playlistNameInput == null) {
        break missingId;
      }

      // Fails with a ClassCastException if rootView is not a LinearLayout.
      return new CreatePlaylistDialogBinding((LinearLayout) rootView, cancelButton, createButton,
          createPlaylistTitle, playlistNameInput);
    }
    // The message carries the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
