/*
 * Wraps the selection screen layout, giving typed access to its back button, instruction text, a
 * LinearLayout, the search card and search view, and the list. Both inflate overloads build the
 * tree from that layout and hand it to bind, which resolves the six ids in field order and throws
 * for the first one it cannot find. Instances exist only after every lookup succeeds, so each
 * public field can be used without null checks. getRoot returns the ConstraintLayout root.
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
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

public final class ActivitySelectionModernBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtnSA;

  @NonNull
  public final TextView instructionText;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CardView searchCardView;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView. The lookup result is cast to
   * this type, so the layout must use this class or bind throws ClassCastException.
   */
  @NonNull
  public final SearchView searchViewSA;

  @NonNull
  public final RecyclerView selectionRV;

  private ActivitySelectionModernBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtnSA, @NonNull TextView instructionText,
      @NonNull LinearLayout linearLayout, @NonNull CardView searchCardView,
      @NonNull SearchView searchViewSA, @NonNull RecyclerView selectionRV) {
    this.rootView = rootView;
    this.backBtnSA = backBtnSA;
    this.instructionText = instructionText;
    this.linearLayout = linearLayout;
    this.searchCardView = searchCardView;
    this.searchViewSA = searchViewSA;
    this.selectionRV = selectionRV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectionModernBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectionModernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the new root, so bind searches the layout rather
    // than the parent, which only lends its layout params.
    View root = inflater.inflate(R.layout.activity_selection_modern, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectionModernBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each null lookup breaks out here past the return, leaving id at the view that was missing.
    missingId: {
      id = R.id.backBtnSA;
      ImageButton backBtnSA = ViewBindings.findChildViewById(rootView, id);
      if (backBtnSA == null) {
        break missingId;
      }

      id = R.id.instructionText;
      TextView instructionText = ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.searchCardView;
      CardView searchCardView = ViewBindings.findChildViewById(rootView, id);
      if (searchCardView == null) {
        break missingId;
      }

      id = R.id.searchViewSA;
      SearchView searchViewSA = ViewBindings.findChildViewById(rootView, id);
      if (searchViewSA == null) {
        break missingId;
      }

      id = R.id.selectionRV;
      RecyclerView selectionRV = ViewBindings.findChildViewById(rootView, id);
      if (selectionRV == null) {
        break missingId;
      }

      // All six views were found. A root that is not a ConstraintLayout makes this cast throw
      // ClassCastException.
      return new ActivitySelectionModernBinding((ConstraintLayout) rootView, backBtnSA,
          instructionText, linearLayout, searchCardView, searchViewSA, selectionRV);
    }
    // Resolves id to a name like <package>:id/selectionRV for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
