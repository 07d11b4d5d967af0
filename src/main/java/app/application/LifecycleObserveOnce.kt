/*
 * Registers a lambda for unhandled Event values, first clearing this owner's observers when any
 * observer is active. With once set, the observer removes itself after its first delivered value.
 */
package app.application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * LiveData 의 단일 관찰자 설정을 지원하는 확장 함수
 */
fun <T> LiveData<Event<T>>.observeOnce(
    owner: LifecycleOwner,
    once: Boolean,
    observer: (T) -> Unit
) {
    if (hasActiveObservers()) {
        removeObservers(owner)
    }
    observe(owner, object : Observer<Event<T>?> {
        override fun onChanged(value: Event<T>?) {
            value?.getIfNotHandled()?.let {
                observer(it)
                if (once) removeObserver(this)
            }
        }
    })
}
