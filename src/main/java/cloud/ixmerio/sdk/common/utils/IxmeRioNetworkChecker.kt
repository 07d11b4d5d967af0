/*
 * Reports whether the device's active network runs over Wi-Fi, cellular or Ethernet, or over Wi-Fi
 * alone. On Android M and above it reads NetworkCapabilities, and below that it reads the older
 * NetworkInfo type. Both companion functions keep no state and look up ConnectivityManager from
 * the given context on every call. When no active network, capabilities or info can be read, both
 * return true.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class IxmeRioNetworkChecker {
    companion object {
        fun isConnect(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and above, a null active network or null capabilities returns true at once,
                // so a state that can't be read counts as connected.
                val nw = cm.activeNetwork ?: return true
                val actNw = cm.getNetworkCapabilities(nw) ?: return true
                return when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                val ni = cm.activeNetworkInfo
                if (ni != null) {
                    if (ni.type == ConnectivityManager.TYPE_MOBILE) {
                        return true
                    } else if (ni.type == ConnectivityManager.TYPE_WIFI) {
                        return true
                    } else if (ni.type == ConnectivityManager.TYPE_ETHERNET) {
                        return true
                    }
                } else {
                    // No active network info: treated as connected
                    return true
                }
            }
            // Reached only below M, when an active network exists but its type is none of mobile,
            // Wi-Fi or Ethernet.
            return false
        }

        fun isConnectWifi(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val nw = cm.activeNetwork ?: return true
                val actNw = cm.getNetworkCapabilities(nw) ?: return true
                return when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    else -> false
                }
            } else {
                val ni = cm.activeNetworkInfo
                // Below M, null info yields true; otherwise only TYPE_WIFI yields true, so a
                // mobile network gives false.
                ni?.let {
                    return it.type == ConnectivityManager.TYPE_WIFI
                } ?: return true

            }
        }
    }
}
