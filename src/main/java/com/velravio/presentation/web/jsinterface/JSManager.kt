/*
 * Exposes Android-side bridge objects to page JavaScript under fixed global names and keeps the
 * page URL last given to it, so that isVelraVio can check it. Most bridges are built once with the
 * manager and reused on every WebView passed to addJavascriptInterface. The rest are created anew
 * on each call, several of them bound to that WebView. VersionCheck and HnsApp receive the manager
 * itself. isVelraVio stays false until setJsUrl has been called.
 */
package com.velravio.presentation.web.jsinterface

import android.annotation.SuppressLint
import android.webkit.WebView

import com.flarelane.webview.jsinterface.FlareLaneJavascriptInterface as FlareLaneBridge

import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.bridge.AnalyticsWebInterface
import com.velravio.presentation.web.jsinterface.bridge.EasyLogin
import com.velravio.presentation.web.jsinterface.bridge.GASender
import com.velravio.presentation.web.jsinterface.bridge.GoSetting
import com.velravio.presentation.web.jsinterface.bridge.HnsApp
import com.velravio.presentation.web.jsinterface.bridge.OpenVodPlayer
import com.velravio.presentation.web.jsinterface.bridge.SendSms
import com.velravio.presentation.web.jsinterface.bridge.UpLoadImage
import com.velravio.presentation.web.jsinterface.bridge.VersionCheck
import com.velravio.presentation.web.jsinterface.bridge.ViewPagerControl
import com.velravio.presentation.web.jsinterface.bridge.WebScrolled
import com.tosspayments.android.auth.interfaces.BrandPayAuthWebManager

import app.common.CommonUtils

/**
 * @FileName      : JSManager.kt
 * @Description   : 자바스크립트 인터페이스 매니저
 */
class JSManager (val activity: MainActivity) {

    /**
     * Kept by setVelraVio, but isVelraVio() does not read it; that check uses mCurrentUrl instead.
     */
    private var isVelraVio = false
    private var mCurrentUrl : String? = null
    /**
     * These bridge instances live as long as the manager. Registering on a second WebView shares
     * the same objects between both views.
     */
    private val jsIfGoSetting = GoSetting(activity)
    private val jsIfVod = OpenVodPlayer(activity)
    private val jsIfGoSms = SendSms(activity)
    private val jsIfUpload = UpLoadImage(activity)
    /**
     * Takes the manager rather than the activity, unlike its neighbours.
     */
    private val jsIfVersionCheck = VersionCheck(this)
    private val jsIfControl = ViewPagerControl(activity)
    private val jsIfScrolled = WebScrolled(activity)


    /**
     * Each string becomes the name page scripts use to reach the object. On Android, a name
     * registered again on the same WebView replaces the earlier object, and new objects reach the
     * page only from the next page load.
     */
    @SuppressLint("AddJavascriptInterface")
    fun addJavascriptInterface(webview: WebView) {
        webview.addJavascriptInterface(EasyLogin(activity, webview), "easyLogin")
        webview.addJavascriptInterface(jsIfGoSetting, "goSetting")
        webview.addJavascriptInterface(jsIfVod, "vod")
        webview.addJavascriptInterface(jsIfGoSms, "goSms")
        webview.addJavascriptInterface(jsIfUpload, "upload")
        webview.addJavascriptInterface(jsIfVersionCheck, "versionCheck")
        webview.addJavascriptInterface(jsIfControl, "control")
        webview.addJavascriptInterface(jsIfScrolled, "scrolled")
        webview.addJavascriptInterface(GASender(activity, webview), "gaSender")
        webview.addJavascriptInterface(HnsApp(activity, webview, this), "hnsapp")
        /* Analytics JsBridge */
        webview.addJavascriptInterface(AnalyticsWebInterface(), "AnalyticsWebInterface")
        /* Push JsBridge */
        webview.addJavascriptInterface(FlareLaneBridge(activity,webview), "FlareLaneBridge")
        // ✅ TOSSPAY - 브릿지를 WebView에 등록합니다.
        val brandPayAuthWebManager = BrandPayAuthWebManager(activity)
        // Scripts raised by the brand-pay manager run through webview.loadUrl. When the view is a
        // WebScrollView, this goes through its overridden loadUrl, including logging and the
        // user-agent check.
        brandPayAuthWebManager.setCallback(object : BrandPayAuthWebManager.Callback {
            override fun onPostScript(script: String) {
                webview.loadUrl(script)
            }
        })
        // The callback is set before the manager registers its bridge, so it is in place before
        // the page can reach the bridge.
        brandPayAuthWebManager.addJavascriptInterface(webview)
    }

    /**
     * False until setJsUrl has supplied a URL; after that it follows CommonUtils.isVelraVioUrl on
     * the last URL given.
     */
    fun isVelraVio(): Boolean {
        return mCurrentUrl?.let { CommonUtils.isVelraVioUrl(it) } ?: false
    }

    fun setVelraVio(isVelraVio: Boolean) {
        this.isVelraVio = isVelraVio
    }

    /**
     * No checks are made; the last URL given replaces any earlier one, and isVelraVio reads only
     * that one.
     */
    fun setJsUrl(url: String) {
        mCurrentUrl = url
    }
}
