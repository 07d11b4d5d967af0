/*
 * Binds a search bar rooted in a ConstraintLayout to title and count texts, a LinearLayout filter
 * bar, a search icon and a MainGNBSearchView. Only bind is offered, so the caller must supply a
 * view that is already inflated. Bind resolves the five children by ID in order and throws a
 * NullPointerException naming the first one not found.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velravio.presentation.main.search.MainGNBSearchView;

import app.resources2.IdResources;
import app.util.ViewFinder;

public final class SearchBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout filterBar;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final MainGNBSearchView searchView;

  private SearchBarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView countText, @NonNull LinearLayout filterBar, @NonNull ImageView searchIcon,
      @NonNull MainGNBSearchView searchView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.countText = countText;
    this.filterBar = filterBar;
    this.searchIcon = searchIcon;
    this.searchView = searchView;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    // If the title and count texts resolve but IdResources.filterBar does not, the break leaves id
    // at filterBar, the icon and search view are never searched, and the message names filterBar.
    missingId: {
      id = IdResources.searchTitleText;
      TextView titleText = (TextView) ViewFinder.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.searchCountText;
      TextView countText = (TextView) ViewFinder.findChildView(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = IdResources.filterBar;
      LinearLayout filterBar = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = IdResources.searchIcon;
      ImageView searchIcon = (ImageView) ViewFinder.findChildView(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = IdResources.searchView;
      // The view under IdResources.searchView must be a MainGNBSearchView or subclass; any other
      // class throws ClassCastException rather than the missing-ID error.
      MainGNBSearchView searchView = (MainGNBSearchView) ViewFinder.findChildView(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The passed view must itself be a ConstraintLayout, since the root is cast here without a
      // check.
      return new SearchBarBinding((ConstraintLayout) rootView, titleText, countText, filterBar,
          searchIcon, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
