package app.url

import com.velravio.Constants

/**
 * 전역 플래그: 링크 클릭 가드(페이지 시작 시 해제), 스와이프 가드, 앱바 펼침, 스크롤 잠금, 개발/디버그 모드.
 * Dev mode, debug and logging all follow Constants.isDebugMode.
 */
object ClickGuard {
    @get:JvmName("blockedValue") @set:JvmName("blockedValue")
    var isBlocked = false
    private var guarded = false
    private var expanded = true
    private var scrollLocked = false

    @JvmStatic fun isBlocked(): Boolean = isBlocked
    @JvmStatic fun setBlocked(value: Boolean) { isBlocked = value }
    @JvmStatic fun setEnabled(value: Boolean) { isBlocked = value }
    @JvmStatic fun isGuarded(): Boolean = guarded
    @JvmStatic fun setGuarded(value: Boolean) { guarded = value }
    @JvmStatic fun isExpanded(): Boolean = expanded
    @JvmStatic fun setExpanded(value: Boolean) { expanded = value }
    @JvmStatic fun isLocked(): Boolean = scrollLocked
    @JvmStatic fun setScrollLocked(value: Boolean) { scrollLocked = value }
    @JvmStatic fun isDevMode(): Boolean = Constants.isDebugMode
    @JvmStatic fun isDebug(): Boolean = Constants.isDebugMode
    @JvmStatic fun isLoggable(): Boolean = Constants.isDebugMode
}
