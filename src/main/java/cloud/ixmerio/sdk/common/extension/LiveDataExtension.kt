package cloud.ixmerio.sdk.common.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Each value set on the data goes to the observer once, and after that the stored value is set
 * back to null.
 */
fun <T> MutableLiveData<T?>.observeForStatic(owner: LifecycleOwner, observer: Observer<in T>) {
    this.observe(owner, Observer { t ->
        if (t == null) return@Observer
        observer.onChanged(t)
        // Resetting to null keeps the same value from being sent again when an observer attaches
        // later. The null update then returns early above.
        this.value = null
    })
}
