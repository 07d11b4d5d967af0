/*
 * Binds a layout with an icon and a label, rooted in a ConstraintLayout, either through inflate,
 * which always delegates to bind, or through bind on an existing view. Bind looks up the icon and
 * then the label, and throws naming the first ID not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class ImageTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView labelText;

  private ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.imageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdResources.labelIcon;
      ImageView iconImage = (ImageView) ViewFinder.findChildView(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a looked-up child, so it is the same object
      // as rootView and needs no null check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = IdResources.labelText;
      TextView labelText = (TextView) ViewFinder.findChildView(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes the cast above throw ClassCastException before
      // this constructor is reached.
      return new ImageTextBinding((ConstraintLayout) rootView, iconImage, contentLayout, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
