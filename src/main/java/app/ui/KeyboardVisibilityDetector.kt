package app.ui

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.application.logErrorMessage
import app.application.logMessage
import app.url.ServerUrls
import com.velravio.presentation.MainActivity

/**
 * 키보드 가시성 감지를 담당하는 클래스
 *
 * SDK 레벨별 구현:
 * - API 30+ (Android 11+): WindowInsets API 사용, 실패 시 레거시 방식
 * - API 30 미만: GlobalLayoutListener 사용
 *
 * 레거시 방식은 SOFT_INPUT_ADJUST_RESIZE 또는 미지정 모드가 아니면 예외를 던진다.
 */
class KeyboardVisibilityDetector(private val mainActivity: MainActivity) {
    
    private var keyboardShown = false
    /**
     * imeVisible holds the last state a listener saw and suppresses repeated callbacks.
     * keyboardShown separately guards the footer, so shown and hidden each fire once per
     * transition.
     */
    private var imeVisible: Boolean = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * When false, both listeners return early without updating imeVisible. A change that happens
     * while disabled is then reported on the first event after re-enabling.
     */
    var isEnabled: Boolean = true

    /** The last state a listener saw. */
    fun isKeyboardVisible(): Boolean = imeVisible

    /** The listeners' state, or the legacy frame check when they have not seen the keyboard. */
    fun isKeyboardOpen(activity: Activity): Boolean = imeVisible || isKeyboardVisibleLegacy(activity)

    /**
     * Detection is wired during construction, so mainActivity's window and content view must
     * already exist. The legacy path can throw out of the constructor through require.
     */
    init {
        setupKeyboardDetection()
    }

