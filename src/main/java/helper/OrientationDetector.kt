package helper

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches the system's auto-rotate switch for a screen: the screen's orientation is held while
 * auto-rotate is off. Reports the state at once and on each change, until the screen is destroyed.
 */
object OrientationDetector {

    sealed class State {
        data class Changed(val isHold: Boolean) : State()
    }

    fun observe(activity: ComponentActivity, callback: (State) -> Unit) {
        val resolver = activity.contentResolver
        val isHold = { Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0 }
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) = callback(State.Changed(isHold()))
        }
        callback(State.Changed(isHold()))
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = resolver.unregisterContentObserver(observer)
        })
    }
}
