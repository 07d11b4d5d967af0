/*
 * Hooks that take a WebView and a URL, given both as a string and as a parsed Uri. Only
 * viewPagerChange returns a Boolean.
 */
package com.velravio.presentation.web.webkit

import android.net.Uri
import android.webkit.WebView

interface OverrideUrlLoadingInterface
{
    fun viewPagerChange(webView: WebView, url: String, uri: Uri): Boolean
    fun handleWebViewControl(webView: WebView, url: String, uri: Uri)
}
