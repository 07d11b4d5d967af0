/*
 * Sends popup display and close events to FlareLane, each with a JSON parameter holding the
 * current time as yyyyMMdd HH:mm:ss; the functions keep no state and need no call order.
 */
package app.quavifen

import android.content.Context
import app.common.DateUtil
import com.flarelane.FlareLane
import org.json.JSONObject

abstract class PopupTracker {

    companion object {
        fun logPopupDisplayed(context: Context) {
            val param = JSONObject()

            param.put("time_popupdisplayed", DateUtil.formatNow("yyyyMMdd HH:mm:ss"))
            FlareLane.trackEvent(context, "popup_displayed", param)
        }

        fun logPopupClosed(context: Context, isCloseForToday: Boolean) {
            // event name popup_closedday if parameter isCloseForToday is true, popup_closed otherwise
            val evntName = if (isCloseForToday) "popup_closedday" else "popup_closed"
            val param = JSONObject()

            // Both close events use this same time_popupclosed key, so only the event name tells
            // them apart.
            param.put("time_popupclosed", DateUtil.formatNow("yyyyMMdd HH:mm:ss"))
            FlareLane.trackEvent(context, evntName, param)
        }
    }
}
