/*
 * Gives typed access to the waiting-room dialog's views. The one-argument inflate feeds the
 * three-argument one with no parent, and every path ends in bind. bind finds five children by id,
 * stops at the first one absent, and otherwise wraps them with the LinearLayout root in a new
 * holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The waiting-room dialog: wait time, queue count, progress and cancel.
 */
public final class DialogQuavifenBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutNotice;

  @NonNull
  public final TextView tvWaitTime;

  @NonNull
  public final TextView tvWaitCount;

  @NonNull
  public final ProgressBar progressWait;

  @NonNull
  public final Button btnCancel;

  private DialogQuavifenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutNotice, @NonNull TextView tvWaitTime, @NonNull TextView tvWaitCount, @NonNull ProgressBar progressWait, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.layoutNotice = layoutNotice;
    this.tvWaitTime = tvWaitTime;
    this.tvWaitCount = tvWaitCount;
    this.progressWait = progressWait;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuavifenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to take layout params from. The root's layout_
    // attributes in the XML are therefore dropped, and whoever shows the view sets its size.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static DialogQuavifenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root, since attachToRoot is false; the flag below decides whether
    // to attach.
    View root = inflater.inflate(LayoutIds.dialogQuavifen, parent, false);
    // Only callers of this overload can attach, and they must pass a non-null parent to do so.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static DialogQuavifenBinding bind(@NonNull View rootView) {
    // Left unassigned until the first lookup; each step overwrites it, so a break leaves the
    // failing id behind.
    int id;
    missingId: {
      id = IdResources.layoutNotice;
      LinearLayout layoutNotice = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

      id = IdResources.tvWaitTime;
      TextView tvWaitTime = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvWaitTime == null) {
        break missingId;
      }

      id = IdResources.tvWaitCount;
      TextView tvWaitCount = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvWaitCount == null) {
        break missingId;
      }

      id = IdResources.progressWait;
      ProgressBar progressWait = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressWait == null) {
        break missingId;
      }

      // btnCancel is checked last, so it is reported only when the four views above it are all
      // present.
      id = IdResources.btnCancel;
      Button btnCancel = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Each view was cast to its declared type at lookup; the root must be a LinearLayout or this
      // cast throws.
      return new DialogQuavifenBinding((LinearLayout) rootView, layoutNotice, tvWaitTime, tvWaitCount, progressWait, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
