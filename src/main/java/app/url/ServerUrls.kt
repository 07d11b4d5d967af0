package app.url

import android.net.Uri
import app.common.AppPreferences

object ServerUrls {
    private var defaultWebServer = "https://m.shop.example"
    private var apiServer = "https://m.shop.example"

    // ============================================================
    // Core accessors
    // ============================================================

    fun getApiServer(): String {
        if (ClickGuard.isDevMode() && AppPreferences.getDevRootUrl().isNotEmpty()) {
            return AppPreferences.getDevRootUrl()
        }
        return apiServer
    }

    fun getApiHost(): String {
        val uri = if (ClickGuard.isDevMode() && AppPreferences.getDevRootUrl().isNotEmpty()) {
            Uri.parse(AppPreferences.getDevRootUrl())
        } else {
            Uri.parse(apiServer)
        }
        // Falls back to the fixed host when the parsed URI has no host part.
        return uri.host ?: "m.shop.example"
    }

    @JvmStatic fun getWebServer(): String {
        if (ClickGuard.isDevMode() && AppPreferences.getDevRootUrl().isNotEmpty()) {
            return AppPreferences.getDevRootUrl()
        }
        return defaultWebServer
    }

    fun getWebServerUrl(): String = getWebServer()

    /** Host of the app info file and the splash images; the dev root serves them too. */
    fun getImageServer(): String {
        if (ClickGuard.isDevMode() && AppPreferences.getDevRootUrl().isNotEmpty()) {
            return AppPreferences.getDevRootUrl()
        }
        return "https://image.shop.example"
    }

    fun getWebAuthority(): String {
        val uri = if (ClickGuard.isDevMode() && AppPreferences.getDevRootUrl().isNotEmpty()) {
            Uri.parse(AppPreferences.getDevRootUrl())
        } else {
            Uri.parse(defaultWebServer)
        }
        return uri.authority ?: "m.shop.example"
    }

    /**
     * Returns only a scheme literal, with or without "://", and ignores the configured servers.
     */
    fun httpScheme(withSeparator: Boolean): String = if (withSeparator) "http://" else "http"

    fun httpsScheme(withSeparator: Boolean): String = if (withSeparator) "https://" else "https"

    fun setApiServer(url: String) {
        apiServer = "https://$url"
    }

    fun setWebServer(url: String) {
        defaultWebServer = "https://$url"
    }

    // ============================================================
    // String-concatenation helpers
    // ============================================================

    fun apiUrl(path: String): String = getWebAuthority() + path

    fun webUrl(path: String): String = getWebServer() + path

    // Other names callers use; all follow the dev root override.
    val webServer: String @JvmName("webServerValue") get() = getWebServer()

    val WEB_SERVER: String get() = getWebServer()

    @JvmStatic fun httpPrefix(withSeparator: Boolean): String = httpScheme(withSeparator)

    @JvmStatic fun httpsPrefix(withSeparator: Boolean): String = httpsScheme(withSeparator)

    fun getWebUrl(path: String): String = webUrl(path)

    fun getWebHost(): String = Uri.parse(getWebServer()).host ?: "m.shop.example"

    fun getWebRoot(withSlash: Boolean): String = getWebServer() + if (withSlash) "/" else ""

    fun getSecureWebServer(): String = getWebServer()
}
