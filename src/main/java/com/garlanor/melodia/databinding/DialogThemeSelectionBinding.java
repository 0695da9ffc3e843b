/*
 * Binds the theme selection dialog layout: a ConstraintLayout root containing a title, a radio
 * group and twelve radio buttons. Callers use an inflate overload, which inflates
 * R.layout.dialog_theme_selection unattached and passes it to bind, or call bind on an existing
 * tree. bind resolves fourteen child views in a fixed order. It either returns an instance with
 * every field set or throws, naming the first view it could not find.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class DialogThemeSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton themeCharcoalGlow;

  @NonNull
  public final RadioButton themeCrimsonDusk;

  @NonNull
  public final RadioButton themeDark;

  @NonNull
  public final RadioButton themeDarkElectro;

  @NonNull
  public final RadioButton themeDarkSapphire;

  @NonNull
  public final RadioButton themeDefault;

  @NonNull
  public final TextView themeDialogTitle;

  @NonNull
  public final RadioButton themeMidnightMirage;

  @NonNull
  public final RadioButton themeNeoGalaxy;

  @NonNull
  public final RadioButton themeNoirRoyale;

  @NonNull
  public final RadioButton themeObsidianPulse;

  @NonNull
  public final RadioButton themePurpleVibe;

  /**
   * The group and the buttons are bound as separate fields, and each button is found by its own ID
   * anywhere beneath the root. This binding therefore does not check that the buttons sit inside
   * the group.
   */
  @NonNull
  public final RadioGroup themeRadioGroup;

  @NonNull
  public final RadioButton themeVelvetAudio;

  /**
   * Parameters follow the field order, which is alphabetical by ID name with the title and group
   * mixed in. A new button must be added to the fields, this constructor and the final call in
   * bind together.
   */
  private DialogThemeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton themeCharcoalGlow, @NonNull RadioButton themeCrimsonDusk,
      @NonNull RadioButton themeDark, @NonNull RadioButton themeDarkElectro,
      @NonNull RadioButton themeDarkSapphire, @NonNull RadioButton themeDefault,
      @NonNull TextView themeDialogTitle, @NonNull RadioButton themeMidnightMirage,
      @NonNull RadioButton themeNeoGalaxy, @NonNull RadioButton themeNoirRoyale,
      @NonNull RadioButton themeObsidianPulse, @NonNull RadioButton themePurpleVibe,
      @NonNull RadioGroup themeRadioGroup, @NonNull RadioButton themeVelvetAudio) {
    this.rootView = rootView;
    this.themeCharcoalGlow = themeCharcoalGlow;
    this.themeCrimsonDusk = themeCrimsonDusk;
    this.themeDark = themeDark;
    this.themeDarkElectro = themeDarkElectro;
    this.themeDarkSapphire = themeDarkSapphire;
    this.themeDefault = themeDefault;
    this.themeDialogTitle = themeDialogTitle;
    this.themeMidnightMirage = themeMidnightMirage;
    this.themeNeoGalaxy = themeNeoGalaxy;
    this.themeNoirRoyale = themeNoirRoyale;
    this.themeObsidianPulse = themeObsidianPulse;
    this.themePurpleVibe = themePurpleVibe;
    this.themeRadioGroup = themeRadioGroup;
    this.themeVelvetAudio = themeVelvetAudio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root gets no parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the flag only controls the explicit addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_theme_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each of the fourteen lookups breaks out on null, so only the first missing view is reported.
    // For example, if every button up to themeDefault exists but themeDialogTitle does not, id
    // holds R.id.themeDialogTitle when the block exits and the later views are never searched.
    missingId: {
      id = R.id.themeCharcoalGlow;
      RadioButton themeCharcoalGlow = ViewBindings.findChildViewById(rootView, id);
      if (themeCharcoalGlow == null) {
        break missingId;
      }

      id = R.id.themeCrimsonDusk;
      RadioButton themeCrimsonDusk = ViewBindings.findChildViewById(rootView, id);
      if (themeCrimsonDusk == null) {
        break missingId;
      }

      id = R.id.themeDark;
      RadioButton themeDark = ViewBindings.findChildViewById(rootView, id);
      if (themeDark == null) {
        break missingId;
      }

      id = R.id.themeDarkElectro;
      RadioButton themeDarkElectro = ViewBindings.findChildViewById(rootView, id);
      if (themeDarkElectro == null) {
        break missingId;
      }

      id = R.id.themeDarkSapphire;
      RadioButton themeDarkSapphire = ViewBindings.findChildViewById(rootView, id);
      if (themeDarkSapphire == null) {
        break missingId;
      }

      id = R.id.themeDefault;
      RadioButton themeDefault = ViewBindings.findChildViewById(rootView, id);
      if (themeDefault == null) {
        break missingId;
      }

      id = R.id.themeDialogTitle;
      TextView themeDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (themeDialogTitle == null) {
        break missingId;
      }

      id = R.id.themeMidnightMirage;
      RadioButton themeMidnightMirage = ViewBindings.findChildViewById(rootView, id);
      if (themeMidnightMirage == null) {
        break missingId;
      }

      id = R.id.themeNeoGalaxy;
      RadioButton themeNeoGalaxy = ViewBindings.findChildViewById(rootView, id);
      if (themeNeoGalaxy == null) {
        break missingId;
      }

      id = R.id.themeNoirRoyale;
      RadioButton themeNoirRoyale = ViewBindings.findChildViewById(rootView, id);
      if (themeNoirRoyale == null) {
        break missingId;
      }

      id = R.id.themeObsidianPulse;
      RadioButton themeObsidianPulse = ViewBindings.findChildViewById(rootView, id);
      if (themeObsidianPulse == null) {
        break missingId;
      }

      id = R.id.themePurpleVibe;
      RadioButton themePurpleVibe = ViewBindings.findChildViewById(rootView, id);
      if (themePurpleVibe == null) {
        break missingId;
      }

      // The group is looked up like any other child, and its absence fails binding just as a
      // missing button would.
      id = R.id.themeRadioGroup;
      RadioGroup themeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (themeRadioGroup == null) {
        break missingId;
      }

      id = R.id.themeVelvetAudio;
      RadioButton themeVelvetAudio = ViewBindings.findChildViewById(rootView, id);
      if (themeVelvetAudio == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new DialogThemeSelectionBinding((ConstraintLayout) rootView, themeCharcoalGlow,
          themeCrimsonDusk, themeDark, themeDarkElectro, themeDarkSapphire, themeDefault,
          themeDialogTitle, themeMidnightMirage, themeNeoGalaxy, themeNoirRoyale,
          themeObsidianPulse, themePurpleVibe, themeRadioGroup, themeVelvetAudio);
    }
    // getResourceName converts the stored integer into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
