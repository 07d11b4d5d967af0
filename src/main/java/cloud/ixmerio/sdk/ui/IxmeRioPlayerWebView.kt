package cloud.ixmerio.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import cloud.ixmerio.sdk.IxmeRio
import cloud.ixmerio.sdk.common.webview.IxmeRioBaseWebView
import logviewer.LogCategory

/**
 * The player screen's page. Each script the app sends is written to the debug log, except the
 * frequent ones sent through evaluateJavascriptWithoutLog.
 */
class IxmeRioPlayerWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IxmeRioBaseWebView(context, attributeSet, defStyleAttr) {

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        IxmeRio.log(LogCategory.APP, script)
        super.evaluateJavascript(script, resultCallback)
    }

    fun evaluateJavascriptWithoutLog(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
    }
}
