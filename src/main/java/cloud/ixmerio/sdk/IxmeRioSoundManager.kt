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

        // Each entry must have string fields "alias" and "url"; getString throws JSONException if
        // either is missing, which aborts construction.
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
        // Loading is asynchronous. A repeated alias overwrites the earlier sample ID in the map.
        soundMap[alias] = soundPool.load(localPath, 1)
    }

    fun play(
        alias: String,
        url: String,
    ) {
        debug("playSound >> alias=$alias, url=$url")
        // Play the sound if it is already loaded, otherwise download it first
        soundMap[alias]?.let {
            // The sound plays at half volume on both channels, priority 1, with no loop and normal
            // rate.
            val streamId = soundPool.play(it, 0.5f, 0.5f, 1, 0, 1f)
            // Only the newest stream per alias is kept, so stop() halts just that one.
            streamIdMap[alias] = streamId
        } ?: downloader?.download(IxmeRioSound(alias, url))
    }

    fun release() {
        soundPool.release()
    }

    fun stop(alias: String) {
        streamIdMap[alias]?.let {
            soundPool.stop(it)
            streamIdMap.remove(alias)
        }
    }

    companion object {
        const val TAG = "IxmeRioSoundManager"
    }
}
