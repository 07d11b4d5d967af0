/*
 * Manages the stack of sliding web layers opened over the main screen; each layer is a
 * SwipeBackLayout that wraps a WebScrollView set up for its type tag. Layer order is kept in the
 * application-wide view stack through pushStack and popStack, and this FrameLayout holds the
 * actual child views. Methods that walk the stack go from the top (last index) down. openView and
 * openLayout build a layer and slide it in; closeView, closeWebView and closeAllLayers slide it
 * out or destroy it, and the drawer listener's onDrawerClosed removes it and refreshes the footer
 * and video target for the new top. The settings root is not a swipe layer: addLayer animates it
 * in and out, and every path assumes the Context is a MainActivity.
 */
package com.velravio.presentation.main.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravio.presentation.MainActivity;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.data.ClosePopupUrlType;
import com.velravio.common.custom.SwipeBackLayout;
import com.velravio.presentation.web.jsinterface.WebScrollView;
import app.page.BaseWebFragment;
import com.velravio.util.Constants;
import app.url.ServerUrls;
import app.ui.drawer.DrawerListener;
import config.AppConfig;
import com.bumptech.glide.Glide;
import app.webview.BTypeWebClient;
import app.webview.BrowserChromeClient;
import app.webview.CTypeWebHandler;
import app.webview.FullWebHandler;
import app.webview.GoodsWebHandler;
import app.webview.TypedWebClient;
import app.application.AppState;
import app.application.LogExtKt;
import android.text.TextUtils;

import java.util.ArrayList;

public class MainContainerView extends FrameLayout {

