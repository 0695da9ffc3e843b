/*
 * Holds typed references to the views of the activity_settings layout: a ConstraintLayout root
 * with a back button, an arrow icon, a theme row and several texts. Both inflate methods end in
 * bind, and bind can also take an already inflated root directly. bind finds all eight children by
 * id and builds the binding only when every one exists. Otherwise it throws and names the first
 * absent id, so no field of a returned binding is null.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * The constructor is private, so instances come only from bind.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageButton backBtnSA;

  @NonNull
  public final ConstraintLayout changeThemeLayout;

  @NonNull
  public final TextView changeThemeTitle;

  @NonNull
  public final TextView currentThemeDesc;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final TextView themeSettingsTitle;

  @NonNull
  public final TextView versionName;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull ImageButton backBtnSA, @NonNull ConstraintLayout changeThemeLayout,
      @NonNull TextView changeThemeTitle, @NonNull TextView currentThemeDesc,
      @NonNull TextView settingsTitle, @NonNull TextView themeSettingsTitle,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.backBtnSA = backBtnSA;
    this.changeThemeLayout = changeThemeLayout;
    this.changeThemeTitle = changeThemeTitle;
    this.currentThemeDesc = currentThemeDesc;
    this.settingsTitle = settingsTitle;
    this.themeSettingsTitle = themeSettingsTitle;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params have nothing to be resolved against, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root rather than the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Lookup order decides which id is reported. If backBtnSA and versionName are both missing,
    // the block exits at backBtnSA and the later lookups never run.
    missingId: {
      id = R.id.arrowIcon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.backBtnSA;
      ImageButton backBtnSA = ViewBindings.findChildViewById(rootView, id);
      if (backBtnSA == null) {
        break missingId;
      }

      id = R.id.changeThemeLayout;
      ConstraintLayout changeThemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeThemeLayout == null) {
        break missingId;
      }

      id = R.id.changeThemeTitle;
      TextView changeThemeTitle = ViewBindings.findChildViewById(rootView, id);
      if (changeThemeTitle == null) {
        break missingId;
      }

      id = R.id.currentThemeDesc;
      TextView currentThemeDesc = ViewBindings.findChildViewById(rootView, id);
      if (currentThemeDesc == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.themeSettingsTitle;
      TextView themeSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (themeSettingsTitle == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a ConstraintLayout, for example when a
      // child view is passed to bind instead of the layout root.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, arrowIcon, backBtnSA,
          changeThemeLayout, changeThemeTitle, currentThemeDesc, settingsTitle, themeSettingsTitle,
          versionName);
    }
    // Converts the numeric id into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
