/*
 * Wraps the playlist dialog layout, a CardView holding a title, two text fields and add and cancel
 * buttons, so callers get typed references instead of repeated lookups. Callers either use an
 * inflate overload, which builds the view tree and hands it to bind, or call bind on a tree they
 * already have. bind resolves each required child and either returns an instance with every field
 * set or throws.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class CustomPlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText playlistNameEditText;

  @NonNull
  public final EditText yourNameEditText;

  private CustomPlaylistDialogBinding(@NonNull CardView rootView, @NonNull Button addButton,
      @NonNull Button cancelButton, @NonNull TextView dialogTitle,
      @NonNull EditText playlistNameEditText, @NonNull EditText yourNameEditText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.dialogTitle = dialogTitle;
    this.playlistNameEditText = playlistNameEditText;
    this.yourNameEditText = yourNameEditText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so the inflater uses parent only to build
    // layout parameters. The explicit addView below does the attaching and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_playlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPlaylistDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first null breaks out. For example, if addButton is
    // found but cancelButton is not, id still equals R.id.cancelButton and the exception names
    // that view.
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.playlistNameEditText;
      EditText playlistNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (playlistNameEditText == null) {
        break missingId;
      }

      id = R.id.yourNameEditText;
      EditText yourNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (yourNameEditText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // given root is not a CardView.
      return new CustomPlaylistDialogBinding((CardView) rootView, addButton, cancelButton,
          dialogTitle, playlistNameEditText, yourNameEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
