/*
 * Binds the add_playlist_dialog layout to two typed text input fields under a LinearLayout root.
 * The inflate methods inflate the layout and pass the root to bind. bind looks up both fields by
 * id and throws a NullPointerException naming the first one that is absent, so a returned binding
 * never holds a null field.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.google.android.material.textfield.TextInputEditText;

public final class AddPlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText playlistName;

  @NonNull
  public final TextInputEditText yourName;

  private AddPlaylistDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText playlistName, @NonNull TextInputEditText yourName) {
    this.rootView = rootView;
    this.playlistName = playlistName;
    this.yourName = yourName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params apply without
    // attaching. Attaching happens below only when requested, and a null parent then throws.
    View root = inflater.inflate(R.layout.add_playlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPlaylistDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // playlistName is checked first, so if both fields are missing the message names playlistName.
    missingId: {
      id = R.id.playlistName;
      TextInputEditText playlistName = ViewBindings.findChildViewById(rootView, id);
      if (playlistName == null) {
        break missingId;
      }

      id = R.id.yourName;
      TextInputEditText yourName = ViewBindings.findChildViewById(rootView, id);
      if (yourName == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a LinearLayout.
      return new AddPlaylistDialogBinding((LinearLayout) rootView, playlistName, yourName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
