/*
 * Lets the page stop viewPager dragging while a touch is held, and lock scrolling through
 * ClickGuard. Each lock stays in place until the matching release call (halfTouchUp or
 * releaseScroll) comes in, because nothing here resets it.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.url.ClickGuard
import com.velravio.presentation.MainActivity

class ViewPagerControl(val activity: MainActivity) {

    @JavascriptInterface
    fun halfTouchDown() {
        activity.viewPager.setDragDisable(true);
    }

    @JavascriptInterface
    fun halfTouchUp() {
        activity.viewPager.setDragDisable(false);
    }

    @JavascriptInterface
    fun holdScroll() {
        ClickGuard.setScrollLocked(true)
    }

    @JavascriptInterface
    fun releaseScroll() {
        ClickGuard.setScrollLocked(false)
    }

}
