package app.ui

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.application.Event

/**
 * Activity로 이벤트를 한 번씩 전달하는 기반 클래스. [events]를 observeOnce로 관찰한다.
 */
open class PopupEventDispatcher(initialEvent: Any? = null, val once: Boolean = false) {
    private val liveData = MutableLiveData<Event<Any?>>()

    val events: LiveData<Event<Any?>> get() = liveData

    var currentEvent: Any? = initialEvent
        private set

    /**
     * May be called from any thread; the value reaches observers on the main thread. On the main thread it is
     * handed on at once, so two events sent in one pass both arrive (a posted value replaces one not yet delivered).
     */
    fun sendEvent(event: Any?) {
        currentEvent = event
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = Event(event) else liveData.postValue(Event(event))
    }
}
