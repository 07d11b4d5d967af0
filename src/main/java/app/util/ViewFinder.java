package app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * The child lookup the hand-written bindings use (androidx.viewbinding's ViewBindings, which no
 * registry here serves): a direct child of the root with the id, else the first match found
 * below each child in turn.
 */
public final class ViewFinder {

  private ViewFinder() {
  }

  public static View findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  public static View findChildView(View rootView, int id) {
    return findChildViewById(rootView, id);
  }
}
