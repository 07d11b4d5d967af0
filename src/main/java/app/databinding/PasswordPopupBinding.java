/*
 * Gives typed access to the password-change notice's three buttons. inflate builds the tree, and
 * bind resolves the buttons by id into a new holder, failing on the first that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The password-change notice: change now, next time, close.
 */
public final class PasswordPopupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnNextTime;

  @NonNull
  public final ImageButton btnClose;

  private PasswordPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree, @NonNull Button btnNextTime, @NonNull ImageButton btnClose) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnNextTime = btnNextTime;
    this.btnClose = btnClose;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static PasswordPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent at most supplies layout params, and the layout's own root comes
    // back for bind.
    View root = inflater.inflate(LayoutIds.passwordPopup, parent, false);
    // Callers that pass true must also pass a parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static PasswordPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id constants here are in snake case while the fields are in camel case, so renaming a
      // field does not change which id it is bound to.
      id = IdResources.btn_agree;
      Button btnAgree = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = IdResources.btn_next_time;
      Button btnNextTime = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnNextTime == null) {
        break missingId;
      }

      id = IdResources.btn_close;
      // btnClose is an ImageButton, unlike the two Buttons above, so a plain Button under this id
      // fails the cast with ClassCastException.
      ImageButton btnClose = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new PasswordPopupBinding((LinearLayout) rootView, btnAgree, btnNextTime, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
