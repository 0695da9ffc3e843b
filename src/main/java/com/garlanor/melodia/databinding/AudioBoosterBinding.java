/*
 * Holds the audio_booster layout's progress text and VerticalSeekBar alongside its LinearLayout
 * root. inflate builds the view tree, and bind checks that both children exist. bind returns a
 * binding or throws a NullPointerException that names the missing id.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

public final class AudioBoosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final VerticalSeekBar verticalBar;

  private AudioBoosterBinding(@NonNull LinearLayout rootView, @NonNull TextView progressText,
      @NonNull VerticalSeekBar verticalBar) {
    this.rootView = rootView;
    this.progressText = progressText;
    this.verticalBar = verticalBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioBoosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioBoosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever attachToParent says, so bind gets the layout's own root.
    // When attaching is requested, parent must be non-null.
    View root = inflater.inflate(R.layout.audio_booster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioBoosterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // progressText is checked before verticalBar; if progressText is absent, verticalBar is never
    // looked up.
    missingId: {
      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.verticalBar;
      VerticalSeekBar verticalBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalBar == null) {
        break missingId;
      }

      // Both children are non-null at this point, matching the non-null fields.
      return new AudioBoosterBinding((LinearLayout) rootView, progressText, verticalBar);
    }
    // Turns the stored numeric id back into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
