/*
 * Gives typed access to the sleep-timer dialog layout from R.layout.timer_dialog, rooted at a
 * LinearLayout. The inflate methods build the view tree and pass its root to bind. bind resolves
 * ten required child views: two buttons, a radio group with five radio buttons, and a custom-time
 * input with its enclosing layout. All of them are returned in one object whose fields never
 * change. The views are only looked up here, with no listeners or state attached, so reading the
 * selected radio button or the input text is left to the caller through these fields.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class TimerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelTimerBtn;

  @NonNull
  public final EditText customTimerInput;

  /**
   * Kept as its own field, separate from customTimerInput, so callers can handle the container and
   * the text box on their own.
   */
  @NonNull
  public final LinearLayout customTimerLayout;

  @NonNull
  public final Button setTimerBtn;

  @NonNull
  public final RadioButton timer15Min;

  @NonNull
  public final RadioButton timer30Min;

  @NonNull
  public final RadioButton timer60Min;

  @NonNull
  public final RadioButton timerCustom;

  @NonNull
  public final RadioButton timerOff;

  /**
   * Group holding the five radio buttons above; checking its selection gives the chosen option,
   * while the buttons themselves are exposed for direct checks.
   */
  @NonNull
  public final RadioGroup timerRadioGroup;

  private TimerDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelTimerBtn,
      @NonNull EditText customTimerInput, @NonNull LinearLayout customTimerLayout,
      @NonNull Button setTimerBtn, @NonNull RadioButton timer15Min, @NonNull RadioButton timer30Min,
      @NonNull RadioButton timer60Min, @NonNull RadioButton timerCustom,
      @NonNull RadioButton timerOff, @NonNull RadioGroup timerRadioGroup) {
    this.rootView = rootView;
    this.cancelTimerBtn = cancelTimerBtn;
    this.customTimerInput = customTimerInput;
    this.customTimerLayout = customTimerLayout;
    this.setTimerBtn = setTimerBtn;
    this.timer15Min = timer15Min;
    this.timer30Min = timer30Min;
    this.timer60Min = timer60Min;
    this.timerCustom = timerCustom;
    this.timerOff = timerOff;
    this.timerRadioGroup = timerRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, which suits a dialog whose
    // content view is set separately.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the dialog's root LinearLayout; attaching is done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.timer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // Ten lookups run in a fixed order, and each one overwrites id before searching, so after a
    // break the variable names exactly the first view that was not found.
    missingId: {
      id = R.id.cancelTimerBtn;
      Button cancelTimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelTimerBtn == null) {
        break missingId;
      }

      id = R.id.customTimerInput;
      EditText customTimerInput = ViewBindings.findChildViewById(rootView, id);
      if (customTimerInput == null) {
        break missingId;
      }

      id = R.id.customTimerLayout;
      LinearLayout customTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (customTimerLayout == null) {
        break missingId;
      }

      id = R.id.setTimerBtn;
      Button setTimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (setTimerBtn == null) {
        break missingId;
      }

      id = R.id.timer15Min;
      // Each radio button is looked up from rootView directly rather than from timerRadioGroup, so
      // nesting inside the group does not change how it is found.
      RadioButton timer15Min = ViewBindings.findChildViewById(rootView, id);
      if (timer15Min == null) {
        break missingId;
      }

      id = R.id.timer30Min;
      RadioButton timer30Min = ViewBindings.findChildViewById(rootView, id);
      if (timer30Min == null) {
        break missingId;
      }

      id = R.id.timer60Min;
      RadioButton timer60Min = ViewBindings.findChildViewById(rootView, id);
      if (timer60Min == null) {
        break missingId;
      }

      id = R.id.timerCustom;
      RadioButton timerCustom = ViewBindings.findChildViewById(rootView, id);
      if (timerCustom == null) {
        break missingId;
      }

      id = R.id.timerOff;
      RadioButton timerOff = ViewBindings.findChildViewById(rootView, id);
      if (timerOff == null) {
        break missingId;
      }

      id = R.id.timerRadioGroup;
      RadioGroup timerRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (timerRadioGroup == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new TimerDialogBinding((LinearLayout) rootView, cancelTimerBtn, customTimerInput,
          customTimerLayout, setTimerBtn, timer15Min, timer30Min, timer60Min, timerCustom,
          timerOff, timerRadioGroup);
    }
    // getResourceName reports the full resource name of the missing id, and the lookup failure is
    // thrown as a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
