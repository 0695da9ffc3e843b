/*
 * Holds the root view of the mini_player_spacer layout, which has no child views bound by id, so
 * bind does no lookups and only wraps the view it is given.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlanor.melodia.R;

public final class MiniPlayerSpacerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MiniPlayerSpacerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniPlayerSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new view itself; the parent is still passed so the
    // inflater can give it the parent's layout params.
    View root = inflater.inflate(R.layout.mini_player_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniPlayerSpacerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MiniPlayerSpacerBinding(rootView);
  }
}
