/*
 * Wraps a nullable JsResult as an action that confirms it; a null result does nothing.
 */
package cloud.ixmerio.sdk

import android.webkit.JsResult

internal class JsAlertConfirmAction(private val result: JsResult?) : ()->Unit {
    override fun invoke() {
        if (result==null) return
        result.confirm()
    }
}
