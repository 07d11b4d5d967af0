/*
 * Bridges OkHttp cookies to the Android WebView CookieManager, so HTTP calls and WebViews share
 * one cookie store. Loading splits the stored header string for the request URL, and saving writes
 * everything to the web server root.
 */
package com.velravio.common.network

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.CookieManager
import app.url.ServerUrls
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

@SuppressLint("StaticFieldLeak")
object HnsCookieJar : CookieJar {
    private var mContext: Context? = null

    private fun getCookieDomainName(host: String): String = run {
        var name = host
        if (mContext != null) name += "_" + mContext?.javaClass?.simpleName
        name
    }

    // Cookies are shared with the WebView cookie store.
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val currentCookies: MutableList<Cookie> = ArrayList()
        val cookies = cookieManager.getCookie(url.toString())
        if (cookies != null && cookies.isNotEmpty()) {
            try {
                // Each pair is parsed against the request URL. Malformed pairs, for which parse
                // returns null, are skipped, and so are pairs with empty names.
                for (cookie in cookies.split(";").toTypedArray()) {
                    Cookie.parse(url, cookie.trim { it <= ' ' })?.run {
                        if (name.isNotEmpty()) currentCookies.add(this)
                    }
                }
            } catch (npe: NullPointerException) {
            }
        }
        return currentCookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Cookies are stored under the web server root whatever host sent them, and the flush
        // afterwards persists the store.
        for (cookie in cookies) cookieManager.setCookie("${ServerUrls.getWebServer()}/", cookie.toString())
        CookieManager.getInstance().flush()
    }
}
