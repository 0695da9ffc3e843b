/*
 * Wraps the custom_nav_title layout, whose root is a lone TextView, in a binding that exposes it
 * through getRoot.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlanor.melodia.R;

public final class CustomNavTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CustomNavTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNavTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNavTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so bind receives the TextView. When attachToParent is
    // true, the view is added to parent here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.custom_nav_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNavTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with a ClassCastException if the root passed in is not a TextView.
    return new CustomNavTitleBinding((TextView) rootView);
  }
}
