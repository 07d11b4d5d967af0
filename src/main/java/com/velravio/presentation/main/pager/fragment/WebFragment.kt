/*
 * Hosts one WebScrollView page of the main pager and decides when that page loads its URL. The web
 * view is built in onCreate and kept across view recreations. The first onCreateView configures it
 * through addWebViewPager, and onViewCreated then calls createUrl, which checks mainApplication's
 * pager state to decide whether restoreLoadUrl runs now. restoreLoadUrl picks between
 * tempurls[pos] and urls[pos] and loads through onLoad. It then copies urls[pos] into
 * tempurls[pos], so a pending URL is used only once. The host activity must be a MainActivity,
 * because the code casts to it repeatedly.
 */
package com.velravio.presentation.main.pager.fragment

import app.mainApplication

import log.Logger

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.velravio.base.BaseFragment
import com.velravio.common.extension.isNotNullEmpty
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.MainWebViewClient
import com.velravio.presentation.web.webkit.MainWebChromeClient

import kotlin.jvm.JvmStatic

class WebFragment : BaseFragment() {
    companion object WebFragmentFactory {
        @JvmStatic
        fun newInstance(
            type: Int,
            pos: Int,
            code: String?,
            videotype:Int,
        ): WebFragment {
            return create(type,pos,code,videotype)
        }

        @JvmStatic
        fun create(
            type: Int,
            pos: Int,
            code: String?,
            videotype:Int,
        ): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putInt("type",type)
            args.putInt("pos",pos)
            args.putString("code",code)
            args.putInt("videotype",videotype)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mWeb : WebScrollView

    private fun addWebViewPager(webView: WebScrollView){
        webView.setOnScrollChangedlistener(activity as MainActivity)
        webView.isNestedScrollingEnabled = true
        // Consume long presses everywhere except on editable text fields
        webView.setOnLongClickListener { v ->
            if (v is WebView) {
                val result = v.hitTestResult
                // Returning false only for editable fields leaves the WebView's own long-press
                // handling in place there, such as paste menus.
                result.type != WebView.HitTestResult.EDIT_TEXT_TYPE
            } else {
                true
            }
        }
        // Compatibility mode lets HTTPS pages load some HTTP subresources instead of blocking all
        // mixed content.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        val mCookieManager = CookieManager.getInstance()
        mCookieManager.setAcceptCookie(true)
        // Third-party cookie acceptance is set for each WebView, so it is set here for this
        // instance.
        mCookieManager.setAcceptThirdPartyCookies(webView, true)
        webView.initialize(
            mContext,
            MainWebViewClient(activity as MainActivity),
            MainWebChromeClient(activity as MainActivity),
            "main"
        )
        WebView.setWebContentsDebuggingEnabled(false)
        (activity as MainActivity).getJsManager().addJavascriptInterface(webView)

        // Only the page at the currently selected pager index is attached to the player during
        // setup.
        if(pos == mainApplication.pagerSetting_index){
            (activity as MainActivity).setWebViewOnPlayer(webView,videotype,false)
        }
    }

    /**
     * Example: if pagerSetting_index is 2, tripleLoad is true and app info is incomplete, then
     * page 2 loads at once. Pages leftGNBIndex(2) and rightGNBIndex(2) load only after the
     * activity is created and isLoadUrl agrees, and all other pages wait.
     */
    private fun createUrl(){

        val data = mainApplication.gnbData
        // While gnbData forbids loading home and waitLoad is set, no page loads anything from
        // here.
        if((data!=null) && data.noLoadHome() && mainApplication.waitLoad) {
            return
        }

        if(mainApplication.isAppInfoCompleted && mainApplication.tripleLoad){
            Logger.log("  Fragment restoreLoadUrl : $pos")
            restoreLoadUrl()
        }else {
            // A pagerSetting_index of -1 means nothing loads here unless the first branch applied.
            if(mainApplication.pagerSetting_index!=-1) {
                if (pos == mainApplication.pagerSetting_index) {
                    restoreLoadUrl()
                } else if (mainApplication.tripleLoad) {
                    if ((mContext as MainActivity).isCreated()) {
                        val left = mainApplication.leftGNBIndex(mainApplication.pagerSetting_index)
                        val right = mainApplication.rightGNBIndex(mainApplication.pagerSetting_index)

                        if ((pos == left || pos == right) && isLoadUrl()) {
                            restoreLoadUrl()
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a deep-link index (a negative value), any neighbour may load. Otherwise only pages
     * next to that index qualify.
     */
    private fun isLoadUrl() : Boolean{
        val idx = (mContext as MainActivity).DEEPLINK_PAGER_INDEX
        if(idx>=0) {
            val left = mainApplication.leftGNBIndex(idx)
            val right = mainApplication.rightGNBIndex(idx)
            return pos == left || pos == right
        }
        return true
    }

    override fun onBlank() {
        // Clearing the flag first makes the next restoreLoadUrl take its not-loaded branch and
        // load the page's URL again.
        mWeb.setLoaded(false)

        mWeb.loadUrl("about:blank")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWeb = WebScrollView(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (!isInit){
            addWebViewPager(mWeb)
            isInit = true
        }
        mWeb.onResume()

        return mWeb
    }

    override fun onLoad(url:String) {
        if(pos == mainApplication.HOME_VIEW_INDEX){
            val uri = Uri.parse(url)
            // On the home page, a pending popup request or a query containing system=app or
            // webview_reload=1 shows the bottom dialog. Clearing the flag means each request shows
            // it only once.
            if(isShowMainPopup || uri?.query?.contains("system=app") == true || uri?.query?.contains("webview_reload=1") == true){
                (activity as MainActivity).showBottomPopupDialog()
                isShowMainPopup = false
            }
        }

        mWeb.loadUrl(url)
        mWeb.requestFocus()
        // The flag marks that a URL was requested, not that loading finished.
        mWeb.setLoaded(true)
    }

    override fun onDestroy() {
        try {
            mWeb.stopLoading()
            mWeb.removeAllViews()
            (mWeb.parent as? ViewGroup)?.removeView(mWeb)
            // Stopping, detaching children and removing from the parent come before destroy. Any
            // exception is ignored so that super.onDestroy still runs.
            mWeb.destroy()
        }catch (e:Exception){}

        super.onDestroy()
    }
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // The web view is paused and resumed together with the fragment.
        mWeb.onPause()
        super.onPause()
    }

    override fun onResume() {
        mWeb.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createUrl()
    }

    override fun restoreLoadUrl() {
        if(mContext != null) {

            if(mainApplication.tempurls.size==0) return

            if (!mWeb.isLoaded) {
                Logger.log(
                    "LoginProcess",
                    "restoreLoadUrl webFragment : $pos , isLoaded : "
                )

                // A tempurls entry that is non-empty and differs from urls[pos] takes priority.
                // Otherwise urls[pos] loads, unless waitLoad holds, in which case only the popup
                // flag is set and nothing loads.
                if (mainApplication.tempurls[pos].isNotNullEmpty() && mainApplication.tempurls[pos] != mainApplication.urls[pos]) {
                    onLoad(mainApplication.tempurls[pos])
                }else{
                    if(mainApplication.waitLoad){
                        isShowMainPopup = true
                    }else {
                        onLoad(mainApplication.urls[pos])
                    }
                }

                // The flag is set even when waitLoad skipped loading, so later calls take the else
                // branch and load only a differing tempurls entry.
                mWeb.setLoaded(true)
                if ((mContext as MainActivity).onNewIntentFlag && pos == mainApplication.HOME_VIEW_INDEX) {
                    (mContext as MainActivity).onNewIntentHomeTapFlag = true
                }
            } else {
                // An already loaded page reloads only when a different pending URL is waiting.
                if (mainApplication.tempurls[pos].isNotNullEmpty() && mainApplication.tempurls[pos] != mainApplication.urls[pos]) {
                    onLoad(mainApplication.tempurls[pos])
                    if ((mContext as MainActivity).onNewIntentFlag && pos == mainApplication.HOME_VIEW_INDEX) {
                        (mContext as MainActivity).onNewIntentHomeTapFlag = true
                    }
                }
            }
            // This consumes the pending URL. pos must be a valid index into both tempurls and
            // urls.
            mainApplication.tempurls[pos] = mainApplication.urls[pos]
        }
    }

    override fun getRootView(): View {
        return mWeb
    }

    override fun showMainPopup() {
        // This only arms the flag. The popup appears on the next onLoad of the home page.
        isShowMainPopup = true
    }

    override fun setIsLoaded(isLoaded: Boolean) {
        mWeb.setLoaded(isLoaded)
    }

    override fun scrollTo(x: Int, y: Int) {
        // This always scrolls to the top-left, whatever coordinates are passed.
        mWeb.scrollTo(0,0)
    }

    override fun getWebView(): WebScrollView {
        return mWeb
    }

    /**
     * Set by showMainPopup, or by restoreLoadUrl while waitLoad holds, and cleared in onLoad once
     * the dialog is shown.
     */
    private var isShowMainPopup = false
}
