/*
 * Binds the side-menu layout. inflate builds the view tree from LayoutIds.sideMenu and hands its
 * root to bind. bind finds the web view by IdResources.sideMenuWebview and keeps both views in
 * final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The side menu page: one web view.
 */
public final class SideMenuBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView sideMenuWebview;

  private SideMenuBinding(@NonNull FrameLayout rootView, @NonNull WebView sideMenuWebview) {
    this.rootView = rootView;
    this.sideMenuWebview = sideMenuWebview;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching still lets the inflater build the root's layout params
    // from parent. A true attachToParent needs a non-null parent, because addView is then called
    // on it.
    View root = inflater.inflate(LayoutIds.sideMenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static SideMenuBinding bind(@NonNull View rootView) {
    int id;
    // A found view returns from inside this block, so only the break reaches the throw below.
    missingId: {
      id = IdResources.sideMenuWebview;
      WebView sideMenuWebview = (WebView) ViewFinder.findChildViewById(rootView, id);
      if (sideMenuWebview == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new SideMenuBinding((FrameLayout) rootView, sideMenuWebview);
    }
    // getResourceName gives the full name, such as package:id/sideMenuWebview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
