/*
 * Binds a card layout rooted in a ConstraintLayout to seventeen required children: a header view,
 * five RelativeLayout panels, five ImageViews, five TextViews and a FrameLayout. inflate creates
 * the layout detached, optionally adds it to the parent, and passes it to bind. Bind is the only
 * place a binding is constructed. It looks up every child by ID in declaration order and throws as
 * soon as one is absent. No accessor returns the root, so callers reach the content through the
 * public child fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class RelativeCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final RelativeLayout centerPanel;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final TextView rightTitle;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView myshopBadgeCountText;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final RelativeLayout trailingPanel;

  @NonNull
  public final TextView trailingText;

  private RelativeCardBinding(@NonNull ConstraintLayout rootView, @NonNull View headerView,
      @NonNull RelativeLayout leftPanel, @NonNull ImageView leftIcon, @NonNull TextView leftText,
      @NonNull ImageView centerIcon, @NonNull RelativeLayout centerPanel,
      @NonNull RelativeLayout rightPanel, @NonNull TextView rightTitle,
      @NonNull ImageView rightIcon, @NonNull TextView myshopBadgeCountText,
      @NonNull FrameLayout badgeFrame, @NonNull RelativeLayout bottomPanel,
      @NonNull ImageView bottomIcon, @NonNull TextView bottomText, @NonNull ImageView trailingIcon,
      @NonNull RelativeLayout trailingPanel, @NonNull TextView trailingText) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.leftPanel = leftPanel;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.centerIcon = centerIcon;
    this.centerPanel = centerPanel;
    this.rightPanel = rightPanel;
    this.rightTitle = rightTitle;
    this.rightIcon = rightIcon;
    this.myshopBadgeCountText = myshopBadgeCountText;
    this.badgeFrame = badgeFrame;
    this.bottomPanel = bottomPanel;
    this.bottomIcon = bottomIcon;
    this.bottomText = bottomText;
    this.trailingIcon = trailingIcon;
    this.trailingPanel = trailingPanel;
    this.trailingText = trailingText;
  }

  @NonNull
  public static RelativeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for layout parameters. With attachToParent true the
    // root is added afterwards, so a null parent then throws from parent.addView.
    View root = inflater.inflate(LayoutIds.relativeCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves it naming the missing view; if the
    // header and left panel resolve but IdResources.leftIcon does not, the remaining fourteen
    // lookups are skipped and the message names leftIcon.
    missingId: {
      // headerView is bound to IdResources.cardHeaderView, not an ID named headerView, and is kept
      // as a plain View so any view class is accepted under that ID.
      id = IdResources.cardHeaderView;
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = IdResources.leftPanel;
      RelativeLayout leftPanel = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = IdResources.leftIcon;
      ImageView leftIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = IdResources.leftText;
      TextView leftText = (TextView) ViewFinder.findChildView(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      // Lookups follow the constructor's parameter order rather than grouping each panel with its
      // contents. centerIcon is searched before centerPanel, so when both are missing the message
      // names centerIcon.
      id = IdResources.centerIcon;
      ImageView centerIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = IdResources.centerPanel;
      RelativeLayout centerPanel = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (centerPanel == null) {
        break missingId;
      }

      id = IdResources.rightPanel;
      RelativeLayout rightPanel = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = IdResources.rightTitle;
      TextView rightTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      id = IdResources.rightIcon;
      ImageView rightIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = IdResources.myshopBadgeCountText;
      TextView myshopBadgeCountText = (TextView) ViewFinder.findChildView(rootView, id);
      if (myshopBadgeCountText == null) {
        break missingId;
      }

      // badgeFrame is the only FrameLayout; a view of another class under IdResources.badgeFrame
      // throws ClassCastException instead of reaching the missing-ID path.
      id = IdResources.badgeFrame;
      FrameLayout badgeFrame = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = IdResources.bottomPanel;
      RelativeLayout bottomPanel = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = IdResources.bottomIcon;
      ImageView bottomIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = IdResources.bottomText;
      TextView bottomText = (TextView) ViewFinder.findChildView(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = IdResources.trailingIcon;
      ImageView trailingIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = IdResources.trailingPanel;
      RelativeLayout trailingPanel = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (trailingPanel == null) {
        break missingId;
      }

      id = IdResources.trailingText;
      TextView trailingText = (TextView) ViewFinder.findChildView(rootView, id);
      if (trailingText == null) {
        break missingId;
      }

      // The eighteen views are passed in the constructor's parameter order, and the root cast here
      // is the only check on the root's type.
      return new RelativeCardBinding((ConstraintLayout) rootView, headerView, leftPanel, leftIcon,
          leftText, centerIcon, centerPanel, rightPanel, rightTitle, rightIcon, myshopBadgeCountText,
          badgeFrame, bottomPanel, bottomIcon, bottomText, trailingIcon, trailingPanel,
          trailingText);
    }
    // The integer ID is turned into its package:type/entry resource name only on this failure
    // path, so the exception message names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
