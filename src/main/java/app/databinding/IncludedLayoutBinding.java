/*
 * Gives typed access to the layout holding the debug URL text and the main search view. inflate
 * builds the tree, and bind checks the two children in order and throws on the first that is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.velravio.presentation.main.search.MainGNBSearchView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The search bar included in the main layout: the debug URL line and the search view.
 */
public final class IncludedLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView debugUrl;

  @NonNull
  public final MainGNBSearchView mainSearch;

  private IncludedLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView debugUrl, @NonNull MainGNBSearchView mainSearch) {
    this.rootView = rootView;
    this.debugUrl = debugUrl;
    this.mainSearch = mainSearch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static IncludedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is this layout's root, not the parent; parent
    // only supplies layout params.
    View root = inflater.inflate(LayoutIds.includedLayout, parent, false);
    // A true flag requires a non-null parent, since attaching calls parent.addView directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static IncludedLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdResources.debugUrl;
      TextView debugUrl = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (debugUrl == null) {
        break missingId;
      }

      id = IdResources.mainSearch;
      // The found view must be a MainGNBSearchView or a subclass, or the cast throws
      // ClassCastException. debugUrl is checked first, so if both are absent only debugUrl is
      // named.
      MainGNBSearchView mainSearch = (MainGNBSearchView) ViewFinder.findChildViewById(rootView, id);
      if (mainSearch == null) {
        break missingId;
      }

      return new IncludedLayoutBinding((LinearLayout) rootView, debugUrl, mainSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
