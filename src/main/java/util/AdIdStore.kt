package util

import app.common.AppPreferences

/** The advertising id stored under "adid". */
object AdIdStore {
    @JvmStatic fun getAdId(): String = AppPreferences.getAdId()
}
