/*
 * Abstract fragment base whose subclasses supply web loading, scrolling, blank-state, URL restore
 * and popup behaviour. The base itself only keeps the context it is attached to and, during
 * creation, reads type, position, tracking code and video type from the fragment's arguments.
 */
package com.velravio.base

import app.application.logMessage
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velravio.presentation.web.jsinterface.WebScrollView

/**
 * 공통 베이스 프래그먼트
 */
abstract class BaseFragment : Fragment() {

    companion object {
        const val WEB_TYPE = 1
        const val NATIVE_TYPE = 2
    }

    abstract fun onBlank()
    abstract fun getRootView(): View
    abstract fun getWebView(): WebScrollView?

    /**
     * 웹페이지 로드
     */
    abstract fun onLoad(url: String)

    abstract fun setIsLoaded(isLoaded: Boolean)

    /**
     * 스크롤 처리
     */
    abstract fun scrollTo(x: Int, y: Int)

    abstract fun restoreLoadUrl()

    var isInit = false
    /**
     * Stays -1 until onCreate finds a non-null arguments bundle.
     */
    var pos: Int = -1
    var trackingCode: String? = null
    var mContext: Context? = null
    var type: Int = 0
    var videotype: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null before onAttach runs, and this class never clears it.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for an absent key, so a bundle without "pos" sets pos to 0
        // rather than keeping -1, and a missing "code" leaves trackingCode null.
        arguments?.let { it ->
            type = it.getInt("type")
            pos = it.getInt("pos")
            trackingCode = it.getString("code")
            videotype = it.getInt("videotype")
            logMessage("Fragment OnCreate : $pos")
        }
    }

    /**
     * 메인 팝업
     */
    abstract fun showMainPopup()
}
