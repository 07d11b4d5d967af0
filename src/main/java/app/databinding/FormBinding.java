/*
 * Wraps a form layout whose root is a RelativeLayout and exposes eight required child views as
 * public final fields. Both inflate overloads create the layout and pass its root to bind. Bind is
 * the only place a binding is constructed. It looks up each child by resource ID in declaration
 * order and throws as soon as one lookup returns null, so a returned binding never holds a null
 * view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class FormBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final View separator;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView noticeText;

  private FormBinding(@NonNull RelativeLayout rootView, @NonNull Button firstButton,
      @NonNull View separator, @NonNull Button secondButton, @NonNull CheckBox agreeCheckBox,
      @NonNull TextView agreeText, @NonNull Button thirdButton, @NonNull TextView detailText,
      @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.separator = separator;
    this.secondButton = secondButton;
    this.agreeCheckBox = agreeCheckBox;
    this.agreeText = agreeText;
    this.thirdButton = thirdButton;
    this.detailText = detailText;
    this.noticeText = noticeText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false leaves the root detached, and the inflater then has no
    // parent to build the root's layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can fit layout parameters to it; attaching is
    // always left to the next step, and attachToParent true with a null parent makes
    // parent.addView throw a NullPointerException.
    View root = inflater.inflate(LayoutIds.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being searched, so breaking out of this labeled block
    // leaves it naming the first missing view; if firstButton and separator resolve but
    // secondButton does not, the later five lookups are skipped and the message names
    // IdResources.secondButton.
    missingId: {
      id = IdResources.firstButton;
      Button firstButton = (Button) ViewFinder.findChildView(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = IdResources.separator;
      View separator = ViewFinder.findChildView(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = IdResources.secondButton;
      Button secondButton = (Button) ViewFinder.findChildView(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = IdResources.agreeCheckBox;
      CheckBox agreeCheckBox = (CheckBox) ViewFinder.findChildView(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = IdResources.agreeText;
      TextView agreeText = (TextView) ViewFinder.findChildView(rootView, id);
      if (agreeText == null) {
        break missingId;
      }

      id = IdResources.thirdButton;
      Button thirdButton = (Button) ViewFinder.findChildView(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = IdResources.detailText;
      TextView detailText = (TextView) ViewFinder.findChildView(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = IdResources.noticeText;
      TextView noticeText = (TextView) ViewFinder.findChildView(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      // The casts here and above throw ClassCastException rather than the missing-ID error when a
      // view exists under an ID but has another type, including a root that is not a
      // RelativeLayout.
      return new FormBinding((RelativeLayout) rootView, firstButton, separator, secondButton,
          agreeCheckBox, agreeText, thirdButton, detailText, noticeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
