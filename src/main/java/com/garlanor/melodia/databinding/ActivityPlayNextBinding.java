/*
 * Holds typed references to the four named views of the activity_play_next layout, whose root is a
 * ConstraintLayout. Both inflate methods end in bind, which looks up each child by id, in field
 * order, and either builds the instance or throws an exception naming the first id it could not
 * find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ActivityPlayNextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtnPN;

  @NonNull
  public final TextView instructionPN;

  @NonNull
  public final LinearLayout linearLayoutPN;

  @NonNull
  public final RecyclerView playNextRV;

  /**
   * Private, so instances come only from bind after all four views have been found.
   */
  private ActivityPlayNextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtnPN, @NonNull TextView instructionPN,
      @NonNull LinearLayout linearLayoutPN, @NonNull RecyclerView playNextRV) {
    this.rootView = rootView;
    this.backBtnPN = backBtnPN;
    this.instructionPN = instructionPN;
    this.linearLayoutPN = linearLayoutPN;
    this.playNextRV = playNextRV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayNextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; inflation
   * itself never attaches.
   */
  @NonNull
  public static ActivityPlayNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_play_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayNextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.backBtnPN;
      ImageButton backBtnPN = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPN == null) {
        break missingId;
      }

      id = R.id.instructionPN;
      TextView instructionPN = ViewBindings.findChildViewById(rootView, id);
      if (instructionPN == null) {
        break missingId;
      }

      id = R.id.linearLayoutPN;
      LinearLayout linearLayoutPN = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPN == null) {
        break missingId;
      }

      id = R.id.playNextRV;
      RecyclerView playNextRV = ViewBindings.findChildViewById(rootView, id);
      if (playNextRV == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would raise ClassCastException.
      return new ActivityPlayNextBinding((ConstraintLayout) rootView, backBtnPN, instructionPN,
          linearLayoutPN, playNextRV);
    }
    // For example, if playNextRV is absent, id still holds R.id.playNextRV and the message ends
    // with its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
