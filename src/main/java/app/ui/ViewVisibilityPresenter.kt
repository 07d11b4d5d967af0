package app.ui

import android.view.View

/**
 * [PopupEventDispatcher]를 이용해 Activity로 View 숨김 이벤트를 전달하기 위한 유틸리티
 */
object ViewVisibilityPresenter : PopupEventDispatcher() {

    /**
     * A null view is still dispatched as a Hide event.
     */
    fun hideView(view: View?) = sendEvent(ViewEvent.Hide(view))

    sealed class ViewEvent {
        data class Hide(val view: View?) : ViewEvent()
    }
}
