/*
 * Binds an option layout rooted in a ConstraintLayout that holds a body layout, a divider, three
 * buttons, a check box and two texts. Both inflate overloads inflate the layout and hand the root
 * to bind. Bind resolves each child by ID in field order and constructs the binding only after all
 * eight lookups succeed. Otherwise it throws a NullPointerException that names the first missing
 * ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class OptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button centerButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private OptionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bodyLayout,
      @NonNull View divider, @NonNull Button leftButton, @NonNull Button centerButton,
      @NonNull Button rightButton, @NonNull CheckBox checkBox, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.divider = divider;
    this.leftButton = leftButton;
    this.centerButton = centerButton;
    this.rightButton = rightButton;
    this.checkBox = checkBox;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is returned detached, and no parent is available for
    // generating its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true, the root is added below, so a
    // null parent with true fails in parent.addView.
    View root = inflater.inflate(LayoutIds.option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so at a break it names the view that was not found; if
    // bodyLayout and divider resolve but IdResources.firstButton does not, the five remaining
    // lookups never run and the message names firstButton.
    missingId: {
      id = IdResources.bodyLayout;
      ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = IdResources.optionDivider;
      View divider = ViewFinder.findChildView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Several fields bind IDs under other names: leftButton uses firstButton, rightButton uses
      // secondButton, checkBox uses agreeCheckBox, and the two texts use agreeText and detailText,
      // the same IDs FormBinding looks up.
      id = IdResources.firstButton;
      Button leftButton = (Button) ViewFinder.findChildView(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = IdResources.centerButton;
      Button centerButton = (Button) ViewFinder.findChildView(rootView, id);
      if (centerButton == null) {
        break missingId;
      }

      id = IdResources.secondButton;
      Button rightButton = (Button) ViewFinder.findChildView(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = IdResources.agreeCheckBox;
      CheckBox checkBox = (CheckBox) ViewFinder.findChildView(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdResources.agreeText;
      TextView firstText = (TextView) ViewFinder.findChildView(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = IdResources.detailText;
      TextView secondText = (TextView) ViewFinder.findChildView(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root cast is the only check on the root's type, and a non-ConstraintLayout root throws
      // ClassCastException here.
      return new OptionBinding((ConstraintLayout) rootView, bodyLayout, divider, leftButton,
          centerButton, rightButton, checkBox, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
