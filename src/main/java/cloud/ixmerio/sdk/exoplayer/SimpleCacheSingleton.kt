/*
 * Provides one shared SimpleCache, stored in the app's cache directory, with its size capped by
 * the custom LRU evictor and its index kept through a database provider. getInstance builds it on
 * the first call. Later calls return that instance and ignore their own context and maxCacheSize.
 */
package cloud.ixmerio.sdk.exoplayer

import android.content.Context
import cloud.ixmerio.sdk.common.IxmeRioCommon
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.SimpleCache

class SimpleCacheSingleton(
    context: Context,
    maxCacheSize: Long
) {
    private val customEvictor: CustomLeastRecentlyUsedCacheEvictor
    val simpleCache: SimpleCache

    init {
        customEvictor = CustomLeastRecentlyUsedCacheEvictor(maxCacheSize)
        simpleCache = SimpleCache(IxmeRioCommon.getCacheDirectory(context), customEvictor, ExoDatabaseProvider(context))
    }

    companion object {
        private var instance: SimpleCacheSingleton? = null

        /**
         * The method is synchronized on the companion and also locks the class, so only one thread
         * constructs the cache.
         */
        @Synchronized
        fun getInstance(context: Context, maxCacheSize: Long): SimpleCacheSingleton {
            return instance ?: synchronized(SimpleCacheSingleton::class.java) {
                instance ?: SimpleCacheSingleton(context, maxCacheSize).also { instance = it }
            }
        }
    }
}
