/*
 * Downloads the sounds listed in a JSON array of alias and url entries, loads each downloaded file
 * into a SoundPool, and plays sounds by alias. The download callback loads the file and records
 * its sample id in soundMap; the pool's load-complete listener marks that id as loaded and plays
 * any alias that was waiting for it. play either starts a loaded sample at once or queues the
 * alias until its load finishes. streamIdMap keeps the latest stream per alias so stop can end it.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import cloud.ixmerio.sdk.extension.debug
import cloud.ixmerio.sdk.utils.SoundDownloader
import org.json.JSONArray

internal class IxmeRioSoundManager(
    val context: Context,
    sounds: JSONArray,
) {
    private var downloader: SoundDownloader? = null
    private var soundPool: SoundPool
    private val soundMap = HashMap<String, Int>()
    private val streamIdMap = HashMap<String, Int>()
    private val ixmeRioSoundList = ArrayList<IxmeRioSound>()
    private val loadedSampleIds = HashSet<Int>()
    private val pendingPlays = HashSet<String>()

    init {
        soundPool =
            SoundPool.Builder()
                .setAudioAttributes(
                    AudioAttributes
                        .Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                ).setMaxStreams(10)
                .build()
        // Status 0 is a successful load. The sample id is mapped back to its aliases, and each
        // alias still queued in pendingPlays is removed and played in one step, because remove
        // returns true only if it was queued.
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) {
                loadedSampleIds.add(sampleId)
                soundMap.filterValues { it == sampleId }.keys
                    .filter { pendingPlays.remove(it) }
                    .forEach { playLoaded(it, sampleId) }
            }
        }

        for (i in 0 until sounds.length()) {
            val item = sounds.getJSONObject(i)
            val alias = item.getString("alias")
            val url = item.getString("url")
            ixmeRioSoundList.add(IxmeRioSound(alias, url))
        }
        downloader =
            SoundDownloader(context, ixmeRioSoundList) { alias, localPath ->
                onDownloadComplete(alias, localPath)
            }
        downloader?.start()
    }

    private fun onDownloadComplete(
        alias: String,
        localPath: String,
    ) {
        // load returns the sample id at once, before loading finishes, so an alias can be in
        // soundMap without its id being in loadedSampleIds yet.
        soundMap[alias] = soundPool.load(localPath, 1)
    }

    fun play(
        alias: String,
        url: String,
    ) {
        debug("playSound >> alias=$alias, url=$url")
        // Play the sound if it is already loaded, otherwise queue it and download it first if needed
        soundMap[alias]?.takeIf { it in loadedSampleIds }?.let {
            playLoaded(alias, it)
        } ?: run {
            pendingPlays.add(alias)
            // An alias already in soundMap is downloaded and loading, so queuing it is enough and
            // no second download starts.
            if (alias !in soundMap) downloader?.download(IxmeRioSound(alias, url))
        }
    }

    private fun playLoaded(
        alias: String,
        sampleId: Int,
    ) {
        // Both volumes are 0.5, priority is 1, loop is 0 (play once) and rate is 1. A new stream
        // replaces the alias's earlier stream id, so stop reaches only the latest one.
        val streamId = soundPool.play(sampleId, 0.5f, 0.5f, 1, 0, 1f)
        streamIdMap[alias] = streamId
    }

    fun release() {
        soundPool.release()
    }

    fun stop(alias: String) {
        // Dequeuing here keeps a sound whose load finishes later from starting after it was
        // stopped.
        pendingPlays.remove(alias)
        streamIdMap[alias]?.let {
            soundPool.stop(it)
            streamIdMap.remove(alias)
        }
    }

    companion object {
        const val TAG = "IxmeRioSoundManager"
    }
}