    /**
     * Guard for addLayer: while a settings slide runs, further addLayer calls return at once and
     * are lost. Only onAnimationEnd clears it.
     */
    private boolean animating = false;
    /**
     * Set only when a bType page is built, and each new bType layer replaces it, so setCartCount
     * writes to the most recently created header.
     */
    private TextView cartCountText;
    /**
     * Header overlay of the latest bType layer; updateUrl switches it between VISIBLE and
     * INVISIBLE, so it keeps its space either way.
     */
    private View bTypeHeaderView;
    /**
     * Set when a closePopupType page is built; setClosePopupTypeTitle needs one to have been
     * created first.
     */
    private View closePopupHeaderView;
    private TextView closePopupTitleView;
    /**
     * Main-looper handler for the delayed slide in openLayout; closeAllLayers clears every pending
     * callback with a null token.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private MainActivity activity;

    public MainContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public void initContext(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the view is inflated with a context that is not a
        // MainActivity itself.
        this.activity = (MainActivity) context;
    }

    /**
     * After raising this container above its siblings, the open player is raised again so video
     * stays above the layers.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();
        if (activity.getHnsPlayer().isPlayerOpen()) {
            activity.getHnsPlayer().bringToFront();
        }
    }

    public View getBTypeHeaderView() {
        return bTypeHeaderView;
    }

    /**
     * Walks the stack top-down. On the top swipe layer, a settled opened layer gets openDrawer to
     * slide out (the listener then removes it), a settled or moving layer that is not opened is
     * destroyed, and a moving opened one is left alone. Lower swipe layers are destroyed outright.
     * A settings root on top is animated out by returnToMain, and one lower down is hidden and
     * popped. Example: [setting, goodsType, bType] with bType settled and opened: bType slides
     * out, goodsType is destroyed, and setting is hidden and popped.
     */
    public void closeAllLayers() {
        activity.getDetailProgressBar().setVisibility(View.GONE);

        int lastIndex = MainApplication.getInstance().getViewStack().size() - 1;
        if (handler != null) {
            // Drops a pending delayed slide from openLayout so a layer being torn down is not slid
            // in afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        for (int i = lastIndex; i > -1; i--) {
            View child = MainApplication.getInstance().getViewStack().get(i);
            if (child instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) child;
                if (i == lastIndex) {
                    if (!swipeLayout.isMoving()) {
                        if (swipeLayout.isOpened()) {
                            swipeLayout.openDrawer();
                        } else {
                            destroyLayout(swipeLayout);
                        }
                    } else {
                        if (!swipeLayout.isOpened()) {
                            destroyLayout(swipeLayout);
                        }
                    }
                } else {
                    destroyLayout(swipeLayout);
                }
            } else {
                if (i == lastIndex) {
                    returnToMain();
                } else {
                    activity.getSettingRootView().setVisibility(View.GONE);
                    popStack(child);
                }
            }
        }
        // Runs after the loop so the video target is taken from whatever is now on top.
        showCurrentWebView();
    }

    /**
     * Footer visibility and the bType header are set from the URL string alone. Join steps 1 and 2
     * and order input hide the footer. The header shows for relative URLs (null host) or hosts
     * containing the shop host, except on order input. Example: "/goods/1" has no host, so the
     * header is VISIBLE; an order-input URL on any host makes it INVISIBLE and hides the footer.
     */
    public void updateUrl(String url) {
        View child = MainApplication.getInstance().getTopView();
        if (child != null && url != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (url.contains("/customer/join/1") || url.contains("/customer/join/2") ||
                    url.contains("/customer/join/ext/1") || url.contains("/customer/join/ext/2") ||
                    url.contains("/order/input")) {
                activity.getFooterView().setVisibilityForURL(false);
            } else {
                activity.getFooterView().setVisibilityForURL(true);
            }
            if (bTypeHeaderView != null) {
                Uri uri = Uri.parse(url);
                if ((uri.getHost() == null || uri.getHost().contains("shop.example")) && !url.contains("/order/input")) {
                    bTypeHeaderView.setVisibility(View.VISIBLE);
                } else {
                    bTypeHeaderView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void showViewTypeBar() {
        activity.getFooterView().setVisibilityForViewType(true);
    }

    /**
     * addLayer with fromLeft false pops the settings root and slides it out. The layer web views
     * paused by prepareLayer are then resumed.
     */
    public void returnToMain() {
        hideKeyboard();
        addLayer(activity.getSettingRootView(), "", false, false);
        setWebViewsPaused(false);
    }

    /**
     * Maps the top tag to a footer mode. goodsType and popupType hide the view-type bar; cType and
     * closePopupType show it; bType re-runs updateUrl for its header and footer. The footer URL is
     * then set from the top web view, or "" when it has none. With nothing on the stack, or
     * settings on top, the bar is shown and the footer URL cleared.
     */
    public void updateLayout() {
        View topView = MainApplication.getInstance().getTopView();
        if (topView != null && !topView.getTag().equals("setting")) {
            if (topView instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) topView;
                if (swipeLayout.findWebView()) {
                    String type = MainApplication.getInstance().peekViewTag();
                    String vType = "";
                    // Tags outside these five leave vType as "", which falls to the default branch
                    // and leaves the bar as it is.
                    switch (type) {
                        case "goodsType":
                            vType = "goods";
                            break;
                        case "popupType":
                            vType = "popup";
                            break;
                        case "bType":
                            vType = "bType";
                            break;
                        case "cType":
                            vType = "cType";
                            break;
                        case "closePopupType":
                            vType = "cType";
                            break;
                    }

                    switch (vType) {
                        case "goods":
                            hideViewTypeBar();
                            break;
                        case "bType":
                            updateUrl(swipeLayout.getWebView().getUrl());
                            break;
                        case "cType":
                            showViewTypeBar();
                            break;
                        case "popup":
                            hideViewTypeBar();
                            break;
                        default:
                            break;
                    }

                    if (swipeLayout.getWebView().getUrl() != null) {
                        activity.updateFooterUrl(swipeLayout.getWebView().getUrl());
                    } else {
                        activity.updateFooterUrl("");
                    }
                }
            }
        } else {
            activity.getFooterView().setVisibilityForViewType(true);
            activity.updateFooterUrl("");
        }
    }

    /**
     * Searches from the top for the first swipe layer with this tag that holds a web view. The
     * search stops at the first entry that is not a SwipeBackLayout, such as the settings root, so
     * layers below settings return null.
     */
    public WebScrollView getWebView(String tag) {
        ArrayList<View> stack = MainApplication.getInstance().getViewStack();
        int lastIndex = stack.size() - 1;
        if (lastIndex < 0) {
            return null;
        }
        for (int i = lastIndex; i > -1; i--) {
            if (stack.get(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) stack.get(i);
                if (swipeLayout.getTag().equals(tag) && swipeLayout.findWebView()) {
                    return swipeLayout.getWebView();
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Handles back for a layer and always returns true. A bType top first gets special cases: a
     * GoBackHome URL closes every layer, and the simple-login page opens the mypage main URL
     * instead. With history, it steps back past push-message, blank and direct-order entries. If
     * the checks don't apply, the URL is null or there is no history, it falls to the general rule
     * below.
     */
    public boolean closeWebView(WebScrollView webView) {
        if (MainApplication.getInstance().peekViewTag().equals("bType")) {
            if (webView.getUrl() != null) {
                if (Constants.GoBackHome.urlCheck( webView.getUrl()) ) {
                    closeAllLayers();
                    return true;
                } else if (webView.getUrl().contains("mypage/mySimpleLogin")) {
                    activity.openUrl2(ServerUrls.INSTANCE.webUrl("/mypage/main?trackingarea=60000015%5E8000622%5E1044841"));
                    return true;
                } else if (webView.canGoBack()) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    // Offset passed to goBackOrForward; it grows more negative by one for each
                    // skipped history entry.
                    int indexMove = -1;
                    // skip push message, blank and direct order pages in the history
                    while (currentIndex >= 0) {
                        WebHistoryItem item = mWebBackForwardList.getItemAtIndex(currentIndex - 1);
                        if (item.getUrl().contains("/mypage/pushmsg") ||
                                item.getUrl().contains("about:blank") ||
                                item.getUrl().contains("api/directorder")) {
                            // Reached when the entry at index 0 is itself a skipped kind, so there
                            // is nothing left to go back to and the layer is closed. Example:
                            // history [pushmsg, current] at index 1 closes the layer. With [A,
                            // pushmsg, current] at index 2, indexMove becomes -2 and the view
                            // lands on A.
                            if ((currentIndex - 1) == 0) {
                                String type = MainApplication.getInstance().peekViewTag();
                                closeView(type);
                                break;
                            } else {
                                indexMove += -1;
                                currentIndex += -1;
                            }
                        } else {
                            webView.goBackOrForward(indexMove);
                            break;
                        }
                    }
                    return true;
                }
            }
        }

        // Steps back when there is history or the page is a 404, 500 or 503 error page. Pages on
        // the listed external hosts close the layer instead; with no history and no error page,
        // the top layer is closed.
        if (webView.getUrl() != null && (webView.canGoBack()
                || webView.getUrl().contains("404.html")
                || webView.getUrl().contains("500.html")
                || webView.getUrl().contains("503.html"))) {
            String url = webView.getUrl();
            if( url.contains( "mall.saucelive.net") ||
                url.contains( "qa-mall.saucelive.net") ||
                url.contains("sauceflex.com/broadcast")) {
                closeView( MainApplication.getInstance().peekViewTag() );
            }else{
                webView.goBack();
            }
        } else {
            String type = MainApplication.getInstance().peekViewTag();
            closeView(type);
        }
        return true;
    }

    /**
     * Does nothing until a bType header has been created.
     */
    public void setCartCount(String cnt) {
        if (cartCountText != null) {
            cartCountText.setText(cnt);
        }
    }

    public void setClosePopupTypeTitle(String url) {
        String title = ClosePopupUrlType.getTitle(url);
        closePopupTitleView.setText(title);
    }

    /**
     * The footer bar and settings are refreshed even when settings is already on top. In that case
     * only biometric registration may run, and the root is not pushed a second time. Otherwise
     * media is paused, and the root slides in; biometric registration waits for the animation to
     * end.
     */
    public void openSettings(boolean runBioLogin) {
        activity.getFooterView().setVisibilityForViewType(true);
        activity.showSettingView(MainActivity.ViewType.SETTING);
        activity.getSettingView().refreshSettings();

        if (MainApplication.getInstance().peekViewTag().equals("setting")) {
            if (runBioLogin) {
                activity.registerBiometric();
            }
            return;
        }
        prepareLayer();
        addLayer(activity.getSettingRootView(), "", true, runBioLogin);
    }

    /**
     * Builds a layer for the type, loads the URL into it, pushes and adds it, then starts its
     * slide after 100 ms. A popupType layer can't be closed by touch. With an empty type the
     * layout is built but never added or pushed, and the footer is left unchanged.
     */
    private void openLayout(String type, String url) {
        // also close if it already exists
        closeChildByTag( type );

        prepareLayer();

        final SwipeBackLayout swipeLayout = createSwipeBackLayout(type);
        if (swipeLayout != null) {
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("popupType")) {
                    swipeLayout.setUseTouchClose(false);
                }
                if (swipeLayout.findWebView()) {
                    swipeLayout.getWebView().loadUrl(url);
                }
                addChildView(swipeLayout);
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Runs 100 ms after the layout is added, on the main looper; closeAllLayouts
                // cancels it if it has not run yet. closeDrawer starts its slide with speed toward
                // the open side (openDrawer's would be dropped, and the layer stay hidden); on an
                // open layer openDrawer is the one that slides it out, as closeAllLayers does.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.closeDrawer();
                    }
                }, 100);
            }
        }
        // goodsType and popupType layers hide the view-type bar; every other non-empty type shows
        // it.
        if (activity.getFooterView() != null) {
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("goodsType") || type.equals("popupType")) {
                    activity.getFooterView().setVisibilityForViewType(false);
                } else {
                    activity.getFooterView().setVisibilityForViewType(true);
                }
            }
        }
    }

    /**
     * Calls WebView.onPause or onResume through reflection on each child layer that has a web
     * view. The catch sits inside the loop, so a failure leaves that view as it was and the next
     * one is still handled. Web views in the main pager are not touched.
     */
    private void setWebViewsPaused(boolean paused) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeBackLayout) {
                SwipeBackLayout layout = (SwipeBackLayout) getChildAt(i);
                if (layout.findWebView()) {
                    try {
                        Class.forName("android.webkit.WebView")
                                .getMethod(paused ? "onPause" : "onResume", (Class[]) null)
                                .invoke(layout.getWebView(), (Object[]) null);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Opening (fromLeft true) pushes and raises the view before the leftin slide. The footer URL,
     * settings refresh and optional biometric step run when the slide ends. Closing pops the view
     * and retargets video at once, plays leftout, then hides the view. The url is used only when
     * opening. A call made while another slide runs is ignored, e.g. returnToMain during
     * openSettings' slide.
     */
    public void addLayer(final View view, final String url, final boolean fromLeft, final boolean runBioLogin) {
        if (animating) {
            return;
        }
        animating = true;
        Animation anim;

        if (fromLeft) {
            anim = AnimationUtils.loadAnimation(activity, R.anim.leftin);
            pushStack(view);
            view.bringToFront();
        } else {
            anim = AnimationUtils.loadAnimation(activity, R.anim.leftout);
            activity.getDetailProgressBar().setProgress(0);
            popStack(view);
            showCurrentWebView();
        }

        // Keeps the first-frame transformation applied before the animation starts, so the view
        // doesn't show at its rest position first.
        anim.setFillBefore(true);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes a GONE view visible as the slide starts, so the slide-in can be seen.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (fromLeft) {
                    activity.updateFooterUrl(url);
                    activity.getSettingView().refreshSettings();
                    if (runBioLogin) {
                        activity.registerBiometric();
                    }
                } else {
                    // Hides the view and resets its X so the next slide-in starts from its layout
                    // position.
                    view.setVisibility(View.GONE);
                    view.setX(0);
                    updateLayout();
                }
                LogExtKt.logMessage(MainContainerView.this, "viewAnimationWithOpen : " + view.getTag() + " , child cnt : " + getChildCount() + ", view : " + MainApplication.getInstance().getViewStack().size() + ", frotview : " + MainApplication.getInstance().peekViewTag());
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(anim);
    }

    private void hideViewTypeBar() {
        activity.getFooterView().setVisibilityForViewType(false);
    }

    /**
     * The stack push comes before addView, so the stack order and the child order grow together.
     * bringToFront here is this class's override, which also keeps an open player on top.
     */
    private void addChildView(View view) {
        pushStack(view);
        addView(view);
        bringToFront();
        setVisibility(View.VISIBLE);
        LogExtKt.logMessage(this, "child cnt : " + getChildCount() + ", view : " + MainApplication.getInstance().getViewStack().size());
    }

    /**
     * Tears down a layer's web view, then removes the view and pops it from the stack. Before
     * teardown, a goods/view page that is the only stacked view is sent a javascript sendBack
     * call, wrapped in try/catch so pages without it ignore it.
     */
    private void destroyLayout(SwipeBackLayout view) {
        WebScrollView webView = view.getWebView();
        if (webView != null) {
            String url = webView.getUrl();
            int cnt = MainApplication.getInstance().getViewStack().size();
            if( cnt == 1 && url != null && url.contains( "goods/view") ){
                webView.loadUrl( "javascript:try{_satellite.sendBack();}catch(err){}" );
            }
            // The web view is paused, stopped, emptied and destroyed while still attached, before
            // the layout is removed.
            webView.onPause();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        removeView(view);
        popStack(view);
        LogExtKt.logMessage(this, "destoryView : " + view.getTag() + " , child cnt : " + getChildCount() + ", view : " + MainApplication.getInstance().getViewStack().size());
    }

    /**
     * Wraps a configured web view by type. A bType page is a FrameLayout with the web view full
     * size and the header added second, so the header is drawn over the page top. A closePopupType
     * page is a vertical LinearLayout with the header above the web view. Every other type is the
     * bare web view.
     */
    private View createPageView(String type) {
        View view = null;
        WebScrollView webView = new WebScrollView(context);
        configureWebView(webView, type);

        if (!TextUtils.isEmpty(type) && type.equals("bType")) {
            FrameLayout container = new FrameLayout(context);
            // Each bType page replaces the shared header and cart fields, so older bType layers
            // are no longer reached through them.
            bTypeHeaderView = null;
            cartCountText = null;
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            bTypeHeaderView = layoutInflater.inflate(R.layout.subview_header, null);
            cartCountText = (TextView) bTypeHeaderView.findViewById(R.id.cart_count_text);

            container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(bTypeHeaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.gnb_sub_header_height)));

            try {
                final ImageView todayPickGif = (ImageView) bTypeHeaderView.findViewById(R.id.today_pick_gif);
                // The GIF load is posted to the image view's queue and skipped if the activity is
                // finishing. Any exception from Glide hides the today-pick container instead.
                todayPickGif.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        try {
                            Glide.with(activity)
                                    .load(R.raw.ic_today_on)
                                    .centerCrop()
                                    .into(todayPickGif);
                        } catch (Exception ignored) {
                            bTypeHeaderView.findViewById(R.id.header_today_pick_container).setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception ignored) {
                bTypeHeaderView.findViewById(R.id.header_today_pick_container).setVisibility(View.GONE);
            }

            view = container;
        } else if (type.equals("closePopupType")) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            closePopupHeaderView = layoutInflater.inflate(R.layout.subview_close_header, null);
            closePopupTitleView = (TextView) closePopupHeaderView.findViewById(R.id.sub_header_title);

            container.addView(closePopupHeaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.gnb_sub_header_height)));
            container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view = container;
        } else {
            view = webView;
        }

        return view;
    }

    /**
     * Inflates the swipe layout, sets its page content for the type, and attaches the drawer
     * listener that drives footer, keyboard, video and teardown as the layer moves.
     */
    private SwipeBackLayout createSwipeBackLayout(String type) {
        SwipeBackLayout swipeLayout = (SwipeBackLayout) View.inflate(context, R.layout.swipeback_layout, null);
        swipeLayout.setContent(createPageView(type), type);
        swipeLayout.setOnDrawerListener(new DrawerListener() {
            @Override
            public void onScrollStarted(SwipeBackLayout drawerView) {
                // A goodsType layer that is opened when a scroll starts shows the view-type bar
                // again during the drag.
                if (drawerView.getTag().equals("goodsType")) {
                    if (drawerView.isOpened()) {
                        activity.getFooterView().setVisibilityForViewType(true);
                    }
                }
            }

            @Override
            public void onDrawerClosed(SwipeBackLayout drawerView) {
                // Closing a layer resets the progress bar, then removes the layer non-silently, so
                // the video target and footer follow the new top.
                activity.getDetailProgressBar().setProgress(0);
                activity.getDetailProgressBar().setVisibility(View.INVISIBLE);
                removeLayout(drawerView, false);
                setWebViewsPaused(false);

                String curType = MainApplication.getInstance().peekViewTag();
                // With a web layer type now on top and a current web view on the web host, the
                // page's gaCall hook gets 'app_pv'. Other hosts and empty URLs get nothing.
                if (!curType.equalsIgnoreCase("setting")) {
                    if (activity.getCurrentWebView() != null &&
                            (curType.equalsIgnoreCase("goodsType") || curType.equalsIgnoreCase("bType") ||
                                    curType.equalsIgnoreCase("cType") || curType.equalsIgnoreCase("popupType"))) {
                        WebScrollView webView = activity.getCurrentWebView();
                        String url = webView.getUrl();
                        if (url != null && !url.isEmpty()) {
                            Uri uri = Uri.parse(url);
                            String scheme = uri.getScheme();
                            String host = uri.getHost();

                            if (host != null && host.equals(ServerUrls.INSTANCE.getWebHost())) {
                                webView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}");
                            }
                        }
                    }

                    else if (activity.getViewPager().getCurrentItem() >= 0) {
                        // With a deferred load, the home-pending flag is cleared and the pager's
                        // current fragment web view reloads. Otherwise, if the adapter has pages,
                        // video is retargeted and a loaded view gets the 'app_pv' call.
                        if (AppState.instance().isLoadDeferred()) {
                            AppState.instance().setHomePending(false);
                            BaseWebFragment fragment = activity.mainAdapter.getFragmentAt(activity.getViewPager().getCurrentItem());
                            if (fragment != null && fragment.getWebScrollView() != null) {
                                fragment.getWebScrollView().reload();
                            }
                        } else if (activity.mainAdapter.getCount() > 0) {
                            WebScrollView webView = activity.getCurrentWebView();
                            showCurrentWebView();
                            if (webView != null && webView.isLoaded()) {
                                webView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollEnded(SwipeBackLayout drawerView, boolean fullyOpened) {
                // Once a goodsType layer is opened and fully settled, the bar is hidden and the
                // container raised; any opened layer that is not fully settled hides the keyboard.
                if (drawerView.getTag().equals("goodsType")) {
                    if (drawerView.isOpened() && fullyOpened) {
                        activity.getFooterView().setVisibilityForViewType(false);
                        bringToFront();
                    }
                }
                if (drawerView.isOpened() && !fullyOpened) {
                    hideKeyboard();
                }
            }

            @Override
            public void onDrawerOpened(SwipeBackLayout drawerView) {
                // Keeps the progress bar above the layer, gives the layer's web view focus, and
                // makes it the video web view with type 0.
                activity.getDetailProgressBar().bringToFront();

                if (drawerView.findWebView() && drawerView.getWebView() != null) {
                    try {
                        drawerView.getWebView().requestFocus();
                    } catch (NullPointerException ignored) {
                    }
                    activity.setMainVideoWebView(drawerView.getWebView(), 0, false);
                }
            }
        });
        return swipeLayout;
    }

    /**
     * On API 21 and up, mixed content uses compatibility mode and third-party cookies are accepted
     * for this view. A client is chosen by type: cType and closePopupType share CTypeWebHandler,
     * and popupType or any unlisted type gets TypedWebClient with the type. Content debugging is a
     * process-wide WebView switch, so every web view follows AppConfig.isDebug. The JavaScript
     * bridge is registered last.
     */
    private void configureWebView(WebScrollView webView, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (type.equals("goodsType")) {
            webView.initialize(context, new GoodsWebHandler(activity),
                    new BrowserChromeClient(activity), type);
        } else if (type.equals("bType")) {
            webView.initialize(context, new BTypeWebClient(activity),
                    new BrowserChromeClient(activity), type);
        } else if (type.equals("popupType")) {
            webView.initialize(context, new TypedWebClient(activity, type),
                    new BrowserChromeClient(activity), type);
        } else if(type.equals("cType") || type.equals("closePopupType")) {
            webView.initialize(context, new CTypeWebHandler(activity),
                    new BrowserChromeClient(activity), type);
        } else if(type.equals("full")) {
            webView.initialize(context, new FullWebHandler(activity),
                    new BrowserChromeClient(activity), type);
        } else {
            webView.initialize(context, new TypedWebClient(activity, type),
                    new BrowserChromeClient(activity), type);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled( AppConfig.isDebug() );
        }

        activity.jsManager.addJavascriptInterface(webView);
    }

    /**
     * Run before a layer or settings opens: closes the player, hides the keyboard and menu, and
     * asks each layer page to stop video. It then pauses the layer web views and the main page's
     * video. Each script is wrapped in try/catch, so pages without that function ignore it.
     */
    public void prepareLayer() {
        if (activity.getHnsPlayer().isPlayerOpen()) {
            activity.getHnsPlayer().closeVideo();
        }
        hideKeyboard();
        activity.getMenuView().hide();
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) getChildAt(i);
                if (swipeLayout.findWebView()) {
                    swipeLayout.getWebView().loadUrl("javascript:try{stopVideo();}catch(err){}");
                }
            }
        }
        setWebViewsPaused(true);
        if( activity.getCurrentWebView() != null ){
            activity.getCurrentWebView().loadUrl("javascript:try{homeVodPause();}catch(err){}");
        }
    }

    /**
     * Removes only the first child with the tag, silently, so no refresh follows.
     */
    private void closeChildByTag(String tag){
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) getChildAt(i);
                if( swipeLayout.getTag().equals( tag ) ){
                    removeLayout( swipeLayout, true );
                    break;
                }
            }
        }
    }

    /**
     * Finds the topmost swipe layer with the tag and applies the same rules closeAllLayers uses
     * for the top layer. Unlike getWebView, it doesn't stop at non-swipe entries. The keyboard is
     * hidden even when no layer matches.
     */
    public void closeView(String tag) {
        hideKeyboard();
        ArrayList<View> stack = MainApplication.getInstance().getViewStack();
        int lastIndex = stack.size() - 1;
        if (lastIndex < 0) {
            return;
        }

        for (int i = lastIndex; i > -1; i--) {
            if (stack.get(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) stack.get(i);
                if (swipeLayout.getTag().equals(tag)) {
                    if (!swipeLayout.isMoving()) {
                        if (swipeLayout.isOpened()) {
                            swipeLayout.openDrawer();
                        } else {
                            destroyLayout(swipeLayout);
                        }
                    } else {
                        if (!swipeLayout.isOpened()) {
                            destroyLayout(swipeLayout);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Takes a tag, so it does not replace ViewGroup.removeView(View). The topmost matching layer
     * is destroyed at once with no slide, then the video target and footer are refreshed.
     */
    public void removeView(String tag) {
        ArrayList<View> stack = MainApplication.getInstance().getViewStack();
        int lastIndex = stack.size() - 1;
        if (lastIndex < 0) {
            return;
        }

        for (int i = lastIndex; i > -1; i--) {
            if (stack.get(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) stack.get(i);
                if (swipeLayout.getTag().equals(tag)) {
                    removeLayout(swipeLayout, false);
                    break;
                }
            }
        }
    }

    /**
     * When the top tag is "", the main pager's current web view becomes the video target, with the
     * video type of the current adapter item. Otherwise the top swipe layer's web view is used
     * with type 0. A settings root on top leaves the target unchanged.
     */
    private void showCurrentWebView() {
        String type = MainApplication.getInstance().peekViewTag();
        if (type.equals("")) {
            WebScrollView webView = activity.getCurrentWebView();
            if( webView != null ){
                activity.setMainVideoWebView(webView, activity.mainAdapter.getItemData(activity.getViewPager().getCurrentItem()).getVideoTypeInt(), false);
            }
        } else {
            View topView = MainApplication.getInstance().getTopView();
            if( topView != null ){
                if (topView instanceof SwipeBackLayout) {
                    SwipeBackLayout swipeLayout = (SwipeBackLayout) topView;
                    if( swipeLayout.findWebView() ) {
                        activity.setMainVideoWebView(swipeLayout.getWebView(), 0, false);
                    }
                }
            }
        }
    }

    public void openView(String type, String url) {
        if (activity.getCurrentWebView() != null) {
            activity.getCurrentWebView().loadUrl("javascript:try{homeVodPause();}catch(err){}");
        }
        ArrayList<View> stack = MainApplication.getInstance().getViewStack();
        int lastIndex = stack.size() - 1;
        if (lastIndex < 0) {
            openLayout(type, url);
            return;
        }

        if (stack.get(lastIndex) instanceof SwipeBackLayout) {
            SwipeBackLayout swipeLayout = (SwipeBackLayout) stack.get(lastIndex);
            WebScrollView webView = swipeLayout.getWebView();
            if (MainApplication.getInstance().peekViewTag().equals(type)
                    && webView != null && swipeLayout.getTag().equals(type)) {
                if (swipeLayout.isMoving() && swipeLayout.isOpened()) {
                    openLayout(type, url);
                } else {
                    if (webView.getUrl() == null || (webView.getUrl() != null && !webView.getUrl().equalsIgnoreCase(url))) {
                        webView.loadUrl(url);
                    }
                }
            } else {
                openLayout(type, url);
            }
        } else {
            openLayout(type, url);
        }
    }

    /**
     * Loads into an existing layer of the type without raising it; the lookup stops at the
     * settings root, and a new layer is opened when none is found.
     */
    public void openOrderInput(String type, String url){
        WebScrollView webView = getWebView( type );
        if( webView != null ){
            webView.loadUrl( url );
        }else{
            openLayout( type, url );
        }
    }

    /**
     * Closes the player before destroying the layer. With silently false, the video target and
     * footer then follow the new top.
     */
    public void removeLayout(SwipeBackLayout layout, boolean silently) {
        if (activity.getHnsPlayer().isPlayerOpen()) {
            activity.getHnsPlayer().closeVideo();
        }
        destroyLayout(layout);
        if (!silently) {
            showCurrentWebView();
            updateLayout();
        }
    }

    public void clearAllViews() {
        // iterate backwards because destroyLayout removes the child from this view
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof SwipeBackLayout) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) getChildAt(i);
                destroyLayout(swipeLayout);
            }
        }
    }

    // The names the web clients and bridges use for the calls above.

    public WebScrollView findWebView(String tag) {
        return getWebView(tag);
    }

    public void popView(String tag) {
        closeView(tag);
    }

    public void closeLayer(String tag) {
        closeView(tag);
    }

    public void hideView(String tag) {
        closeView(tag);
    }

    public void popTopView() {
        // Applies closeView's rules to whatever tag is on top of the stack.
        closeView(MainApplication.getInstance().peekViewTag());
    }

    public void clearOverlay() {
        closeAllLayers();
    }

    /** Brings the stacked layout of the type back on top. */
    public void showView(String tag) {
        // Searches this container's children, not the stack, and acts on the first match only.
        // Popping and then pushing moves the layer to the top of the stack; other layers stay,
        // nothing animates, and an unknown tag does nothing.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeBackLayout && tag.equals(getChildAt(i).getTag())) {
                SwipeBackLayout swipeLayout = (SwipeBackLayout) getChildAt(i);
                popStack(swipeLayout);
                pushStack(swipeLayout);
                swipeLayout.bringToFront();
                swipeLayout.setVisibility(View.VISIBLE);
                updateLayout();
                return;
            }
        }
    }

    public void openView(String tag) {
        // Unlike the two-argument openView, this only re-shows an existing layer and never creates
        // one.
        showView(tag);
    }

    /**
     * The script goes through loadUrl, so it must be a "javascript:" URL. The lookup stops at the
     * settings root, so layers below settings are not reached.
     */
    public void runScript(String type, String script) {
        WebScrollView webView = getWebView(type);
        if (webView != null) {
            webView.loadUrl(script);
        }
    }

    public void reload() {
        // With settings on top, getWebView returns null at the first entry, so nothing reloads.
        WebScrollView webView = getWebView(MainApplication.getInstance().peekViewTag());
        if (webView != null) {
            webView.reload();
        }
    }

    /** The layer stack lives in AppState (views, tags, current path); the application hands it on. */
    private void pushStack(View view) {
        MainApplication.getInstance().pushView(view);
    }

    private void popStack(View view) {
        MainApplication.getInstance().popView(view);
    }

    /**
     * Uses this view's window token, so it closes the keyboard only for the window this container
     * is in.
     */
    private void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
}
