/*
 * Binds the filter options layout: a HorizontalScrollView root containing a LinearLayout and four
 * buttons. inflate builds R.layout.filter_options unattached and passes it to bind. bind resolves
 * the five children in a fixed order and returns an instance only when all of them exist;
 * otherwise it throws, naming the first ID it could not find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class FilterOptionsBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final Button filterAll;

  /**
   * Exposed alongside the buttons. bind finds it by ID under the root but does not check that the
   * buttons are its children.
   */
  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final Button filterDownloaded;

  @NonNull
  public final Button filterFavorites;

  @NonNull
  public final Button filterRecent;

  private FilterOptionsBinding(@NonNull HorizontalScrollView rootView, @NonNull Button filterAll,
      @NonNull LinearLayout filterContainer, @NonNull Button filterDownloaded,
      @NonNull Button filterFavorites, @NonNull Button filterRecent) {
    this.rootView = rootView;
    this.filterAll = filterAll;
    this.filterContainer = filterContainer;
    this.filterDownloaded = filterDownloaded;
    this.filterFavorites = filterFavorites;
    this.filterRecent = filterRecent;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters. When attachToParent is
    // true, the addView below attaches the view and parent must not be null.
    View root = inflater.inflate(R.layout.filter_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is filterAll, filterContainer, filterDownloaded, filterFavorites,
    // filterRecent. For example, if the container is missing, id equals R.id.filterContainer at
    // exit and the three remaining buttons are not searched.
    missingId: {
      id = R.id.filterAll;
      Button filterAll = ViewBindings.findChildViewById(rootView, id);
      if (filterAll == null) {
        break missingId;
      }

      id = R.id.filterContainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterDownloaded;
      Button filterDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (filterDownloaded == null) {
        break missingId;
      }

      id = R.id.filterFavorites;
      Button filterFavorites = ViewBindings.findChildViewById(rootView, id);
      if (filterFavorites == null) {
        break missingId;
      }

      id = R.id.filterRecent;
      Button filterRecent = ViewBindings.findChildViewById(rootView, id);
      if (filterRecent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a HorizontalScrollView.
      return new FilterOptionsBinding((HorizontalScrollView) rootView, filterAll, filterContainer,
          filterDownloaded, filterFavorites, filterRecent);
    }
    // Converts the failed ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
