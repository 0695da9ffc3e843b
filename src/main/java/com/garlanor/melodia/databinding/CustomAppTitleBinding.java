/*
 * Binds the custom_app_title layout, whose root is itself a single TextView, so there are no
 * children to look up.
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

public final class CustomAppTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CustomAppTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAppTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAppTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, so the view passed to bind is the TextView and not the
    // parent.
    View root = inflater.inflate(R.layout.custom_app_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAppTitleBinding bind(@NonNull View rootView) {
    // With no child lookups, the only checks are this explicit null check and the TextView cast
    // below, which throws a ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomAppTitleBinding((TextView) rootView);
  }
}
