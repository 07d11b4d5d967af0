/*
 * Extension helpers on strings: number grouping, a sized and bolded span, substring tests, UTF-8
 * URL encoding and decoding, and null-safe emptiness checks.
 */
package com.velravio.common.extension

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat

/**
 * Parses the whole string as a number, so non-numeric text throws; "1234567" gives "1,234,567"
 * under comma grouping.
 */
inline val String.comma: String get() = DecimalFormat("###,###").format(this.toBigDecimal())

inline fun String.setFontSizeForPath(path: String, fontSizeInPixel: Int): SpannableString {
    val span = SpannableString(this)

    // Bold covers the text before the first match of path, and the size applies from that match to
    // the end; with no match, all text is bold and none is resized.
    try {    val index1 = span.toString().indexOf(path)
        val length = span.length
        if(index1 >= 0) {
            span.setSpan(AbsoluteSizeSpan(fontSizeInPixel), index1, length, 0)
        }
        span.setSpan(StyleSpan(Typeface.BOLD), 0, if(index1 >= 0) index1 else length, 0)
    } catch(e:Exception) {

    }
    return span
}

/**
 * True when any argument is a substring; no arguments gives false.
 */
fun String.containsIn(vararg s: String) = s.find {
    contains(it)} != null

inline fun String?.decUtf8(): String? {
    if (this != null) {
        return try {
            URLDecoder.decode(this, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }
    return null
}

inline fun String?.encUtf8(): String? { if (this != null) {
    return try { URLEncoder.encode(this, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }
}
    return null
}

inline fun String?.isNotNullEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

inline fun String?.isNotNullBlank(): Boolean {
    return this != null && this.isNotBlank()
}

// No-op.
fun String.logDebug(logData: String) {
}

// No-op.
fun String.logError(logData: String) {
}
