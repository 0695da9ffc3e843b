/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout. A
 * caller either inflates the layout with one of the two inflate methods, which both end in bind,
 * or passes an already inflated root straight to bind. bind looks up each required child by id in
 * a fixed order and wraps the included loading overlay in its own binding. It builds an instance
 * only when every view is present, and otherwise throws an exception naming the first missing id.
 * All fields are final and set once in the constructor, so one instance stays tied to one view
 * tree.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garlanor.melodia.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Implementing ViewBinding lets callers treat this like any other binding, and getRoot is narrowed
 * to return the DrawerLayout type directly.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; drawerLayout below holds this same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton addPlaylistBtn;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final LinearLayout appTitleBar;

  @NonNull
  public final FrameLayout appTitleContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A nested binding rather than a View, so the overlay's inner views are reached through its own
   * fields.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ImageButton navBtn;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FragmentContainerView nowPlaying;

  @NonNull
  public final ImageButton searchBtn;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout sortOptionsBar;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already checked every view before calling
   * this.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton addPlaylistBtn,
      @NonNull TextView appTitle, @NonNull LinearLayout appTitleBar,
      @NonNull FrameLayout appTitleContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull LoadingOverlayBinding loadingOverlay, @NonNull ConstraintLayout mainContainer,
      @NonNull ImageButton navBtn, @NonNull NavigationView navView,
      @NonNull FragmentContainerView nowPlaying, @NonNull ImageButton searchBtn,
      @NonNull SearchView searchView, @NonNull LinearLayout sortOptionsBar,
      @NonNull TextView sortText, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.addPlaylistBtn = addPlaylistBtn;
    this.appTitle = appTitle;
    this.appTitleBar = appTitleBar;
    this.appTitleContainer = appTitleContainer;
    this.drawerLayout = drawerLayout;
    this.loadingOverlay = loadingOverlay;
    this.mainContainer = mainContainer;
    this.navBtn = navBtn;
    this.navView = navView;
    this.nowPlaying = nowPlaying;
    this.searchBtn = searchBtn;
    this.searchView = searchView;
    this.sortOptionsBar = sortOptionsBar;
    this.sortText = sortText;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a parent and is left unattached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies fitting LayoutParams, and attaching
    // is done by hand below so that bind receives the same root either way.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a complete binding or throws; it never returns one with a missing view.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.addPlaylistBtn;
      ImageButton addPlaylistBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPlaylistBtn == null) {
        break missingId;
      }

      id = R.id.appTitle;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.appTitleBar;
      LinearLayout appTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (appTitleBar == null) {
        break missingId;
      }

      id = R.id.appTitleContainer;
      FrameLayout appTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (appTitleContainer == null) {
        break missingId;
      }

      // The root itself is the drawer, and findChildViewById searches only below the root, so the
      // root is cast instead of looked up. A root of another type throws ClassCastException here,
      // but only after the four lookups above have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.loadingOverlay;
      // Looked up as a plain View because it is an included layout; LoadingOverlayBinding.bind
      // then binds its inner views from that subview.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.navBtn;
      ImageButton navBtn = ViewBindings.findChildViewById(rootView, id);
      if (navBtn == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      FragmentContainerView nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      ImageButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.sortOptionsBar;
      LinearLayout sortOptionsBar = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsBar == null) {
        break missingId;
      }

      id = R.id.sortText;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block; the root is passed twice, once as
      // rootView and once as drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, addPlaylistBtn, appTitle, appTitleBar,
          appTitleContainer, drawerLayout, binding_loadingOverlay, mainContainer, navBtn, navView,
          nowPlaying, searchBtn, searchView, sortOptionsBar, sortText, tabLayout, viewPager);
    }
    // For example, if navBtn is absent, id still holds R.id.navBtn and the message ends with a
    // name of the form package:id/navBtn. Only the first missing id in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
