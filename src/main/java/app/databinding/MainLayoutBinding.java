/*
 * Binds the main screen layout: a FrameLayout root with twenty-eight required children, ranging
 * from plain Android widgets to library views such as LottieAnimationView and AppBarLayout and the
 * app's own pager, refresh, menu, footer and player views. Either inflate overload creates the
 * tree from LayoutIds.mainLayout and hands the root to bind. bind walks the children in one fixed
 * order, nesting each lookup inside the previous success, and passes the child under searchView to
 * IncludedLayoutBinding.bind. It returns a populated binding or throws for the first child it
 * cannot find, so the binding is built only after every lookup has succeeded.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerLayout;
import com.velravio.presentation.main.pager.InfiniteViewPager;
import com.velravio.presentation.main.pager.PagerSlidingTabStrip;
import com.velravio.presentation.main.pager.PullRefreshLayout;
import com.velravio.presentation.main.view.FooterView;
import com.velravio.presentation.main.view.MainContainerView;
import com.velravio.presentation.menu.SideMenuView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class MainLayoutBinding {

    /**
     * Private and reachable only through getRoot; it is the very view passed to bind, cast to
     * FrameLayout.
     */
    private final FrameLayout root;

    public final LinearLayout topLayout;

    public final ImageView backButton;

    public final TextView titleText;

    public final ImageView closeButton;

    public final TextView subtitleText;

    public final TextView countText;

    public final ProgressBar progressBar;

    public final FooterView footerview;

    /**
     * A nested binding for the included sub-layout. It is built from the view found under
     * searchView, not stored as a plain view.
     */
    public final IncludedLayoutBinding searchView;

    public final HnsPlayerLayout hnsPlayer;

    public final LinearLayout sideLayout;

    public final LottieAnimationView lottieIndicator;

    public final AppBarLayout mainAppBarLayout;

    public final MainContainerView mainContainer;

    public final PullRefreshLayout pullRefresh;

    public final SideMenuView menuView;

    public final ProgressBar detailProgressBar;

    public final ImageView topButton;

    public final PagerSlidingTabStrip tabLayout;

    public final InfiniteViewPager viewPager;

    public final ImageView splashView;

    /**
     * Kept as a plain View, so bind applies no cast and any widget class under
     * IdResources.hnspayLoading is accepted.
     */
    public final View hnspayLoading;

    public final LinearLayout adBannerContainer;

    public final ImageView adProductImage;

    public final TextView adGoodsName;

    public final TextView adPrice;

    public final TextView adDiscountRate;

    /**
     * Like hnspayLoading, this is stored untyped, so callers that need a specific widget class
     * must cast it themselves.
     */
    public final View adBadge;

    /**
     * Parameter order mirrors the lookup order in bind and the single call at the end of it.
     * Several neighbouring parameters share a type (three TextViews in a row near the end, for
     * example), so a swap here would compile and assign views to the wrong fields.
     */
    private MainLayoutBinding(FrameLayout root,
                              LinearLayout topLayout,
                              ImageView backButton,
                              TextView titleText,
                              ImageView closeButton,
                              TextView subtitleText,
                              TextView countText,
                              ProgressBar progressBar,
                              FooterView footerview,
                              IncludedLayoutBinding searchView,
                              HnsPlayerLayout hnsPlayer,
                              LinearLayout sideLayout,
                              LottieAnimationView lottieIndicator,
                              AppBarLayout mainAppBarLayout,
                              MainContainerView mainContainer,
                              PullRefreshLayout pullRefresh,
                              SideMenuView menuView,
                              ProgressBar detailProgressBar,
                              ImageView topButton,
                              PagerSlidingTabStrip tabLayout,
                              InfiniteViewPager viewPager,
                              ImageView splashView,
                              View hnspayLoading,
                              LinearLayout adBannerContainer,
                              ImageView adProductImage,
                              TextView adGoodsName,
                              TextView adPrice,
                              TextView adDiscountRate,
                              View adBadge) {
        this.root = root;
        this.topLayout = topLayout;
        this.backButton = backButton;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.progressBar = progressBar;
        this.footerview = footerview;
        this.searchView = searchView;
        this.hnsPlayer = hnsPlayer;
        this.sideLayout = sideLayout;
        this.lottieIndicator = lottieIndicator;
        this.mainAppBarLayout = mainAppBarLayout;
        this.mainContainer = mainContainer;
        this.pullRefresh = pullRefresh;
        this.menuView = menuView;
        this.detailProgressBar = detailProgressBar;
        this.topButton = topButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.splashView = splashView;
        this.hnspayLoading = hnspayLoading;
        this.adBannerContainer = adBannerContainer;
        this.adProductImage = adProductImage;
        this.adGoodsName = adGoodsName;
        this.adPrice = adPrice;
        this.adDiscountRate = adDiscountRate;
        this.adBadge = adBadge;
    }

    /**
     * No-parent overload: it passes null and false, so the root's layout_ attributes have no
     * parent to build layout params against, and the caller must place the returned root itself.
     */
    public static MainLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Builds the tree, optionally attaches it, then binds. Because addView runs before bind, a
     * bind exception leaves the new view already added to parent.
     */
    public static MainLayoutBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent,
                                            boolean attachToParent) {
        // Passing false keeps the inflater from attaching; this method's own boolean decides
        // attachment instead, through the addView below.
        View view = inflater.inflate(LayoutIds.mainLayout, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null; the
            // one-argument overload avoids this by passing false.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The twenty-eight lookups run in the order the constructor lists its parameters, and each
     * later lookup is reached only when every earlier one returned non-null. All of them search
     * from the same root view, so the order matters only for which missing id is reported, not for
     * what is found.
     */
    public static MainLayoutBinding bind(View view) {
        int topId = IdResources.topLayout;
        // A null result casts without error, so a missing topLayout reaches the null check below.
        // A view of another class under this id fails here with ClassCastException.
        LinearLayout topLayout = (LinearLayout) ViewFinder.findChildViewById(view, topId);
        // Copying topId into id lets the error path at the end name topLayout when even the first
        // lookup fails.
        int id = topId;
        if (topLayout != null) {
            id = IdResources.backButton;
            // backButton and closeButton are ImageViews, not Buttons, so the layout must give them
            // ImageView or a subclass.
            ImageView backButton = (ImageView) ViewFinder.findChildViewById(view, id);
            if (backButton != null) {
                id = IdResources.titleText;
                TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
                if (titleText != null) {
                    id = IdResources.closeButton;
                    ImageView closeButton = (ImageView) ViewFinder.findChildViewById(view, id);
                    if (closeButton != null) {
                        id = IdResources.subtitleText;
                        TextView subtitleText = (TextView) ViewFinder.findChildViewById(view, id);
                        if (subtitleText != null) {
                            id = IdResources.countText;
                            TextView countText = (TextView) ViewFinder.findChildViewById(view, id);
                            if (countText != null) {
                                id = IdResources.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, id);
                                if (progressBar != null) {
                                    id = IdResources.footerview;
                                    // FooterView, and later HnsPlayerLayout, MainContainerView,
                                    // PullRefreshLayout, SideMenuView, PagerSlidingTabStrip and
                                    // InfiniteViewPager, are the app's own view classes. The
                                    // layout must declare those classes, or subclasses of them,
                                    // for these casts to pass.
                                    FooterView footerview = (FooterView) ViewFinder.findChildViewById(view, id);
                                    if (footerview != null) {
                                        id = IdResources.searchView;
                                        // Fetched as an untyped View because it is passed on whole
                                        // to the nested binding rather than stored directly.
                                        View includedView = ViewFinder.findChildViewById(view, id);
                                        if (includedView != null) {
                                            // IncludedLayoutBinding.bind runs before hnsPlayer is
                                            // looked up. If it throws, that exception leaves this
                                            // method unchanged and none of the later children are
                                            // searched.
                                            IncludedLayoutBinding searchView = IncludedLayoutBinding.bind(includedView);
                                            // From here id again tracks the outer layout's
                                            // children; the included layout's ids are never
                                            // written to id.
                                            id = IdResources.hnsPlayer;
                                            HnsPlayerLayout hnsPlayer = (HnsPlayerLayout) ViewFinder.findChildViewById(view, id);
                                            if (hnsPlayer != null) {
                                                id = IdResources.sideLayout;
                                                LinearLayout sideLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                if (sideLayout != null) {
                                                    id = IdResources.lottieIndicator;
                                                    LottieAnimationView lottieIndicator = (LottieAnimationView) ViewFinder.findChildViewById(view, id);
                                                    if (lottieIndicator != null) {
                                                        id = IdResources.mainAppBarLayout;
                                                        AppBarLayout mainAppBarLayout = (AppBarLayout) ViewFinder.findChildViewById(view, id);
                                                        if (mainAppBarLayout != null) {
                                                            id = IdResources.mainContainer;
                                                            MainContainerView mainContainer = (MainContainerView) ViewFinder.findChildViewById(view, id);
                                                            if (mainContainer != null) {
                                                                id = IdResources.pullRefresh;
                                                                PullRefreshLayout pullRefresh = (PullRefreshLayout) ViewFinder.findChildViewById(view, id);
                                                                if (pullRefresh != null) {
                                                                    id = IdResources.menuView;
                                                                    SideMenuView menuView = (SideMenuView) ViewFinder.findChildViewById(view, id);
                                                                    if (menuView != null) {
                                                                        id = IdResources.detailProgressBar;
                                                                        // detailProgressBar is a second ProgressBar under
                                                                        // its own id. Swapping it with progressBar would
                                                                        // still compile, since both share a type.
                                                                        ProgressBar detailProgressBar = (ProgressBar) ViewFinder.findChildViewById(view, id);
                                                                        if (detailProgressBar != null) {
                                                                            id = IdResources.topButton;
                                                                            ImageView topButton = (ImageView) ViewFinder.findChildViewById(view, id);
                                                                            if (topButton != null) {
                                                                                id = IdResources.tabLayout;
                                                                                PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) ViewFinder.findChildViewById(view, id);
                                                                                if (tabLayout != null) {
                                                                                    id = IdResources.viewPager;
                                                                                    // tabLayout and viewPager are stored as separate
                                                                                    // fields; bind does not connect the strip to the
                                                                                    // pager, so that link is left to the caller.
                                                                                    InfiniteViewPager viewPager = (InfiniteViewPager) ViewFinder.findChildViewById(view, id);
                                                                                    if (viewPager != null) {
                                                                                        id = IdResources.splashView;
                                                                                        ImageView splashView = (ImageView) ViewFinder.findChildViewById(view, id);
                                                                                        if (splashView != null) {
                                                                                            id = IdResources.hnspayLoading;
                                                                                            // There is no cast here, matching the View-typed
                                                                                            // field, so only a null result, not a type mismatch,
                                                                                            // stops the chain at this step.
                                                                                            View hnspayLoading = ViewFinder.findChildViewById(view, id);
                                                                                            if (hnspayLoading != null) {
                                                                                                // The five ad-prefixed children that follow are
                                                                                                // required like the rest. A layout without them
                                                                                                // makes bind throw, even though they come at the end
                                                                                                // of the chain.
                                                                                                id = IdResources.adBannerContainer;
                                                                                                LinearLayout adBannerContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                if (adBannerContainer != null) {
                                                                                                    id = IdResources.adProductImage;
                                                                                                    ImageView adProductImage = (ImageView) ViewFinder.findChildViewById(view, id);
                                                                                                    if (adProductImage != null) {
                                                                                                        id = IdResources.adGoodsName;
                                                                                                        TextView adGoodsName = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                        if (adGoodsName != null) {
                                                                                                            id = IdResources.adPrice;
                                                                                                            TextView adPrice = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                            if (adPrice != null) {
                                                                                                                id = IdResources.adDiscountRate;
                                                                                                                TextView adDiscountRate = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                if (adDiscountRate != null) {
                                                                                                                    id = IdResources.adBadge;
                                                                                                                    View adBadge = ViewFinder.findChildViewById(view, id);
                                                                                                                    if (adBadge != null) {
                                                                                                                        // The root is cast to FrameLayout only now, after
                                                                                                                        // all twenty-eight children are found, so a root of
                                                                                                                        // the wrong type surfaces as ClassCastException at
                                                                                                                        // this point.
                                                                                                                        return new MainLayoutBinding((FrameLayout) view, topLayout, backButton, titleText, closeButton, subtitleText, countText, progressBar,
                                                                                                                                footerview, searchView, hnsPlayer, sideLayout, lottieIndicator, mainAppBarLayout, mainContainer, pullRefresh, menuView, detailProgressBar, topButton,
                                                                                                                                tabLayout, viewPager, splashView, hnspayLoading, adBannerContainer, adProductImage, adGoodsName, adPrice, adDiscountRate, adBadge);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with topLayout through splashView present but hnspayLoading absent, id was last
        // set to IdResources.hnspayLoading, so the message ends with that id's resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the stored root, the same object given to bind, typed as FrameLayout.
     */
    public FrameLayout getRoot() {
        return root;
    }
}
