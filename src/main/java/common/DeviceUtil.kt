package common

import android.content.Context
import app.common.AuthSession

/** 기기 화면 종류: tablet (large screen layout) and wide screen (wider than 9:16, e.g. an unfolded foldable). */
object DeviceUtil {
    fun isTablet(context: Context): Boolean = AuthSession.isTablet(context)

    fun isWideScreen(context: Context): Boolean =
        context.resources.displayMetrics.let { it.widthPixels * 16 > it.heightPixels * 9 }
}
