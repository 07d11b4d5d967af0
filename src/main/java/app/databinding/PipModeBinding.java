/*
 * Gives typed access to the single web view of the picture-in-picture layout, whose root is a
 * FrameLayout rather than a LinearLayout. Every inflate path ends in bind, which needs just that
 * one child.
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
 * The picture-in-picture live page: one web view.
 */
public final class PipModeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  private PipModeBinding(@NonNull FrameLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PipModeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from the XML are not kept and the
    // caller sizes the view.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static PipModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the FrameLayout root itself is returned for bind to cast.
    View root = inflater.inflate(LayoutIds.pipMode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static PipModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdResources.webView;
      WebView webView = (WebView) ViewFinder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout here; any other root type throws ClassCastException once
      // the web view is found.
      return new PipModeBinding((FrameLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
