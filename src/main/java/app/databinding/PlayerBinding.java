/*
 * Binds the player screen, rooted in a ConstraintLayout, to fifteen required children: four
 * ConstraintLayout-typed or plain header, content, slide and footer views, two line views, a dim
 * view, an exit ImageView, a LinearLayout control bar, progress, touch and empty views, a Lottie
 * animation view, an HnsPlayerCustomLayout and a RecyclerView. inflate creates the layout
 * detached, optionally adds it to the parent, and then delegates to bind. Bind resolves each child
 * by ID in declaration order and builds the binding only when none is null. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerCustomLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class PlayerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View backgroundLine;

  @NonNull
  public final View activeLine;

  @NonNull
  public final View dim;

  @NonNull
  public final ImageView exit;

  @NonNull
  public final LinearLayout controlBar;

  @NonNull
  public final View progressView;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final View touchArea;

  @NonNull
  public final HnsPlayerCustomLayout playerLayout;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ConstraintLayout slideLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final RecyclerView recyclerList;

  private PlayerBinding(@NonNull ConstraintLayout rootView, @NonNull View headerView,
      @NonNull ConstraintLayout contentLayout, @NonNull View backgroundLine,
      @NonNull View activeLine, @NonNull View dim, @NonNull ImageView exit,
      @NonNull LinearLayout controlBar, @NonNull View progressView,
      @NonNull LottieAnimationView loadingAnimation, @NonNull View touchArea,
      @NonNull HnsPlayerCustomLayout playerLayout, @NonNull View emptyView,
      @NonNull ConstraintLayout slideLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull RecyclerView recyclerList) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.contentLayout = contentLayout;
    this.backgroundLine = backgroundLine;
    this.activeLine = activeLine;
    this.dim = dim;
    this.exit = exit;
    this.controlBar = controlBar;
    this.progressView = progressView;
    this.loadingAnimation = loadingAnimation;
    this.touchArea = touchArea;
    this.playerLayout = playerLayout;
    this.emptyView = emptyView;
    this.slideLayout = slideLayout;
    this.footerLayout = footerLayout;
    this.recyclerList = recyclerList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout parameters during inflation; attaching happens next, and
    // attachToParent true with a null parent throws from parent.addView.
    View root = inflater.inflate(LayoutIds.player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so if every view through loadingAnimation resolves but
    // touchArea does not, the break leaves id at IdResources.touchArea, the last five lookups are
    // skipped, and the message names touchArea.
    missingId: {
      id = IdResources.headerView;
      // headerView, both dividers, dim, progressView, touchArea and emptyView are held as
      // plain View with no cast, so any view class under these IDs is accepted.
      View headerView = ViewFinder.findChildView(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // Typed lookups are cast before the null check; a null result passes the cast unchanged and
      // reaches the missing-ID path, while a view of the wrong type throws ClassCastException
      // instead.
      id = IdResources.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdResources.backgroundLine;
      View backgroundLine = ViewFinder.findChildView(rootView, id);
      if (backgroundLine == null) {
        break missingId;
      }

      id = IdResources.activeLine;
      View activeLine = ViewFinder.findChildView(rootView, id);
      if (activeLine == null) {
        break missingId;
      }

      id = IdResources.dim;
      View dim = ViewFinder.findChildView(rootView, id);
      if (dim == null) {
        break missingId;
      }

      id = IdResources.exit;
      ImageView exit = (ImageView) ViewFinder.findChildView(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = IdResources.controlBar;
      LinearLayout controlBar = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = IdResources.progressView;
      View progressView = ViewFinder.findChildView(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = IdResources.loadingAnimation;
      LottieAnimationView loadingAnimation =
          (LottieAnimationView) ViewFinder.findChildView(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = IdResources.touchArea;
      View touchArea = ViewFinder.findChildView(rootView, id);
      if (touchArea == null) {
        break missingId;
      }

      id = IdResources.playerLayout;
      // The view under IdResources.playerLayout must be an HnsPlayerCustomLayout or a subclass,
      // and the same holds for the Lottie and RecyclerView casts.
      HnsPlayerCustomLayout playerLayout =
          (HnsPlayerCustomLayout) ViewFinder.findChildView(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = IdResources.emptyView;
      View emptyView = ViewFinder.findChildView(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = IdResources.slideLayout;
      ConstraintLayout slideLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = IdResources.footerLayout;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = IdResources.recyclerList;
      RecyclerView recyclerList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // The root is cast only here, after all fifteen children are found, so a root of another
      // type fails last.
      return new PlayerBinding((ConstraintLayout) rootView, headerView, contentLayout, backgroundLine,
          activeLine, dim, exit, controlBar, progressView, loadingAnimation,
          touchArea, playerLayout, emptyView, slideLayout, footerLayout, recyclerList);
    }
    // getResourceName turns the integer ID into its full package:type/entry name so the message is
    // readable; it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
