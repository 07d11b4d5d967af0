/*
 * Gives typed access to the autoplay layout's three option rows and their check marks. inflate
 * builds the view tree and hands its root to bind. bind looks up six children by id in a fixed
 * order and passes them, with the root, to the private constructor. Each bind call makes a new
 * holder whose fields never change afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The three autoplay options, each a row with its check mark.
 */
public final class AutoplaySettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstOptionLayout;

  @NonNull
  public final ImageView firstOptionCheck;

  @NonNull
  public final LinearLayout secondOptionLayout;

  @NonNull
  public final ImageView secondOptionCheck;

  @NonNull
  public final LinearLayout thirdOptionLayout;

  @NonNull
  public final ImageView thirdOptionCheck;

  private AutoplaySettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstOptionLayout, @NonNull ImageView firstOptionCheck, @NonNull LinearLayout secondOptionLayout, @NonNull ImageView secondOptionCheck, @NonNull LinearLayout thirdOptionLayout, @NonNull ImageView thirdOptionCheck) {
    this.rootView = rootView;
    this.firstOptionLayout = firstOptionLayout;
    this.firstOptionCheck = firstOptionCheck;
    this.secondOptionLayout = secondOptionLayout;
    this.secondOptionCheck = secondOptionCheck;
    this.thirdOptionLayout = thirdOptionLayout;
    this.thirdOptionCheck = thirdOptionCheck;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static AutoplaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it while the
    // tree stays detached, so attaching is decided only by the flag below.
    View root = inflater.inflate(LayoutIds.autoplaySetting, parent, false);
    // A true flag reaches parent.addView, so a caller asking to attach must also pass a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static AutoplaySettingBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the id whose lookup failed.
    int id;
    // Order decides the message: if both secondOptionCheck and thirdOptionLayout are absent, the
    // break after secondOptionCheck fires first and only that id is named.
    missingId: {
      id = IdResources.firstOptionLayout;
      LinearLayout firstOptionLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (firstOptionLayout == null) {
        break missingId;
      }

      id = IdResources.firstOptionCheck;
      ImageView firstOptionCheck = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (firstOptionCheck == null) {
        break missingId;
      }

      id = IdResources.secondOptionLayout;
      LinearLayout secondOptionLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (secondOptionLayout == null) {
        break missingId;
      }

      id = IdResources.secondOptionCheck;
      ImageView secondOptionCheck = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (secondOptionCheck == null) {
        break missingId;
      }

      id = IdResources.thirdOptionLayout;
      LinearLayout thirdOptionLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (thirdOptionLayout == null) {
        break missingId;
      }

      id = IdResources.thirdOptionCheck;
      ImageView thirdOptionCheck = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (thirdOptionCheck == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null. A view that is present but of the wrong
      // class fails its cast above with ClassCastException, and so does a root that is not a
      // LinearLayout.
      return new AutoplaySettingBinding((LinearLayout) rootView, firstOptionLayout, firstOptionCheck, secondOptionLayout, secondOptionCheck, thirdOptionLayout, thirdOptionCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
