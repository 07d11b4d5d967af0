/*
 * Turns the keyboard position reported by the chat input dialog into a bottom margin for the chat
 * list. onShowKeyboard measures the real screen height and picks a pixel gap based on orientation,
 * API level and the navigation bar, status bar and notch heights. It then converts that gap to dp
 * and hands it to the presenter. Chat text sent from the dialog also goes straight to the
 * presenter.
 */
package cloud.ixmerio.sdk

import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import cloud.ixmerio.sdk.common.chat.IxmeRioChatInputDialog
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getSoftNavigationHeight
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight
import cloud.ixmerio.sdk.extension.debug
import logviewer.LogCategory

internal class ChatInputDialogListener(private val activity: VideoViewActivity) : IxmeRioChatInputDialog.Listener {
    override fun onShowKeyboard(screenHeight: Int, bottom: Int) {
        // Pixel gap to keep clear below the chat list; every branch below assigns it.
        var diff = 0f
        val deviceMetrics = activity.resources.displayMetrics.heightPixels
        val density = activity.resources.displayMetrics.density

        // Physical display height including system bars. API 30 and up read the window bounds, and
        // older versions read the real display metrics; deviceMetrics can be smaller because it
        // excludes some system decorations.
        val realScreenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            displayMetrics.heightPixels
        }
        // Dumps every measurement that feeds the branch choice below.
        debug(
            buildString {
                append("realScreenHeight=$realScreenHeight,")
                append("displayMetricsHeight=$deviceMetrics, ")
                append("screenHeight=$screenHeight, ")
                append("(displayMetricsHeight-screenHeight)=${deviceMetrics - screenHeight}, ")
                append("bottom=$bottom, ")
                append("soft=${activity.getSoftNavigationHeight()}, ")
                append("status=${activity.getStatusBarHeight()}, ")
                append("notch=${activity.getNotchHeight()}")
            }
        )

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The navigation bar counts as shown only when the real height exceeds the app height
            // by exactly the bar's height, e.g. 1080 - 960 == 120.
            if ((realScreenHeight - deviceMetrics) == activity.getSoftNavigationHeight()) {
                //하단 가상네비게이션이 표시되어 있는 경우
                if (activity.getNotchHeight() > 0) {
                    //notch가 있을경우
                    diff = (realScreenHeight - bottom).toFloat()
                } else if (activity.getSoftNavigationHeight() < activity.getStatusBarHeight()) {
                    // The navigation bar is shorter than the status bar here, so the status bar
                    // height is not added back.
                    diff = (screenHeight - bottom).toFloat()
                } else {
                    diff = (screenHeight - bottom + activity.getStatusBarHeight()).toFloat()
                }
            } else {
                //상태바 높이(getStatusBarHeight)를 빼준다
                diff = (realScreenHeight - bottom - activity.getStatusBarHeight()).toFloat()
            }

        } else {
            // Any orientation other than landscape, including undefined, takes this path.
            debug("Android OS:" + Build.VERSION.RELEASE + ", SDK_INT:" + Build.VERSION.SDK_INT)

            // Android 10 and lower: the measurements also go to the APP log, and the gap is
            // corrected for the system bars.
            if (Build.VERSION.SDK_INT <= 29) {
                IxmeRio.log(
                    LogCategory.APP, buildString {
                        append("realScreenHeight=$realScreenHeight,")
                        append("displayMetricsHeight=$deviceMetrics, ")
                        append("screenHeight=$screenHeight, ")
                        append("bottom=$bottom, ")
                        append("soft=${activity.getSoftNavigationHeight()}, ")
                        append("status=${activity.getStatusBarHeight()}, ")
                        append("notch=${activity.getNotchHeight()}")
                    }
                )
                // With a navigation bar, only the amount by which it exceeds the status bar is
                // removed, e.g. 2000 - 1200 - (126 - 72) = 746 px.
                if (activity.getSoftNavigationHeight() > 0) {
                    diff =
                        (screenHeight - bottom - (activity.getSoftNavigationHeight() - activity.getStatusBarHeight())).toFloat()
                } else {
                    diff =
                        (screenHeight - bottom - activity.getStatusBarHeight()).toFloat()
                }
            } else {
                // Android 11 and up: a notched screen uses the raw gap, and any other screen also
                // removes the status bar height.
                if (activity.getNotchHeight() > 0) {
                    diff = (screenHeight - bottom).toFloat()
                } else {
                    diff = (screenHeight - bottom - activity.getStatusBarHeight()).toFloat()
                }
            }
        }
        // Converts pixels to dp, truncating toward zero, e.g. 746 px at density 2.75 gives 271 dp;
        // a negative gap yields a negative margin.
        val dpValue = (diff/density).toInt()
        activity.presenter.setChatListMarginBottom(dpValue)
    }

    /**
     * Each read builds a new lambda that passes the message text to the presenter unchanged.
     */
    override val messageCallback: (String) -> Unit
        get() = {
            activity.presenter.sendChatMessage(it)
        }


}
