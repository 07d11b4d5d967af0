package com.velravio.presentation.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velravio.data.entity.response.ApiResponseGnbData

/**
 * 서비스 제한 안내: the notice page of the GNB data in a full dialog. The service can't be used
 * meanwhile, so closing the notice finishes the activity.
 */
class RestrictedDialog(private val activity: Activity, private val gnbData: ApiResponseGnbData) :
    Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(context)
        webView.webViewClient = WebViewClient()
        setContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.loadUrl(gnbData.restrictedMessageUrl)
        setOnDismissListener { activity.finish() }
    }
}
