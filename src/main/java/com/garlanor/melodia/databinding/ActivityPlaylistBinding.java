/*
 * Holds typed references to the five named views of the activity_playlist layout, whose root is a
 * ConstraintLayout. Both inflate methods end in bind, which looks up each child by id in field
 * order. bind then either builds the instance or throws an exception naming the first id it could
 * not find.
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ActivityPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here the id addPlaylistBtn is an ExtendedFloatingActionButton, while in ActivityMainBinding it
   * is an ImageButton. Each lookup searches only its own root, so the shared name causes no clash,
   * but the type must match this layout.
   */
  @NonNull
  public final ExtendedFloatingActionButton addPlaylistBtn;

  @NonNull
  public final ImageButton backBtnPLA;

  @NonNull
  public final TextView instructionPA;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView playlistRV;

  /**
   * Private, so instances come only from bind after all five views have been found.
   */
  private ActivityPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton addPlaylistBtn, @NonNull ImageButton backBtnPLA,
      @NonNull TextView instructionPA, @NonNull LinearLayout linearLayout,
      @NonNull RecyclerView playlistRV) {
    this.rootView = rootView;
    this.addPlaylistBtn = addPlaylistBtn;
    this.backBtnPLA = backBtnPLA;
    this.instructionPA = instructionPA;
    this.linearLayout = linearLayout;
    this.playlistRV = playlistRV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; the
   * inflater itself never attaches.
   */
  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // If the view with this id has a different type in the layout, the assignment fails with
      // ClassCastException rather than reaching the missing-id error.
      id = R.id.addPlaylistBtn;
      ExtendedFloatingActionButton addPlaylistBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPlaylistBtn == null) {
        break missingId;
      }

      id = R.id.backBtnPLA;
      ImageButton backBtnPLA = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPLA == null) {
        break missingId;
      }

      id = R.id.instructionPA;
      TextView instructionPA = ViewBindings.findChildViewById(rootView, id);
      if (instructionPA == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.playlistRV;
      RecyclerView playlistRV = ViewBindings.findChildViewById(rootView, id);
      if (playlistRV == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported
      // before a wrong root type could raise ClassCastException.
      return new ActivityPlaylistBinding((ConstraintLayout) rootView, addPlaylistBtn, backBtnPLA,
          instructionPA, linearLayout, playlistRV);
    }
    // For example, a missing playlistRV leaves id at R.id.playlistRV and the message ends with its
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
