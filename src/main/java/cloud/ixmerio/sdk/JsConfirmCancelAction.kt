/*
 * Wraps a nullable JsResult as an action that cancels it; a null result does nothing.
 */
package cloud.ixmerio.sdk

import android.webkit.JsResult

internal class JsConfirmCancelAction(private val result: JsResult?) : ()->Unit {
    override fun invoke() {
        if (result==null) return
        result.cancel()
    }
}
