/*
 * Binds a card rooted in a ConstraintLayout to eleven required children: five TextViews, two
 * ImageViews, a nested ConstraintLayout, a Button, an ImageButton and a plain divider View.
 * inflate creates the layout detached, optionally adds it to the parent, and passes it to bind.
 * Bind resolves each child by ID in declaration order and builds the binding only when none is
 * missing. Otherwise it throws a NullPointerException naming the first absent ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class TextCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView itemBannerImg;

  @NonNull
  public final TextView itemBannerTime;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button itemBuyBtn;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageButton itemPlayBtn;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView countText;

  private TextCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView itemBannerImg, @NonNull TextView itemBannerTime,
      @NonNull ConstraintLayout container, @NonNull Button itemBuyBtn,
      @NonNull TextView captionText, @NonNull View divider, @NonNull ImageView thumbImage,
      @NonNull ImageButton itemPlayBtn, @NonNull TextView timeText, @NonNull TextView countText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.itemBannerImg = itemBannerImg;
    this.itemBannerTime = itemBannerTime;
    this.container = container;
    this.itemBuyBtn = itemBuyBtn;
    this.captionText = captionText;
    this.divider = divider;
    this.thumbImage = thumbImage;
    this.itemPlayBtn = itemPlayBtn;
    this.timeText = timeText;
    this.countText = countText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; when attachToParent is true it is added below, so a null
    // parent with true throws from parent.addView.
    View root = inflater.inflate(LayoutIds.textCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break reports the first absent view; if the first four
    // children resolve but IdResources.itemBuyBtn does not, the last six lookups are skipped and
    // the message names itemBuyBtn.
    missingId: {
      id = IdResources.titleText;
      TextView titleText = (TextView) ViewFinder.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.itemBannerImg;
      ImageView itemBannerImg = (ImageView) ViewFinder.findChildView(rootView, id);
      if (itemBannerImg == null) {
        break missingId;
      }

      id = IdResources.itemBannerTime;
      TextView itemBannerTime = (TextView) ViewFinder.findChildView(rootView, id);
      if (itemBannerTime == null) {
        break missingId;
      }

      // container is looked up by ID like any other child and must be a ConstraintLayout; the root
      // is cast separately when the binding is built.
      id = IdResources.container;
      ConstraintLayout container = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdResources.itemBuyBtn;
      Button itemBuyBtn = (Button) ViewFinder.findChildView(rootView, id);
      if (itemBuyBtn == null) {
        break missingId;
      }

      id = IdResources.captionText;
      TextView captionText = (TextView) ViewFinder.findChildView(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = IdResources.divider;
      View divider = ViewFinder.findChildView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdResources.thumbImage;
      ImageView thumbImage = (ImageView) ViewFinder.findChildView(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = IdResources.itemPlayBtn;
      // itemPlayBtn must be an ImageButton while itemBuyBtn must be a Button, and a layout that
      // swaps these widget types makes the casts throw ClassCastException.
      ImageButton itemPlayBtn = (ImageButton) ViewFinder.findChildView(rootView, id);
      if (itemPlayBtn == null) {
        break missingId;
      }

      id = IdResources.timeText;
      TextView timeText = (TextView) ViewFinder.findChildView(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = IdResources.countText;
      TextView countText = (TextView) ViewFinder.findChildView(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup succeeded, so a non-ConstraintLayout
      // root fails last.
      return new TextCardBinding((ConstraintLayout) rootView, titleText, itemBannerImg, itemBannerTime,
          container, itemBuyBtn, captionText, divider, thumbImage, itemPlayBtn, timeText,
          countText);
    }
    // The resource name is resolved only on failure, turning the integer ID into a readable
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
