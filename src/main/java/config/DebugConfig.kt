package config

import com.velravio.Constants

/** Build flags: debug follows Constants.isDebugMode. */
object DebugConfig {
    @JvmStatic fun isDebug(): Boolean = Constants.isDebugMode
}