    /**
     * 키보드 감지를 위한 contentView 추출
     * setupLegacyDetection과 isKeyboardVisibleLegacy에서 공통으로 사용
     */
    private fun findContentView(activity: Activity): View =
        (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

    /**
     * 현재 앱의 타겟 SDK 버전을 확인
     * @return 앱의 타겟 SDK 버전, 조회 실패 시 현재 디바이스 API 레벨
     */
    private fun getTargetSdkVersion(): Int {
        return try {
            mainActivity.applicationInfo.targetSdkVersion
        } catch (e: Exception) {
            logErrorMessage("Failed to get target SDK version: ${e.message}")
            // Falls back to the device API level. The result is only logged.
            Build.VERSION.SDK_INT
        }
    }

    /**
     * 키보드 상태 변경에 따른 광고 배너 처리
     * @param isVisible 키보드 표시 여부
     */
    private fun updateAdBanner(isVisible: Boolean) {
        try {
            // The ad loads only while the keyboard is up on a search page, and every other state
            // hides it. Exceptions are logged and swallowed so keyboard handling continues.
            val currentUrl = getTopVisibleWebViewUrl()
            if (isVisible && isSearchPage(currentUrl)) {
                mainActivity.loadKeyboardAd()
            } else {
                mainActivity.hideKeyboardAd()
            }
        } catch (e: Exception) {
            logErrorMessage("handleAdBanner error: ${e.message}")
        }
    }
    
    /**
     * 키보드 상태 변경 처리
     * @param visible 키보드 표시 여부
     * @param height 키보드 높이 (픽셀)
     */
    private fun onKeyboardStateChanged(visible: Boolean, height: Int) {
        if (visible && !keyboardShown) {
            keyboardShown = true
            onKeyboardShown()
        } else if (!visible && keyboardShown) {
            keyboardShown = false
            onKeyboardHidden()
        }
        updateAdBanner(visible)
    }
    
    /**
     * 검색 페이지 여부 확인
     * @param url 현재 URL
     * @return 검색 페이지 여부
     */
    private fun isSearchPage(url: String): Boolean {
        // Matches when the full web URL of the path appears anywhere in the URL, for example with
        // query parameters appended.
        return listOf("/search/page").any { path ->
            url.contains(ServerUrls.webUrl(path))
        }
    }
    
    /**
     * 레거시 방식으로 키보드 가시성 체크 (API 30 미만 또는 WindowInsets 조회 실패 시)
     */
    private fun isKeyboardVisibleLegacy(activity: Activity): Boolean {
        return try {
            val visibleBounds = Rect()
            val contentView: View = findContentView(activity)
            // Example: on a 2400-pixel-tall display the threshold is 600. The keyboard counts as
            // visible only when the visible frame is more than 600 pixels shorter than the root
            // view.
            val heightThreshold = activity.resources.displayMetrics.heightPixels / 4
            contentView.getWindowVisibleDisplayFrame(visibleBounds)
            contentView.rootView.height - visibleBounds.height() > heightThreshold
        } catch (e: Exception) {
            logErrorMessage("isKeyboardVisibleLegacy error: ${e.message}")
            // Any failure, such as a missing content child, reports the keyboard as hidden.
            false
        }
    }

    /**
     * 키보드 표시 시 UI 처리
     */
    private fun onKeyboardShown() {
        // The measured keyboard height is not forwarded; the footer always receives 0.
        mainActivity.footerView.onKeyboardVisibilityChanged(true, 0)
    }

    /**
     * 키보드 숨김 시 UI 처리
     */
    private fun onKeyboardHidden() {
        mainActivity.footerView.onKeyboardVisibilityChanged(false, 0)
    }

    /**
     * 키보드 감지 설정 - API 레벨별 분기 처리
     *
     * - API 30+: WindowInsets API 사용
     * - API 30 미만: GlobalLayoutListener 사용
     */
    private fun setupKeyboardDetection() {
        val apiLevel = Build.VERSION.SDK_INT
        val targetSdk = getTargetSdkVersion()
        logMessage("setupKeyboardDetection: API $apiLevel, target SDK $targetSdk")

        when {
            apiLevel >= Build.VERSION_CODES.R -> {
                // Android 11+ (API 30+): WindowInsets API 사용
                val hasWindowInsetsApi30 = setupWindowInsets()
                // setupWindowInsets returns false only if registering the listener threw.
                if (!hasWindowInsetsApi30) {
                    // fallback to legacy method if API 30 implementation failed
                    logMessage("WindowInsets failed on API 30+, using legacy method")
                    setupLegacyDetection()
                }
            }
            else -> {
                // API 30 미만: GlobalLayoutListener 사용
                logMessage("Using legacy keyboard detection for API < 30")
                setupLegacyDetection()
            }
        }
    }

    /**
     * 레거시 방식 키보드 감지 (GlobalLayoutListener)
     *
     * API 30 미만 또는 WindowInsets 설정 실패 시 사용:
     * - 레이아웃 변화 감지로 키보드 상태 추정
     * - screenHeight / 4 임계값 사용
     */
    private fun setupLegacyDetection() {
        // SOFT_INPUT 설정 검증: ADJUST_RESIZE 또는 미지정만 허용
        val currentSoftInputMode = mainActivity.window.attributes.softInputMode
        // SOFT_INPUT_STATE_UNSPECIFIED is 0, so a mode whose adjust bits are ADJUST_RESIZE passes
        // with any state flag, and otherwise only an entirely unset mode passes.
        val shouldSoftInputAdjust = (
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE ==
                (currentSoftInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) ||
            currentSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
        )

        // Throws IllegalArgumentException. This also happens on API 30+ when the insets setup
        // failed.
        require(shouldSoftInputAdjust) {
            "Parameter:activity window SoftInputMethod is not ADJUST_RESIZE"
        }

        val contentView = findContentView(mainActivity)
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private val rect = Rect()
            // The threshold is computed once, so a later change in display height keeps the
            // original value.
            private val threshold = mainActivity.resources.displayMetrics.heightPixels / 4
            
            override fun onGlobalLayout() {
                if (!isEnabled) return
                contentView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = contentView.rootView.height
                val keyboardHeight = screenHeight - rect.height()
                val isVisible = keyboardHeight > threshold
                
                // Only transitions are forwarded; layout passes that keep the same state are
                // ignored.
                if (isVisible != imeVisible) {
                    imeVisible = isVisible
                    onKeyboardStateChanged(isVisible, keyboardHeight)
                }
            }
        }
        
        // Kept so cleanup can remove exactly this listener.
        layoutListener = listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * WindowInsets 리스너 설정 (API 30+)
     */
    private fun setupInsetsListener() {
        val decorView = mainActivity.window.decorView
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
            if (!isEnabled) return@setOnApplyWindowInsetsListener ViewCompat.onApplyWindowInsets(view, insets)
            
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Any nonzero bottom IME inset counts as visible.
            val isVisible = imeInsets.bottom > 0

            logMessage("WindowInsets API30+: IME visible=$isVisible, height=${imeInsets.bottom}")

            if (isVisible != imeVisible) {
                imeVisible = isVisible
                onKeyboardStateChanged(isVisible, imeInsets.bottom)
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        // Requests a dispatch so the current IME state is reported without waiting for the next
        // change.
        ViewCompat.requestApplyInsets(decorView)
    }

    /**
     * WindowInsets 방식 설정 (API 30+)
     * @return 설정 성공 여부
     */
    private fun setupWindowInsets(): Boolean = try {
        setupInsetsListener()
        true
    } catch (e: Exception) {
        logErrorMessage("API 30+ WindowInsets setup failed: ${e.message}")
        false
    }

    /**
     * 리스너 정리
     */
    fun cleanup() {
        try {
            // WindowInsets 리스너 제거 - API 30+에서만 제거
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ViewCompat.setOnApplyWindowInsetsListener(mainActivity.window.decorView, null)
            }

            // GlobalLayoutListener 제거
            val listener = layoutListener
            if (listener != null) {
                // The content view is looked up again here, so it must still be the view the
                // listener was added to.
                findContentView(mainActivity).viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
            // Cleared unconditionally, so cleanup can run more than once.
            layoutListener = null
        } catch (e: Exception) {
            logErrorMessage("cleanup error: ${e.message}")
        }
    }

    /**
     * 현재 활성화된 WebView의 최상단 URL 직접 가져오기
     * @return 상단 WebView의 현재 URL, 없으면 빈 문자열
     */
    fun getTopVisibleWebViewUrl(): String {
        // Reads the current back/forward entry. A missing WebView, a missing item or an exception
        // all yield an empty string.
        val currentWebView = mainActivity.getCurrentWebView() ?: return ""

        return try {
            val webBackForwardList = currentWebView.copyBackForwardList()
            val currentIndex = webBackForwardList.currentIndex
            val currentItem = webBackForwardList.getItemAtIndex(currentIndex)
            val currentUrl = currentItem?.url ?: ""

            currentUrl
        } catch (e: Exception) {
            logErrorMessage("getTopVisibleWebViewUrl exception: ${e.message}")
            ""
        }
    }
    
    /**
     * 키보드 표시 여부를 확인 - API 레벨별 구현
     *
     * @return 키보드가 표시되어 있으면 true, 아니면 false
     */
    fun isKeyboardVisible(activity: Activity): Boolean {
        // On API 30+, null root insets report false. Only an exception falls back to the legacy
        // check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ (Android 11+): WindowInsets API 사용
            try {
                val decorView = activity.window.decorView
                val rootInsets = ViewCompat.getRootWindowInsets(decorView)
                val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                val isVisible = imeInsets != null && imeInsets.bottom > 0
                logMessage("isKeyboardVisible API30+: $isVisible")
                isVisible
            } catch (e: Exception) {
                logErrorMessage("isKeyboardVisible API30+ error: ${e.message}")
                isKeyboardVisibleLegacy(activity)
            }
        } else {
            // API 30 미만: 레거시 방식
            isKeyboardVisibleLegacy(activity)
        }
    }
}
