package cloud.ixmerio.sdk.exoplayer

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

/**
 * Reads media through the SDK's shared cache (SimpleCacheSingleton, at most maxCacheSize bytes),
 * writing each file of up to maxFileSize bytes as it comes from upstream.
 */
class CacheDataSourceFactory(
    private val context: Context,
    private val upstream: DataSource.Factory,
    private val maxCacheSize: Long,
    private val maxFileSize: Long
) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        val cache = SimpleCacheSingleton.getInstance(context, maxCacheSize).simpleCache
        return CacheDataSource(
            cache, upstream.createDataSource(), FileDataSource(), CacheDataSink(cache, maxFileSize),
            CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null
        )
    }
}
