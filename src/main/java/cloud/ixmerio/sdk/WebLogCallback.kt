/*
 * Forwards each web-side log line to IxmeRio.log under the WEB category.
 */
package cloud.ixmerio.sdk

import logviewer.LogCategory

internal object WebLogCallback : (String) -> Unit {
    override fun invoke(s: String) {
        IxmeRio.log(LogCategory.WEB, s)
    }
}
