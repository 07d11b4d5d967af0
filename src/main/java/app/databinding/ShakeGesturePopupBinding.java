/*
 * Gives typed access to the shake popup's views, including a media3 PlayerView for the live player
 * and a switch for the gesture. inflate builds a detached tree, and bind resolves seven children
 * by id in a fixed order. bind throws with the first absent id's name, or else wraps the children
 * with the LinearLayout root in a new holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The shake popup: title, live player, mute, on-air goods and the gesture switch.
 */
public final class ShakeGesturePopupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A media3 PlayerView; this class only keeps the reference and attaches no player to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final TextView goodsNameText;

  @NonNull
  public final TextView priceText;

  /**
   * Typed as CompoundButton, so any checkable subclass under this id passes the cast.
   */
  @NonNull
  public final CompoundButton gestureSwitch;

  private ShakeGesturePopupBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageButton closeButton, @NonNull PlayerView playerView, @NonNull ImageButton muteButton, @NonNull TextView goodsNameText, @NonNull TextView priceText, @NonNull CompoundButton gestureSwitch) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.playerView = playerView;
    this.muteButton = muteButton;
    this.goodsNameText = goodsNameText;
    this.priceText = priceText;
    this.gestureSwitch = gestureSwitch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static ShakeGesturePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the popup's own root comes back; parent only supplies layout
    // params.
    View root = inflater.inflate(LayoutIds.shakeGesturePopup, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static ShakeGesturePopupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break leaves the failing one for the message.
    int id;
    missingId: {
      id = IdResources.titleText;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.closeButton;
      ImageButton closeButton = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdResources.playerView;
      // The view under this id must be a PlayerView or a subclass, or the cast throws
      // ClassCastException rather than the missing-view exception.
      PlayerView playerView = (PlayerView) ViewFinder.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = IdResources.muteButton;
      ImageButton muteButton = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = IdResources.goodsNameText;
      TextView goodsNameText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (goodsNameText == null) {
        break missingId;
      }

      id = IdResources.priceText;
      TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Checked last: if playerView and gestureSwitch are both absent, only playerView is named,
      // because the block exits at the first null.
      id = IdResources.gestureSwitch;
      CompoundButton gestureSwitch = (CompoundButton) ViewFinder.findChildViewById(rootView, id);
      if (gestureSwitch == null) {
        break missingId;
      }

      // Reached only with all seven views found; the root cast is the last step that can throw.
      return new ShakeGesturePopupBinding((LinearLayout) rootView, titleText, closeButton, playerView, muteButton, goodsNameText, priceText, gestureSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
