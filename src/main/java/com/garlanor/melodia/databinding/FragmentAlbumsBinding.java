/*
 * Binds the albums fragment layout, a ConstraintLayout holding a RecyclerView, an instruction text
 * view and a SwipeRefreshLayout. inflate builds R.layout.fragment_albums unattached and calls
 * bind. bind resolves those three views in order and returns an instance only when all of them
 * exist; otherwise it throws, naming the first missing ID.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class FragmentAlbumsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView albumsRV;

  @NonNull
  public final TextView instructionAlbums;

  /**
   * Found by ID like the other fields; bind does not check whether albumsRV sits inside it.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentAlbumsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView albumsRV, @NonNull TextView instructionAlbums,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.albumsRV = albumsRV;
    this.instructionAlbums = instructionAlbums;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout parameters here. Attaching is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumsBinding bind(@NonNull View rootView) {
    int id;
    // If albumsRV and instructionAlbums are found but refreshLayout is not, the block exits with
    // id equal to R.id.refreshLayout, and that is the name the exception reports.
    missingId: {
      id = R.id.albumsRV;
      RecyclerView albumsRV = ViewBindings.findChildViewById(rootView, id);
      if (albumsRV == null) {
        break missingId;
      }

      id = R.id.instructionAlbums;
      TextView instructionAlbums = ViewBindings.findChildViewById(rootView, id);
      if (instructionAlbums == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentAlbumsBinding((ConstraintLayout) rootView, albumsRV, instructionAlbums,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
