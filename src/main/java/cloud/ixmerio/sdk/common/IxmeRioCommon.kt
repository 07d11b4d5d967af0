/*
 * Keeps process-wide SDK session state in a companion object: one IxmeRioCommonAuth record, the
 * current user and a typeface stream, plus helpers for an SDK cache folder. Every auth setter
 * reads auth, which lazily creates an empty record, then writes back a copy with one field
 * changed. Each write goes through authStorage, which also saves the guest uid to preferences once
 * atomicContext holds a context.
 */
package cloud.ixmerio.sdk.common

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cloud.ixmerio.sdk.common.utils.IxmeRioJWT
import cloud.ixmerio.sdk.common.utils.IxmeRioPreferencesUtilImpl
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic

@Keep
class IxmeRioCommon {
    companion object {

        /**
         * Must hold a context before a guest uid is set, or that uid is kept in memory only.
         */
        val atomicContext: AtomicReference<Context?> = AtomicReference(null)

        // Persists the guest uid to preferences whenever a context is available.
        @Volatile
        private var authStorage: IxmeRioCommonAuth? = null
            set(value) {
                // A null record or a null guest uid saves nothing, so the stored uid is never
                // cleared here; the field is assigned either way.
                atomicContext.get()?.run {
                    value?.guestUid?.let {
                        IxmeRioPreferencesUtilImpl(this).setGuestUid(it)
                    }
                }
                field = value
            }

        private val privateTypefaceLiveData = MutableLiveData<Typeface>()

        /**
         * Set only by the two-argument setUserJWT; clearAuth and dispose leave it in place.
         */
        private var ixmeRioCommonUser: IxmeRioCommonUser? = null

        val typefaceLiveData: LiveData<Typeface>
            get() = privateTypefaceLiveData

        @JvmStatic
        fun isLoggedIn(): Boolean {
            return getUserJWT() != null
        }

        internal var auth: IxmeRioCommonAuth?
            get() {
                // Never returns null: the first read stores an empty record, so the copy calls in
                // the setters always take effect.
                return authStorage ?: IxmeRioCommonAuth().also {
                    authStorage = it
                }
            }
            set(value) {
                authStorage = value
            }

        @JvmStatic
        fun getAuth(): IxmeRioCommonAuth? {
            return auth
        }

        @JvmStatic
        fun setAuth(auth: IxmeRioCommonAuth?) {
            this.auth = auth
        }

        @JvmStatic
        fun getAccessKey(): String? {
            return auth?.accessKey
        }

        @JvmStatic
        fun setAccessKey(accessKey: String?) {
            auth = auth?.copy(accessKey = accessKey)
        }

        @JvmStatic
        fun getGuestUid(): String? {
            // Hidden while a JWT exists: with userJWT "t" and guestUid "g" this returns null, and
            // after clearAuth it returns "g" again.
            return if (auth?.userJWT != null) null else auth?.guestUid
        }

        @JvmStatic
        internal fun setGuestUid(guestUid: String?) {
            auth = auth?.copy(guestUid = guestUid)
        }

        @JvmStatic
        fun getUserJWT(): String? {
            return auth?.userJWT
        }

        @JvmStatic
        fun setUserJWT(userJWT: String?) {
            auth = auth?.copy(userJWT = userJWT)
        }

        @JvmStatic
        fun setUserJWT(accessKey: String, user: IxmeRioCommonUser) {
            val token = IxmeRioJWT.make(accessKey, user)
            auth = auth?.copy(userJWT = token)
            ixmeRioCommonUser = user
        }

        @JvmStatic
        fun getUser(): IxmeRioCommonUser? {
            return ixmeRioCommonUser
        }

        @JvmStatic
        fun getAdId(): String? {
            return auth?.adId
        }

        @JvmStatic
        fun setAdId(adId: String?) {
            auth = auth?.copy(adId = adId)
        }

        @JvmStatic
        fun setTextTypeface(typeface: Typeface?) {
            // LiveData setValue must run on the main thread.
            privateTypefaceLiveData.value = typeface
        }

        @JvmStatic
        fun clearAuth() {
            // Only the JWT is dropped; guest uid, access key and ad id survive.
            auth = auth?.copy(userJWT = null)
        }

        @JvmStatic
        fun getCacheDirectory(context: Context): File {
            return File(context.cacheDir, cacheSuffix)
        }

        @JvmStatic
        @WorkerThread
        fun getCacheDirectoryBytes(context: Context): Long {
            val cacheFile = getCacheDirectory(context)
            return getCacheDirectoryBytes(cacheFile)
        }

        /**
         * Sums file sizes depth-first; listFiles gives null for a missing folder, which counts as
         * 0 bytes.
         */
        private fun getCacheDirectoryBytes(directory: File): Long {
            var length: Long = 0
            directory.listFiles()?.forEach { file ->
                if (file?.isDirectory == true) {
                    length += getCacheDirectoryBytes(file)
                } else if (file?.isFile == true) {
                    length += file.length()
                }
            }
            return length
        }

        @JvmStatic
        @WorkerThread
        fun deleteCacheFiles(context: Context): Boolean {
            val cacheFile = getCacheDirectory(context)
            // Returns false if any entry could not be removed; a missing folder gives true.
            return cacheFile.deleteRecursively()
        }

        @JvmStatic
        fun dispose() {
            clearAuth()
        }

        private const val cacheSuffix = "ixmerio"
    }
}
