package app.common

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.webkit.CookieManager
import androidx.biometric.BiometricManager
import app.application.AppState
import app.application.isNotEmptyString
import app.url.ServerUrls

/**
 * 로그인 세션과 앱 정보(버전, User-Agent, 기기 종류).
 */
object AuthSession {
    @JvmStatic fun getAppVersion(): String = AppState.getAppContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }

    @JvmStatic val appVersionCode: Long
        get() = AppState.getAppContext().let {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= 28) it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode
            else it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toLong()
        }

    /**
     * The WebView's default User-Agent (kept in AppState.userAgent by the web views) with the app's
     * mark, the same "-exampleapp" the tracking requests send, and its version.
     */
    @JvmStatic fun getUserAgent(): String = AppState.instance().userAgent + " -exampleapp " + getAppVersion()

    @JvmStatic fun isTablet(ctx: Context): Boolean =
        (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @JvmStatic fun isLoggedIn(ctx: Context): Boolean = AppState.instance().isLoggedIn()

    @JvmStatic fun isAuthenticated(ctx: Context): Boolean = AppState.instance().isLoggedIn()

    /** Reads the web server's login cookies into AppState, as the web clients do after each page. */
    @JvmStatic fun checkSession(ctx: Context) {
        val map = CommonUtils.parseCookie(CookieManager.getInstance().getCookie(ServerUrls.webServer))
        AppState.application.setHnsMember(map["hns_info"].isNotEmptyString())
        AppState.application.setLoginCookie(map["lgdCstNm"].isNotEmptyString())
    }

    /** Writes the session cookies to storage as the screen goes, so the next start keeps the login. */
    @JvmStatic fun clear(ctx: Context) = android.webkit.CookieManager.getInstance().flush()

    @JvmStatic fun isBioAvailable(ctx: Context): Boolean =
        BiometricManager.from(ctx).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
}
