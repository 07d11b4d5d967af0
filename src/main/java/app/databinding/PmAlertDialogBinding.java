/*
 * Gives typed access to an alert layout's title, message and OK button. inflate builds a detached
 * tree, and bind finds the three views by id in that order, throwing with the name of the first
 * one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * A title, a message and one OK button.
 */
public final class PmAlertDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final Button btnOk;

  private PmAlertDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvMessage, @NonNull Button btnOk) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.btnOk = btnOk;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static PmAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns this layout's root; parent, if any, only supplies
    // layout params.
    View root = inflater.inflate(LayoutIds.pmAlertDialog, parent, false);
    // Attaching needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static PmAlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup below reassigns id before searching, so after a break it names the failing view.
    // For example, a missing tvMessage leaves id at IdResources.tvMessage.
    int id;
    missingId: {
      id = IdResources.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = IdResources.tvMessage;
      TextView tvMessage = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = IdResources.btnOk;
      Button btnOk = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // All three views are present and typed at this point; only the root cast to LinearLayout
      // can still fail.
      return new PmAlertDialogBinding((LinearLayout) rootView, tvTitle, tvMessage, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
