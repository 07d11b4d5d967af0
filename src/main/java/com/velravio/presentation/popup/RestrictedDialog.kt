package com.velravio.presentation.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.velravio.R
import com.velravio.data.entity.response.ApiResponseGnbData

/**
 * 서비스 제한 안내: the GNB's restricted-service page (restrictedMessageUrl) under its title. Like the
 * plain notice, it can't be cancelled and OK closes the app.
 */
class RestrictedDialog(private val activity: Activity, private val gnbData: ApiResponseGnbData) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.restricted_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tvTitle)!!.text = gnbData.restrictedTitle.ifEmpty { context.getString(R.string.infoTitle) }
        findViewById<WebView>(R.id.webView)!!.apply {
            webViewClient = WebViewClient()
            loadUrl(gnbData.restrictedMessageUrl)
        }
        findViewById<View>(R.id.btnOk)!!.setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
