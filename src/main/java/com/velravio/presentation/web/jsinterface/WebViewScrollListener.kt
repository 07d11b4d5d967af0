package com.velravio.presentation.web.jsinterface

/**
 * @FileName      : WebViewScrollListener.kt
 * @Description   : 스크롤 네스트 리스너
 */
interface WebViewScrollListener {
    /**
     * Forwarded from onScrollChanged with the new and previous scroll positions.
     */
    fun onScrollEvent ( x : Int, y : Int, oldx : Int, oldy : Int, webview : WebScrollView ) // 스크롤 이벤트
    /**
     * False while a drag moves; true after lift or cancel.
     */
    fun onScrollState( isState : Boolean ) // 스크롤 상태
}
