/*
 * A WebView that can act as a nested-scrolling child, forwarding drags to a scrolling parent
 * through NestedScrollingChildHelper and reporting scroll position and drag state to a
 * WebViewScrollListener. onTouchEvent splits each move: small moves that lean horizontal go
 * straight to the WebView, and other moves are offered to the parent first, then to the WebView,
 * with any leftover going back to the parent. Nested scrolling starts disabled, so that path runs
 * only after setNestedScrollingEnabled(true). initialize applies the clients, settings, long-press
 * rule and a SingularJSInterface bridge. loadUrl refreshes the user agent when the stored ad id
 * changes and sends push-detail URLs as POST. The touch path and loadUrl cast context to
 * MainActivity.
 */
package com.velravio.presentation.web.jsinterface

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.singular.sdk.SingularJSInterface

import app.url.ClickGuard
import app.application.AppState
import app.application.logErrorMessage
import app.common.AppPreferences
import app.common.AuthSession

/**
 * @FileName      : WebScrollView.kt
 * @Description   : 스크롤 가능한 웹 뷰
 */

class WebScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle), NestedScrollingChild {

    // webview 범위를 구분하기 위한 distance
    var mTouchSlop = 0

    var linkFlag = false
    var detailFlag = false
    var closeLinkFlag = false
    var startFlag = false
    var listener: WebViewScrollListener? = null
    /**
     * Scratch arrays reused on every move, with index 0 for x and 1 for y. The helper overwrites
     * them on each dispatch, so they hold only the latest call's values.
     */
    private val mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)
    var loadingBar = true
    var isLoaded = false
    var startUrl = ""

    /**
     * The ad id in effect when setUserAgent last ran. loadUrl compares it with the stored ad id.
     */
    private var adid = "" // 광고 id 변경 대응

    /**
     * Every NestedScrollingChild override below delegates to this helper, which finds and talks to
     * the scrolling parent.
     */
    private val mChildHelper = NestedScrollingChildHelper(this)

    init {
        // This goes through the overridden setter into mChildHelper, which works only because the
        // helper is declared above this block.
        this.isNestedScrollingEnabled = false
        val configuration = ViewConfiguration.get(context)
        // The system touch slop in pixels for this screen density. It is the distance a move may
        // travel and still count as near the touch-down point.
        mTouchSlop = configuration.scaledTouchSlop
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * @Description      : 스크롤 리스너
     * @param  listener  : WebViewScrollListener
     */
    fun setOnScrollChangedlistener(listener: WebViewScrollListener?) {
        this.listener = listener
    }

    /**
     * The listener gets the new and old positions after WebView has applied the scroll.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (listener != null) {
            listener!!.onScrollEvent(l, t, oldl, oldt, this)
        }
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return mChildHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        mChildHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return mChildHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?
    ): Boolean {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return mChildHelper.isNestedScrollingEnabled()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mChildHelper.setNestedScrollingEnabled(enabled)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Per-gesture touch state. mNestedOffsetY adds up how far parent scrolling has shifted this
     * view in the window during the current gesture.
     */
    private var mLastX = 0f
    private var mDownY = 0f
    private var mLastY = 0f
    private var mNestedOffsetY = 0

    /**
     * Returns whatever WebView's own handler returns for the (possibly shifted) event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var returnValue: Boolean
        // While ClickGuard blocks, any nested scroll is ended and the event reaches WebView
        // unchanged.
        if (ClickGuard.isBlocked()) {
            stopNestedScroll()
            return super.onTouchEvent(event)
        }

        if (isNestedScrollingEnabled) {
            // Works on a copy, so that offsetting never alters the caller's event. The copy is
            // recycled at the end, or before the early horizontal return.
            val ev = MotionEvent.obtain(event)
            val action = ev.actionMasked
            // The accumulated offset restarts with each new gesture.
            if (action == MotionEvent.ACTION_DOWN) {
                mNestedOffsetY = 0
            }
            // Deltas come from the original event, so the shift applied to the copy does not feed
            // back into them.
            val currentY = event.y
            val currentX = event.x
            var deltaX: Float
            var deltaY: Float
            ev.offsetLocation(0f, mNestedOffsetY.toFloat())

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    returnValue = super.onTouchEvent(ev)
                    mDownY = currentY
                    mLastY = currentY
                    mLastX = currentX
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                }
                MotionEvent.ACTION_MOVE -> {
                    deltaY = mLastY - currentY
                    deltaX = mLastX - currentX
                    mLastX = currentX
                    // Near means that both the total travel since touch-down and this step stay
                    // within the slop. With a slop of 16, a touch-down at y=200 and a move to 210
                    // from 205, both 10 and 5 pass. The move leans horizontal if, say, x went from
                    // 100 to 80 (20 > 5).
                    val isNearDownY = Math.abs(mDownY - currentY) <= mTouchSlop && Math.abs(deltaY) <= mTouchSlop
                    val isDeltaXBeat = Math.abs(deltaX) > Math.abs(deltaY)

                    // At the top of the page with a small move, the activity's pullRefresh is told
                    // whether the drag leans horizontal.
                    if (scrollY == 0 && isNearDownY) {
                        //TOP코너
                        (context as MainActivity).binding.pullRefresh.setIsDraggedSwipe(isDeltaXBeat)
                    }
                    // Horizontal moves skip the nested dispatch and the onScrollState call. mLastY
                    // is advanced so the next vertical delta starts from here.
                    if (isNearDownY && isDeltaXBeat) {
                        // 좌우 스크롤
                        mLastY = currentY
                        return super.onTouchEvent(ev).also { ev.recycle() }
                    }
                    // 상하 스크롤
                    if (dispatchNestedPreScroll(0, deltaY.toInt(), mScrollConsumed, mScrollOffset)) {
                        deltaY -= mScrollConsumed[1]
                        mLastY = currentY - mScrollOffset[1]
                        ev.offsetLocation(0f, -mScrollOffset[1].toFloat())
                        mNestedOffsetY += mScrollOffset[1]
                    }
                    returnValue = super.onTouchEvent(ev)
                    // What is left of deltaY after the parent's pre-scroll is offered to the
                    // parent once more after WebView has handled the event.
                    if (dispatchNestedScroll(0, mScrollOffset[1], 0, deltaY.toInt(), mScrollOffset)) {
                        ev.offsetLocation(0f, mScrollOffset[1].toFloat())
                        mNestedOffsetY += mScrollOffset[1]
                        mLastY -= mScrollOffset[1]
                    }
                    // Reports an active drag; the release branch reports true.
                    listener?.onScrollState(false)
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    returnValue = super.onTouchEvent(ev)
                    stopNestedScroll()
                    listener?.onScrollState(true)
                    // On release at the top, the pullRefresh flag is cleared no matter how the
                    // gesture leaned.
                    if (scrollY == 0) {
                        (context as MainActivity).binding.pullRefresh.setIsDraggedSwipe(false)
                    }
                }
                else -> {
                    // 그 외 액션은 WebView 에 그대로 전달
                    returnValue = super.onTouchEvent(ev)
                }
            }
            ev.recycle()
        } else {
            returnValue = super.onTouchEvent(event)
        }
        return returnValue
    }

    /**
     * @Description          : wevView 초기화
     * @param context        : Context
     * @param webViewClient  : WebViewClient
     * @param webChromeClient: WebChromeClient
     * @param type           : String
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initialize(
        context: Context?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?,
        type: String?
    ) {
        // The type is only logged here; it changes no setting.
        if (type != null && ClickGuard.isLoggable()) {
            logErrorMessage(this, "[initialize][type] :$type")
        }

        // webViewClient 있을때
        webViewClient?.let { webView -> this.webViewClient = webView }

        // webViewChromeClient 있을때
        webChromeClient?.let { chromeClient ->
            this.webChromeClient = chromeClient
            // Kept because getWebChromeClient is overridden to return this field. It stays null
            // until a non-null chrome client is passed here.
            mWebChromeClient = chromeClient
        }

        /* 롱프레스시 상세이미지 보기 차단 (입력창은 허용) */
        setOnLongClickListener { view: View? ->
            if (view is WebView) {
                // Returning true consumes the long press, so the default handling never runs. It
                // runs only when the press hits an editable text field.
                val result = view.hitTestResult
                result.type != WebView.HitTestResult.EDIT_TEXT_TYPE
            } else {
                true
            }
        }
        // WebView Settings 적용
        settings.apply {
            javaScriptEnabled = true // 자바스크립트 허용
            javaScriptCanOpenWindowsAutomatically = true // 자바스크립트 새창 띄우기 허용
            domStorageEnabled = true // DOM 스토리지 허용
            setNetworkAvailable(true)
            setSupportMultipleWindows(false) // 멀티 윈도우 미지원
            // No-cache mode is applied only when gnbResponse exists and asks for it. Otherwise the
            // default cache mode stays.
            if (MainApplication.appContext.gnbResponse?.useNoCacheMode() == true) {
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            builtInZoomControls = true // zoom 허용
            setSupportZoom(true) // zoom 허용
            useWideViewPort = true // use Viewport Tag true <meta name = "viewport">
            // Also records the current ad id, so the first loadUrl does not reset the agent again
            // unless the id has changed since.
            this@WebScrollView.setUserAgent() // 유저 에이전트 설정
            getLoadWithOverviewMode()
            databaseEnabled = true // 웹 저장소 접근
            loadWithOverviewMode = true // use Overview Mode
            textZoom = 100 // default : 100
            displayZoomControls = false // zoom 보이기 안함
        }

        isFocusableInTouchMode = true

        // Singular JS 인터페이스 등록
        val sjsi = SingularJSInterface(context)
        // Ties the bridge to this view's id as it stands when initialize runs.
        sjsi.setWebViewId(this.id)
        this.addJavascriptInterface(sjsi, "SingularInterface")
    }

    @SuppressLint("SuspiciousIndentation")
    override fun loadUrl(url: String) {
        if (ClickGuard.isLoggable()) {
            logErrorMessage(this, "loadUrl :$url")
        }

        // 광고 id가 바뀌면 user agent 재설정
        if(adid != AppPreferences.getAdId()){
            setUserAgent()
        }

        /*
         * 조건 성립시 동일 url 로 post 방식으로 변경 하여 페이지 이동
         * */
        val regExp = "/mypage/pushDetail" // 검색할 단어
        // The check is a case-sensitive substring match. So ".../mypage/pushDetail?id=1" is posted
        // with activity.imageBytes as the body, while ".../mypage/PushDetail" loads normally. A
        // matching URL with no bytes loads nothing at all.
        if (context != null && url.contains(regExp, false)) {
            val activity = context as MainActivity
            val postData = activity.imageBytes
            if (postData != null)
                super.postUrl(url, postData)
        } else {
            super.loadUrl(url)
        }
    }

    fun setUserAgent() {
        // 광고 id 변경 대응
        adid = AppPreferences.getAdId()

        // The agent in place before the first override is stored in deepLink, and only while
        // deepLink is empty. Later calls keep that first value and just re-apply AuthSession's
        // agent.
        if (AppState.getApplication().deepLink.isEmpty()) AppState.getApplication().deepLink = settings.userAgentString
        settings.userAgentString = AuthSession.getUserAgent()
    }

    private var mWebChromeClient: WebChromeClient? = null
    /**
     * Returns the field set in initialize, not the client WebView holds.
     */
    override fun getWebChromeClient(): WebChromeClient? {
        return mWebChromeClient
    }
}
