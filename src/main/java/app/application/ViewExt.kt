/*
 * Visibility shortcuts for views, plus a helper that calls a named JavaScript function in a
 * WebView by loading a javascript: URL built from Kotlin arguments.
 */
package app.application

import android.view.View
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

fun View.visible() { this.visibility = View.VISIBLE }
fun View.invisible() { this.visibility = View.INVISIBLE }
fun View.gone() { this.visibility = View.GONE }

fun View.isVisible(): Boolean = this.visibility == View.VISIBLE
fun View.isGone(): Boolean = this.visibility == View.GONE
fun View.hide() = gone()

// Forms with the view as the first argument.
@JvmName("goneOf") fun gone(view: View) = view.gone()
@JvmName("visibleOf") fun visible(view: View) = view.visible()
@JvmName("isVisibleOf") fun isVisible(view: View): Boolean = view.isVisible()
@JvmName("isGoneOf") fun isGone(view: View): Boolean = view.isGone()

/**
 * Kotlin 형식의 함수, 객체를 받아
 * Javascript Function 호출해주는 확장함수
 */
fun WebView.evaluateJavascript(func:String, vararg args: Any?) {
    try {
        var stringArgs = ArrayList<String>()
        args.forEach {
            // Strings are JSON-quoted, null becomes '' and other values use toString. For example,
            // ("f", "a", 3, null) yields javascript:try{ f("a",3,''); }catch(err){}.
            stringArgs.add(if(it is String) JSONObject.quote(it) else if(it == null) "''" else "$it")
        }
        var script = "javascript:try{ "

        if(stringArgs.isNotEmpty()){
            script += "$func(${stringArgs.joinToString(",")});"
        } else {
            script += "$func();"
        }
        // Because of the try/catch wrapper, an error thrown by the script is silently ignored in
        // the page.
        script += " }catch(err){}"

        // The load is posted to the main dispatcher, so callers can use any thread, and the script
        // runs after this function returns.
        CoroutineScope(Dispatchers.Main).launch {
            logTagged("call -> $script")
            loadUrl(script)
        }
    } catch (e: Exception) {
        logMessage("::javascript + error -> $e")
    }
}

@JvmName("evaluateJavascriptOf")
fun evaluateJavascript(webView: WebView, func: String, vararg args: Any?) = webView.evaluateJavascript(func, *args)

fun WebView.callJavascript(func: String, vararg args: Any?) = evaluateJavascript(func, *args)
