/*
 * Binds the more_features layout, a LinearLayout holding two MaterialButtons, AddToPNBtn and
 * infoBtn. inflate produces the view tree and bind looks up both buttons by id, returning the
 * holder only if both exist and otherwise throwing a NullPointerException that names the missing
 * id.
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
import com.google.android.material.button.MaterialButton;

public final class MoreFeaturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the lookup of R.id.AddToPNBtn; the field name matches that id exactly, capital
   * first letter included.
   */
  @NonNull
  public final MaterialButton AddToPNBtn;

  @NonNull
  public final MaterialButton infoBtn;

  private MoreFeaturesBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton AddToPNBtn,
      @NonNull MaterialButton infoBtn) {
    this.rootView = rootView;
    this.AddToPNBtn = AddToPNBtn;
    this.infoBtn = infoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; passing false returns the inflated root, which
    // addView attaches afterwards if requested.
    View root = inflater.inflate(R.layout.more_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreFeaturesBinding bind(@NonNull View rootView) {
    // Keeps the id of each lookup so a missing view can be named in the exception.
    int id;
    // AddToPNBtn is checked first, so if both buttons are absent the message names AddToPNBtn and
    // infoBtn is never searched.
    missingId: {
      id = R.id.AddToPNBtn;
      MaterialButton AddToPNBtn = ViewBindings.findChildViewById(rootView, id);
      if (AddToPNBtn == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      MaterialButton infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      return new MoreFeaturesBinding((LinearLayout) rootView, AddToPNBtn, infoBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
