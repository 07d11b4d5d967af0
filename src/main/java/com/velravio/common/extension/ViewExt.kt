/*
 * View helpers that set or test visibility, plus a WebView helper that turns a function name and
 * arguments into an escaped JavaScript call and runs it through a javascript: URL on the main
 * thread.
 */
package com.velravio.common.extension

import android.content.Context
import app.application.logd
import app.application.loge
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun View.hideView() {
    this.visibility = View.GONE
}

fun View.visibleView() {
    this.visibility = View.VISIBLE
}

fun View.invisibleView() {
    this.visibility = View.INVISIBLE
}

/**
 * Swaps which view is shown: the receiver becomes GONE and outView VISIBLE.
 */
fun View.changeVisibleView(outView: View) {
    this.visibility = View.GONE
    outView.visibility = View.VISIBLE
}

val View.isVisible: Boolean
get() {
    return this.visibility == View.VISIBLE
}

val View.isInvisible: Boolean
    get() {
        return this.visibility == View.INVISIBLE
    }

val View.isGone : Boolean get() {
    return this.visibility == View.GONE
}

fun WebView.jsFunc(func: String, vararg args: Any?) {
    try {


        // Strings become quoted literals, null becomes '' and other values use toString, so
        // jsFunc("set", 3, "a'b", null) runs set(3,'a\'b',''); inside a JS try/catch that drops
        // script errors.
        val javaScript = args.map {
            when (it) {
                is String -> {
                    it.toJsStringLiteral()
                }
                null, is String ->{

                    "''"
                }
                else -> {
                    it.toString()

                }
            }
        }.run {
            if (isNotEmpty()) {
                "$func(${joinToString(",")});"
            } else {
                "$func();"
            }
        }

        val targetUrl = "javascript:" + "try{ $javaScript }catch(err){}"

        // loadUrl is posted to the main dispatcher, so callers may be on any thread; errors while
        // building the script are only logged.
        CoroutineScope(Dispatchers.Main).launch {
            logd(this, "call -> " + targetUrl)
            loadUrl(targetUrl)
        }
    } catch (e: Exception) {
        loge(this, "::javascript + error -> ${e}")
    }

}


private fun String.toJsStringLiteral(): String {
    val sb = StringBuilder("'")
    for (c in this) {
        when (c) {
            '\\' -> sb.append("\\\\")
            '\'' -> sb.append("\\'")
            '"' -> sb.append("\\\"")
            '\n' -> sb.append("\\n")
            '\r' -> sb.append("\\r")
            '%' -> sb.append("\\x25")
            '<' -> sb.append("\\x3c")
            '>' -> sb.append("\\x3e")
            '\u2028' -> sb.append("\\u2028")
            '\u2029' -> sb.append("\\u2029")
            else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
        }
    }
    return sb.append('\'').toString()
}

fun TextView.setTextColorRes(ctx: Context, @ColorRes resId: Int) {
    setTextColor(ContextCompat.getColor(ctx, resId))
}
