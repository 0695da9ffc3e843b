/*
 * Gives typed access to the custom_delete_dialog layout, a CardView holding a title, a message,
 * and yes and no buttons. Either inflate method builds the card and passes it to bind, which finds
 * each of the four children by id before constructing the binding. A missing child stops the
 * search at once and raises a NullPointerException with its resource name, so callers can use
 * every field without null checks.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class CustomDeleteDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView deleteDialogMessage;

  @NonNull
  public final TextView deleteDialogTitle;

  @NonNull
  public final Button noButton;

  @NonNull
  public final Button yesButton;

  private CustomDeleteDialogBinding(@NonNull CardView rootView,
      @NonNull TextView deleteDialogMessage, @NonNull TextView deleteDialogTitle,
      @NonNull Button noButton, @NonNull Button yesButton) {
    this.rootView = rootView;
    this.deleteDialogMessage = deleteDialogMessage;
    this.deleteDialogTitle = deleteDialogTitle;
    this.noButton = noButton;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only provides layout params; it receives the card only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.custom_delete_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDeleteDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Children are checked in the order deleteDialogMessage, deleteDialogTitle, noButton,
    // yesButton. For example, if only yesButton is absent, three lookups succeed and id ends as
    // R.id.yesButton.
    missingId: {
      id = R.id.deleteDialogMessage;
      TextView deleteDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogMessage == null) {
        break missingId;
      }

      id = R.id.deleteDialogTitle;
      TextView deleteDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogTitle == null) {
        break missingId;
      }

      id = R.id.noButton;
      Button noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.yesButton;
      Button yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // The root must be a CardView; otherwise this cast throws.
      return new CustomDeleteDialogBinding((CardView) rootView, deleteDialogMessage,
          deleteDialogTitle, noButton, yesButton);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
