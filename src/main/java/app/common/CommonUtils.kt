package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import app.application.AppState
import app.url.ServerUrls
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularLinkHandler
import com.velravio.common.constant.HNS_DOMAIN
import com.velravio.data.entity.response.ApiResponseGnbData
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * 공통 유틸리티. Kotlin callers use CommonUtils.x, Java callers CommonUtils.Companion or CommonUtils.INSTANCE.
 */
class CommonUtils {
    companion object {
        @JvmField val INSTANCE = CommonUtils()

        @JvmStatic fun isPackageInstalled(ctx: Context, packageName: String?): Boolean = try {
            packageName != null && ctx.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        /** "a=1; b=2" to a map; a part without "=" is skipped. */
        @JvmStatic fun parseCookie(cookie: String?): MutableMap<String, String> {
            val map = HashMap<String, String>()
            cookie?.split(";")?.forEach { part ->
                val index = part.indexOf('=')
                if (index > 0) map[part.substring(0, index).trim()] = part.substring(index + 1).trim()
            }
            return map
        }

        @JvmStatic fun encodeString(value: String?): String? = try {
            value?.let { URLEncoder.encode(it, "UTF-8") }
        } catch (e: UnsupportedEncodingException) {
            null
        }

        /** Drops the control characters that an HTTP header value may not hold. */
        @JvmStatic fun removeControlChars(value: String?): String? = value?.replace(Regex("\\p{Cntrl}"), "")

        @JvmStatic fun dpToPixels(ctx: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.resources.displayMetrics).toInt()

        @JvmStatic fun dpToPx(ctx: Context, dp: Float): Int = dpToPixels(ctx, dp)

        @JvmStatic fun dimensionToPixels(ctx: Context, dp: Float): Int = dpToPixels(ctx, dp)

        /**
         * True only when version is lower than target, part by part as numbers ("1.2" < "1.10");
         * a missing part counts as 0 and a null version gives false.
         */
        @JvmStatic fun isVersionLess(version: String?, target: String?): Boolean {
            if (version == null || target == null) return false
            val v1 = version.split(".")
            val v2 = target.split(".")
            for (i in 0 until maxOf(v1.size, v2.size)) {
                val a = v1.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                val b = v2.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                if (a != b) return a < b
            }
            return false
        }

        /** The GNB data already loaded in this run, used when a new request gives none. */
        @JvmStatic fun getCachedGnb(ctx: Context): ApiResponseGnbData? = AppState.instance().gnbResponse

        @JvmStatic fun isSameJson(a: Any?, b: Any?): Boolean = Gson().toJson(a) == Gson().toJson(b)

        @JvmStatic fun findGnbIndexByTag(data: ApiResponseGnbData, tag: String): Int =
            data.gnbList.indexOfFirst { it.gnbTypeTag == tag }

        /** The share of a GNB variant changed since it was picked: pick again. */
        @JvmStatic fun shouldReselect(savedPercent: Int, percent: Int): Boolean = savedPercent != percent

        /**
         * Picks a GNB variant at random, each by its share ("percent"); with no shares, the given
         * index (or the first variant).
         */
        @JvmStatic fun pickGnbIndex(data: ApiResponseGnbData, fallback: Int): Int {
            val shares = data.gnbList.map { it.percent.toIntOrNull() ?: 0 }
            val total = shares.sum()
            if (total <= 0) return fallback.coerceIn(0, maxOf(data.gnbList.size - 1, 0))
            var pick = kotlin.random.Random.nextInt(total)
            shares.forEachIndexed { i, share ->
                if (pick < share) return i
                pick -= share
            }
            return 0
        }

        /** Whether the GNB refresh period (30 minutes) has passed since lastTime. */
        @JvmStatic fun isRefreshTime(lastTime: Long): Boolean = System.currentTimeMillis() - lastTime > 30 * 60 * 1000L

        /** The tab's own URL with the query of url, for a main link that names the tab. */
        @JvmStatic fun makeTabUrl(index: Int, url: String): String {
            val query = url.substringBefore('#').substringAfter('?', "")
            val tabUrl = AppState.instance().defaultTabUrls.getOrElse(index) { url }
            return if (query.isEmpty()) tabUrl else tabUrl + (if (tabUrl.contains("?")) "&" else "?") + query
        }

        /**
         * Marks a shop link opened by the app with "system=app" (the pages and WebPageFragment read
         * it), before any "#tag"; other links, and one that has it already, are left as they are.
         */
        @JvmStatic fun addSystemParam(url: String): String {
            if (url.contains("system=app") || !isVelraVioUrl(url)) return url
            val base = url.substringBefore('#')
            val fragment = if (url.contains('#')) "#" + url.substringAfter('#') else ""
            return base + (if (base.contains("?")) "&" else "?") + "system=app" + fragment
        }

        /** A link to the shop's domain or to the web server in use (the dev root in dev mode). */
        @JvmStatic fun isVelraVioUrl(url: String): Boolean = android.net.Uri.parse(url).host.let {
            it != null && (it.endsWith(HNS_DOMAIN) || it == ServerUrls.getWebHost())
        }

        /** A link that a deep link carries (Base64 in its host) is opened only when it is a web address. */
        @JvmStatic fun isValidUrl(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

        /** A Singular link goes to the Singular SDK, which calls [handler] with the link it resolves to. */
        @JvmStatic fun handleSingularLink(activity: Activity, intent: Intent, config: SingularConfig?, handler: SingularLinkHandler) =
            Singular.init(activity, (config ?: SingularConfig()).withSingularLink(intent, handler))

        @JvmStatic fun clearCache(ctx: Context) = CacheFiles.clearCaches(ctx)

        /** The image of the goods seen last, which the shop's pages keep in the "recentGoodsImg" cookie ("" when none). */
        @JvmStatic fun getGoodsImageUrl(): String =
            parseCookie(android.webkit.CookieManager.getInstance().getCookie(ServerUrls.getWebServer()))["recentGoodsImg"] ?: ""

        @JvmStatic fun showSnackBar(view: View, message: String) = Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()

        @JvmStatic fun showMessage(view: View, message: String) = showSnackBar(view, message)

        @JvmStatic fun showExitToast(view: View, message: String) = showSnackBar(view, message)

        /** Remaining time as "HH : mm : ss", e.g. 90,000 ms gives "00 : 01 : 30". */
        @JvmStatic fun formatDuration(millis: Long): String {
            val seconds = millis / 1000
            return String.format(Locale.KOREA, "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }

        @JvmStatic fun formatTimestamp(millis: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.KOREA).format(Date(millis))

        /** Digits grouped by thousands, e.g. "12900" gives "12,900". */
        @JvmStatic fun formatPrice(price: String): String = DecimalFormat("#,###").format(price.toLong())

        /** A page's JSON event parameters as an analytics Bundle: numbers, booleans and strings by key. */
        @JvmStatic fun jsonToBundle(json: String): Bundle = jsonToBundle(JSONObject(json))

        private fun jsonToBundle(obj: JSONObject): Bundle = Bundle().apply {
            for (key in obj.keys()) when (val v = obj.get(key)) {
                is Int -> putLong(key, v.toLong())
                is Long -> putLong(key, v)
                is Number -> putDouble(key, v.toDouble())
                is Boolean -> putBoolean(key, v)
                is JSONObject, is JSONArray -> {}
                else -> putString(key, v.toString())
            }
        }

        /** Like jsonToBundle, plus the purchase's "items" array as an array of item Bundles. */
        @JvmStatic fun ecommerceJsonToBundle(json: String): Bundle {
            val obj = JSONObject(json)
            val items = obj.optJSONArray("items") ?: JSONArray()
            return jsonToBundle(obj).apply {
                putParcelableArray("items", Array(items.length()) { jsonToBundle(items.getJSONObject(it)) })
            }
        }
    }
}
