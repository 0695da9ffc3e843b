/*
 * Binds the modern_details_view layout, a CardView root holding a title, a details text and an OK
 * button, into a holder with typed fields. inflate builds the tree, and bind looks the three
 * children up by id in order and fails on the first one that is absent.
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

public final class ModernDetailsViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView detailsTV;

  @NonNull
  public final TextView detailsTitle;

  @NonNull
  public final Button okButton;

  private ModernDetailsViewBinding(@NonNull CardView rootView, @NonNull TextView detailsTV,
      @NonNull TextView detailsTitle, @NonNull Button okButton) {
    this.rootView = rootView;
    this.detailsTV = detailsTV;
    this.detailsTitle = detailsTitle;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModernDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModernDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below so the inflater returns the new root, which
    // bind then expects to be a CardView.
    View root = inflater.inflate(R.layout.modern_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModernDetailsViewBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // Lookups run detailsTV, detailsTitle, okButton; a null from any of them jumps past the
    // constructor call with id holding that view's id, so a layout lacking okButton produces an
    // error naming okButton after the first two were found.
    missingId: {
      id = R.id.detailsTV;
      TextView detailsTV = ViewBindings.findChildViewById(rootView, id);
      if (detailsTV == null) {
        break missingId;
      }

      id = R.id.detailsTitle;
      TextView detailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitle == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      return new ModernDetailsViewBinding((CardView) rootView, detailsTV, detailsTitle, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
