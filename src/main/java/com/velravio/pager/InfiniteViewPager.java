/*
 * Extends ViewPager so that callers work with real tab indices while the pager itself moves over a
 * large virtual range supplied by InfinitePagerAdapter, which wraps MainFragmentPagerAdapter.
 * getCurrentItem folds the raw position back into a tab index, and setCurrentItem maps a tab index
 * onto the copy of that tab nearest the current raw position, so moving past either end wraps
 * around. handleUrl routes a URL to a tab using the pageUrls, currentUrls and pageTags lists on
 * MainApplication, which setGnbMenu fills with one entry per tab in the same order. Drag
 * interception can be switched off, and exceptions from the base touch handling are absorbed.
 */
package com.velravio.pager;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velravio.MainActivity;
import com.velravio.MainApplication;
import com.velravio.util.AlertDialogFactory;
import com.velravio.util.ServerUrls;

public
class InfiniteViewPager extends ViewPager {

    /**
     * When true, onInterceptTouchEvent never claims a gesture and leaves touches to the child
     * views.
     */
    private boolean dragDisabled = false;

    public
    InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public InfinitePagerAdapter getAdapter() {
        return (InfinitePagerAdapter) super.getAdapter();
    }

    /**
     * Gives the start of the block used on the first jump, which is 100 copies of the real tabs.
     * With 5 tabs the pager starts at raw position 500. Returns 0 for an empty adapter.
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount()==0)
            return 0;
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
            return 100 * infAdapter.getRealCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns true when a tab or the main-page handling took over the URL, and false when the
     * caller should handle it. Matching runs in order: first any registered tab URL contained in
     * currentUrl, then, for URLs under the web host's /main, a #tag naming a tab. isExtra matters
     * only when neither matches, where it makes the method return false instead of running the
     * preload logic. The view's context must be a MainActivity, or the cast throws.
     */
    public boolean handleUrl(String currentUrl ,String pageType,WebView currentWebView ,boolean isExtra) {
        MainActivity mainActivity = (MainActivity) getContext();
        InfinitePagerAdapter infinitePagerAdapter = getAdapter();
        if ((infinitePagerAdapter == null) || (mainActivity == null)) {
            return false;
        }
        MainFragmentPagerAdapter mainPagerAdapter = infinitePagerAdapter.getWrappedAdapter();
        Uri uri_currentUrl = Uri.parse(currentUrl);

        // The first pageUrls entry contained in the URL wins, so a tab URL that is a prefix of
        // another claims the URL if it is listed earlier.
        for (int i=0;i<MainApplication.getInstance().pageUrls.size();i++){
            if(currentUrl.contains(MainApplication.getInstance().pageUrls.get(i))) {
                // The incoming URL is stored so the checks below compare it with pageUrls[i]. The
                // no-tab-select and current-tab branches reset the entry to the plain tab URL
                // afterwards, while switching to another tab leaves the incoming URL stored.
                MainApplication.getInstance().currentUrls.set(i, currentUrl);

                // With webview_no_tap_select=1 the tab's page loads the URL in place without
                // switching tabs, and the load is skipped when the URL equals the tab's plain URL.
                if (currentUrl.contains("webview_no_tap_select") && "1".equals(uri_currentUrl.getQueryParameter("webview_no_tap_select"))) {
                    // 전달받은 탭에 대해 주소가 다른경우 최신주소 업데이트
                    if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 && !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                        mainPagerAdapter.getFragment2(i).loadUrl(currentUrl);
                    }
                    MainApplication.getInstance().currentUrls.set(i, MainApplication.getInstance().pageUrls.get(i));
                } else {
                    // For the tab already shown, setFragmentUrl loads the URL and, with
                    // Constants.thirdEnabled, reloads both neighbors.
                    if (getCurrentItem() == i) {
                        // 전달받은 탭이 현재페이지인경우 주소가 다르면 갱신 , 최신주소 기본 gnb 탭주소로 설정함
                        if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 &&  !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                            mainPagerAdapter.setFragmentUrl(currentUrl, i);
                        }
                        MainApplication.getInstance().currentUrls.set(i, MainApplication.getInstance().pageUrls.get(i));
                    } else {
                        // 전달받은 탭이 현재페이지가 아닌경우 이동됨
                        // 전달받은 주소가 다르면 tvtable 탭으로 이동 javascript 실행시켜서 탭이동후 탭주소 갱신
                        // 전달받은 주소가 같은경우 그냥 탭이동으로 스위칭함
                        if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 &&  !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                            // For another tab with a different URL, the URL itself is not loaded:
                            // mainToTvtable runs in that tab's page inside a script try block, and
                            // then the pager switches. An identical URL only switches tabs.
                            if (mainPagerAdapter.getFragment2(i)!=null && mainPagerAdapter.getFragment2(i).getWebView()!=null) {
                                mainPagerAdapter.getFragment2(i).getWebView().loadUrl("javascript:try{mainToTvtable();}catch(err){}");
                            }
                        }
                        setCurrentItem(i);
                    }
                }
                return true;
            }
        }
        // Tab matching by #tag applies only to URLs under the web host's /main path, and any other
        // unmatched URL returns false.
        if (currentUrl.contains(ServerUrls.getWebHost() + "/main")) {
            // A logout=1 query closes the side menu before any routing.
            if(uri_currentUrl.getQuery()!=null && uri_currentUrl.getQuery().contains("logout=1")){
                mainActivity.sideMenu.hide();
            }

            for (int i=0;i<MainApplication.getInstance().pageTags.size();i++){
                if(currentUrl.contains("#"+MainApplication.getInstance().pageTags.get(i))) {
                    // The URL is rebuilt for tab i and handled like a direct tab match. The
                    // webview_no_tap_select value is still read from uri_currentUrl, which was
                    // parsed from the URL as received.
                    currentUrl = AlertDialogFactory.buildTabUrl(i,currentUrl);
                    MainApplication.getInstance().currentUrls.set(i,currentUrl);
                    if (currentUrl.contains("webview_no_tap_select") && "1".equals(uri_currentUrl.getQueryParameter("webview_no_tap_select"))) {
                        if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 && !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                            mainPagerAdapter.getFragment2(i).loadUrl(currentUrl);
                        }
                        MainApplication.getInstance().currentUrls.set(i, MainApplication.getInstance().pageUrls.get(i));
                    } else {
                        if (getCurrentItem() == i) {
                            if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 && !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                                mainPagerAdapter.setFragmentUrl(currentUrl, i);
                            }
                            MainApplication.getInstance().currentUrls.set(i, MainApplication.getInstance().pageUrls.get(i));
                        } else {
                            if (MainApplication.getInstance().currentUrls.get(i)!=null && MainApplication.getInstance().currentUrls.get(i).length()!=0 && !MainApplication.getInstance().currentUrls.get(i).equals(MainApplication.getInstance().pageUrls.get(i))) {
                                if (mainPagerAdapter.getFragment2(i)!=null && mainPagerAdapter.getFragment2(i).getWebView()!=null){
                                    mainPagerAdapter.getFragment2(i).getWebView().loadUrl("javascript:try{mainToTvtable();}catch(err){}");
                                }
                            }
                            setCurrentItem(i);
                        }
                    }

                    return true;
                }
            }
            if (!isExtra) {
                // With an empty user id and page type "main", a request from the visible web view
                // reloads it for a .jsp URL and then sends the preload, whichever tab is shown. A
                // request from another web view sends the preload only while the main tab is
                // shown. Otherwise it clears loadPending on the fragment at mainPageIndex, which
                // is what getCurrentFragment returns.
                if(MainApplication.getInstance().getUserId().equals("") && pageType.equals("main")) {
                    if(currentWebView!=null && currentWebView.equals(mainActivity.getCurrentWebViewOrNull()) ) {
                        if(getCurrentItem() == MainApplication.getInstance().mainPageIndex) {
                            if(currentUrl.endsWith(".jsp")) {
                                mainActivity.getCurrentWebViewOrNull().loadUrl(currentUrl);
                            }
                            mainActivity.sendPreload(false);
                        }else {
                            if(currentUrl.endsWith(".jsp")) {
                                mainActivity.getCurrentWebViewOrNull().loadUrl(currentUrl);
                            }
                            mainActivity.sendPreload(false);
                        }
                    }else {
                        if (getCurrentItem() == MainApplication.getInstance().mainPageIndex) {
                            mainActivity.sendPreload(false);
                        }else {
                            mainPagerAdapter.getCurrentFragment().getWebView().loadPending = false;
                        }
                    }
                } else {
                    mainActivity.sendPreload(false);
                }
            }else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the same routing with isExtra false, so an unmatched /main URL is still taken over.
     */
    public boolean loadUrlInPager(String currentUrl ,String pageType,WebView currentWebView) {
        return handleUrl(currentUrl,pageType,currentWebView,false);
    }

    /**
     * item is a real tab index, compared with the folded getCurrentItem. Only a direct neighbor
     * animates, so going from the last tab to the first jumps without scrolling.
     */
    @Override
    public void setCurrentItem(int item) {
        if ((item==(getCurrentItem()-1)) || (item==(getCurrentItem()+1))) {
            setCurrentItem(item,true);
        } else {
            setCurrentItem(item,false);
        }
    }

    /**
     * Translates a real tab index into a raw pager position. With no adapter nothing happens, and
     * with an empty adapter or no real pages the index is passed through unchanged.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter()==null) {
            return;
        }
        if (getAdapter().getCount()==0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }


        int currentLogicalItem = super.getCurrentItem();
        int addAmt;

        int len = getAdapter().getRealCount();
        if (len==0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }

        // Raw position 0 means the pager has not yet moved into the virtual range, so it jumps
        // into block 100. With 5 tabs, item 2 lands on 502 when item is below getCount().
        if (currentLogicalItem==0) {
            addAmt = getOffsetAmount()+(item % getAdapter().getCount());
        } else {
            // pick the copy of the target page nearest to the current position
            if (item>getCurrentItem()) {
                // When moving forward, the target's copy in the previous block is used if going
                // backward through the wrap is shorter. currentLogicalItem/len is integer
                // division, so Math.floor changes nothing. Example with 5 tabs: from raw 500 (tab
                // 0) to item 4, the forward distance 4 is more than 1, so the target is 499. From
                // raw 502 to item 4, 2 is not more than 3, so the target is 504.
                if (((item-getCurrentItem())>((len-item)+getCurrentItem()))) {
                    double multiplyRoundDown = Math.floor((currentLogicalItem/len)) - 1;
                    addAmt = (int) ((multiplyRoundDown*len)+item);
                } else {
                    double multiplyRoundDown = Math.floor((currentLogicalItem/len));
                    addAmt = (int) ((multiplyRoundDown*len)+item);
                }
            } else {
                // When moving back, the next block is used if going forward through the wrap is no
                // longer. Example with 5 tabs: from raw 504 (tab 4) to item 0, 5+0-4=1 is at most
                // 4, so the target is 505, one step forward. An item equal to the current tab
                // keeps the same raw position.
                if (((getAdapter().getRealCount() +item-getCurrentItem())<=(getCurrentItem()-item))) {
                    double multiplyRoundDown = Math.floor((currentLogicalItem/len)) + 1;
                    addAmt = (int) ((multiplyRoundDown*len)+item);
                } else {
                    double multiplyRoundDown = Math.floor((currentLogicalItem/len));
                    addAmt = (int) ((multiplyRoundDown*len)+item);
                }
            }
        }
        super.setCurrentItem(addAmt, smoothScroll);
    }

    /**
     * Folds the raw position into a tab index; for example, raw 503 with 5 tabs gives 3. handleUrl
     * and setCurrentItem compare tab indices against this value.
     */
    @Override
    public int getCurrentItem() {
        if ((getAdapter()==null) ||
                ((getAdapter()!=null) && (getAdapter().getCount()==0)) ) {
            return super.getCurrentItem();
        }

        int normalizedPosition = super.getCurrentItem();
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
            if (infAdapter.getRealCount()==0) {
                return super.getCurrentItem();
            }
            normalizedPosition = normalizedPosition % infAdapter.getRealCount();
        }

        return normalizedPosition;
    }

    /**
     * If the base class throws, the exception is dropped and the pager still claims the gesture,
     * because v starts as true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragDisabled) {
            return false;
        } else {
            boolean v = true;
            try {
                v = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
            return v;
        }
    }

    /**
     * An exception from the base handling is swallowed and the event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    public void setDragDisable(boolean flag) {
        dragDisabled = flag;
    }
}
