/*
 * Binds the privacy policy layout's back button and its two text views to typed fields. inflate
 * inflates the layout and hands it to bind, which checks backBtnPP, privacyPolicyText and
 * privacyPolicyTitle in that order and throws an error naming the first one that is absent. Only a
 * fully resolved tree yields an instance, and its getRoot returns the ConstraintLayout root.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtnPP;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView privacyPolicyTitle;

  private ActivityPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtnPP, @NonNull TextView privacyPolicyText,
      @NonNull TextView privacyPolicyTitle) {
    this.rootView = rootView;
    this.backBtnPP = backBtnPP;
    this.privacyPolicyText = privacyPolicyText;
    this.privacyPolicyTitle = privacyPolicyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment happens in the explicit addView, so bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup jumps past the return with id left at the missing view, so if both text
    // views are absent, only privacyPolicyText is named.
    missingId: {
      id = R.id.backBtnPP;
      ImageButton backBtnPP = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPP == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTitle;
      TextView privacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityPrivacyPolicyBinding((ConstraintLayout) rootView, backBtnPP,
          privacyPolicyText, privacyPolicyTitle);
    }
    // Produces a name like <package>:id/privacyPolicyTitle for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
