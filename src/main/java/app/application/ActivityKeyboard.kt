/*
 * Keyboard show and hide helpers for an Activity, plus a lifecycle check. Both keyboard calls fall
 * back to the currently focused view when no view is given, and they swallow a
 * NullPointerException instead of crashing.
 */
package app.application

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

fun Activity.hideKeyboard(view: View?) {
    try {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view?.windowToken
            ?: currentFocus?.windowToken, 0)
    } catch (ex: NullPointerException) {
        logMessage("hideKeyBoard::NullPointerException")
    }
}

fun Activity.showKeyboard(view: View?) {
    try {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view ?: currentFocus, 0)
    } catch (ex: NullPointerException) {
        logMessage("showKeyBoard::NullPointerException")
    }
}

/**
 * Returns true for every state except DESTROYED, and false when the receiver is null.
 */
fun AppCompatActivity?.isLifecycleActive(): Boolean = when (this?.lifecycle?.currentState) {
    Lifecycle.State.RESUMED, Lifecycle.State.STARTED, Lifecycle.State.CREATED, Lifecycle.State.INITIALIZED -> true
    else -> false
}

/**
 * Plain-function form for callers that pass the activity as the first argument.
 */
@JvmName("showKeyboardOf")
fun showKeyboard(activity: Activity, view: View?) = activity.showKeyboard(view)
