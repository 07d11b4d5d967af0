/*
 * Hides the splash; skipPopups suppresses the version and password checks, while the bottom popup
 * still appears for users without a session token.
 */
package com.velravio.presentation

import android.os.Build
import androidx.core.view.WindowCompat
import app.application.AppState
import app.application.gone

/** 스플래시 숨김 및 비로그인 사용자에 대한 팝업 노출 */
internal fun hideSplash(activity: MainActivity, skipPopups: Boolean) {
    activity.binding.splashView.gone()
    // On API 35 and above, the decor fits system windows and insets are re-applied, and the
    // pending-insets flag is cleared at the end.
    if (Build.VERSION.SDK_INT >= 35) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        activity.binding.root.requestApplyInsets()
    }
    if (!skipPopups) {
        activity.checkAppVersionFor()
    }
    if (AppState.getInstance().getSessionToken().isEmpty()) {
        activity.showBottomPopupIfNeeded()
        if (AppState.getInstance().isBioEnabled() && !skipPopups) {
            activity.checkPasswordChangeFor()
        }
    }
    if (Build.VERSION.SDK_INT >= 35) {
        AppState.getInstance().setPendingInsets(false)
    }
}
