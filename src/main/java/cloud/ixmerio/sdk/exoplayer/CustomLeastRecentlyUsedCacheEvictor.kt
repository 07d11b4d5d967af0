/*
 * Evicts cached spans in least-recently-touched order whenever the tracked total size, plus the
 * space needed for a file about to be written, would exceed maxBytes. The cache reports span
 * additions, removals and touches, and the evictor mirrors these in a sorted set and a running
 * byte count. A touch is handled as a removal followed by an addition. For keys whose URI is
 * inferred as HLS, it also asks the cache, on a background coroutine, to remove the resource or
 * span.
 */
package cloud.ixmerio.sdk.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.google.android.exoplayer2.util.Util
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomLeastRecentlyUsedCacheEvictor(private val maxBytes: Long) : CacheEvictor {
    /**
     * Ordered by compare, so first() is the least recently touched span.
     */
    private val leastRecentlyUsed: TreeSet<CacheSpan> = TreeSet { lhs, rhs -> compare(lhs, rhs) }
    /**
     * Running sum of the lengths of spans in the set.
     */
    private var currentSize: Long = 0

    /**
     * Returning true makes the cache report reads through onSpanTouched, which keeps the order
     * current.
     */
    override fun requiresCacheSpanTouches(): Boolean = true

    override fun onCacheInitialized() {
    }

    override fun onStartFile(cache: Cache, key: String, position: Long, length: Long) {
        // With an unknown length no space can be reserved, so nothing is evicted here.
        if (length == C.LENGTH_UNSET.toLong()) return

        CoroutineScope(Dispatchers.Default).launch {
            if (Util.inferContentType(Uri.parse(key)) == C.TYPE_HLS) {
                cache.removeResource(key)
            }
        }

        // With maxBytes 100, currentSize 80 and length 30, spans are removed until currentSize is
        // at most 70.
        evictCache(cache, length)
    }

    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        leastRecentlyUsed.add(span)
        currentSize += span.length

        evictCache(cache, 0)
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        leastRecentlyUsed.remove(span)
        currentSize -= span.length

        CoroutineScope(Dispatchers.Default).launch {
            if (Util.inferContentType(Uri.parse(span.key)) == C.TYPE_HLS) {
                cache.removeSpan(span)
            }
        }
    }

    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        onSpanRemoved(cache, oldSpan)
        onSpanAdded(cache, newSpan)
    }

    private fun evictCache(cache: Cache, requiredSpace: Long) {
        // The loop advances only through onSpanRemoved, which shrinks the set and currentSize when
        // the cache reports each removal.
        while (currentSize + requiredSpace > maxBytes && leastRecentlyUsed.isNotEmpty()) {
            cache.removeSpan(leastRecentlyUsed.first())
        }
    }

    companion object {

        // Orders spans by last touch time, oldest first; ties fall back to the span's natural order.
        private fun compare(lhs: CacheSpan, rhs: CacheSpan): Int {
            val lastTouchTimestampDelta = lhs.lastTouchTimestamp - rhs.lastTouchTimestamp
            // A zero result would make the TreeSet treat two distinct spans as one and drop the
            // second.
            return if (lastTouchTimestampDelta == 0L) lhs.compareTo(rhs) else if (lhs.lastTouchTimestamp < rhs.lastTouchTimestamp) -1 else 1
        }
    }
}
