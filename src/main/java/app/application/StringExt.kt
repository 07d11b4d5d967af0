/*
 * String helpers for substring matching, UTF-8 URL encoding, HTML and span formatting, and
 * null-safe emptiness checks. The encode and decode functions return null for null input instead
 * of throwing.
 */
package app.application

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

fun String.containsAnyOf(vararg values: String): Boolean = values.any { this.contains(it) }

fun urlEncode(value: String?): String? = try {
    value?.let { URLEncoder.encode(it, "UTF-8") }
} catch (ex: UnsupportedEncodingException) {
    null
}

fun urlDecode(value: String?): String? = try {
    value?.let { URLDecoder.decode(it, "UTF-8") }
} catch (ex: UnsupportedEncodingException) {
    null
}

fun toHtmlSpanned(txt: String): Spanned = Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT)

/**
 * Sizes the text from the first match of path to the end and bolds everything before it. For
 * "Total 10 items" with path "10", characters 6 to 14 get the size and 0 to 6 are bold; with no
 * match, the whole string is bold.
 */
fun String.highlightText(path: String, size: Int) : SpannableString {
    return SpannableString(this).apply {
        try {
            val startIndex = this.toString().indexOf(path)
            val endIndex: Int = this.length
            if (startIndex >= 0) this.setSpan(AbsoluteSizeSpan(size),startIndex, endIndex, 0)
            this.setSpan(StyleSpan(Typeface.BOLD), 0, if (startIndex < 0) endIndex else startIndex, 0)
        } catch (e: Exception){}
    }
}

fun String?.isNotBlankString(): Boolean = this?.isNotBlank() ?: false

fun String?.isNotEmptyString(): Boolean = this?.isNotEmpty() ?: false

@JvmName("isNotEmptyStringOf")
fun isNotEmptyString(value: String?): Boolean = value.isNotEmptyString()

/**
 * Whitespace-only strings count as valid, since only emptiness is checked.
 */
fun String?.isValidString(): Boolean = isNotEmptyString()

@JvmName("urlEncodeExt")
fun String?.urlEncode(): String? = urlEncode(this)

@JvmName("urlDecodeExt")
fun String?.urlDecode(): String? = urlDecode(this)
