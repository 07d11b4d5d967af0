/*
 * Downloads a list of sounds into a per-day folder under the app cache and reports each file's
 * alias and local path through callback. start and download(sound) both launch an IO coroutine
 * that runs the synchronized private download. That pass copies the pending list, prepares today's
 * folder while deleting older ones, and fetches each URL in turn. Sounds already on disk are not
 * fetched again but are still reported, so the callback can fire more than once for one alias
 * across passes.
 */
package cloud.ixmerio.sdk.utils

import android.content.Context

import cloud.ixmerio.sdk.IxmeRioSound
import cloud.ixmerio.sdk.extension.debug
import cloud.ixmerio.sdk.extension.error

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SoundDownloader(
    val context: Context,
    sounds: ArrayList<IxmeRioSound>,
    val callback: (String, String) -> Unit
) {

    private var rootDirectory = ""

    /**
     * Shared with download(sound), which appends to it under a lock on this list; it is never
     * emptied, so each pass revisits every sound added so far.
     */
    private var ixmeRioSounds: ArrayList<IxmeRioSound> = sounds

    init {
        rootDirectory = "${context.cacheDir.absolutePath}/ixmerio/sound/"
    }

    /**
     * Removes only the directory's direct children before the directory itself.
     */
    private fun deleteDir(path: File) {
        path.listFiles()?.let { files ->
            for (file in files) {
                file.delete()
            }
        }
        path.delete()
    }

    /**
     * Synchronized on the instance so overlapping launches run one pass at a time; because the
     * list is copied first, sounds added during a pass wait for the next one.
     */
    @Synchronized
    private fun download() {
        val directory = makeDownloadDirectory()
        val sounds = synchronized(ixmeRioSounds) { ArrayList(ixmeRioSounds) }
        val size = sounds.size
        for (index in 0 until size) {
            val sound = sounds[index]
            debug("sound=$sound")
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            var partFile: File? = null
            val url = sound.url
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val responseCode = connection.responseCode
                debug("responseCode=$responseCode")
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val disposition = connection.getHeaderField("Content-Disposition")
                    val fileName = makeFileName(disposition, url)
                    // The file name comes from the response headers, so a connection is opened
                    // even for sounds already cached.
                    if(File("$directory/$fileName").isFile) {
                        debug("$fileName exist")
                        callback(sound.alias, "$directory/$fileName")
                        continue
                    }
                    debug("fileName=$fileName")
                    inputStream = connection.inputStream
                    outputStream = FileOutputStream(File(directory, fileName))
                    // partFile is set only while the copy is in progress, so a failure deletes a
                    // partial file but never a completed one.
                    partFile = File(directory, fileName)
                    val bytes = ByteArray(4096)
                    while (true) {
                        val read = inputStream.read(bytes)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(bytes, 0, read)
                    }
                    outputStream.close()
                    partFile = null
                    inputStream.close()
                    debug("Download complete >> $fileName")
                    callback(sound.alias, "$directory/$fileName")
                }
                connection.disconnect()
            } catch (exception: MalformedURLException) {
                error(exception)
            } catch (exception: IOException) {
                inputStream?.close()
                outputStream?.close()
                partFile?.delete()
                error(exception)
            } catch (exception: Exception) {
                inputStream?.close()
                outputStream?.close()
                partFile?.delete()
                error(exception)
            }
        }

    }

    /**
     * Names today's folder yyyy-MM-dd, adding 1 because Calendar months start at 0, and clears
     * every other folder before creating it.
     */
    private fun makeDownloadDirectory():String {
        val calendar = Calendar.getInstance()
        val todayDir = "${
            String.format(
                "%04d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }"
        removeCacheHistory(todayDir)
        val directory = "${rootDirectory}${todayDir}"
        val fileDirectory = File(directory)
        if (!fileDirectory.exists()) {
            debug("make sound directory >> ${fileDirectory.absolutePath}")
            fileDirectory.mkdirs()
        }
        return directory
    }

    private fun makeFileName(disposition: String?, soundUrl: String): String {
        val fileName: String
        if (disposition != null) {
            // Example: a header containing filename="beep.wav" yields beep.wav once the quotes are
            // trimmed; with no header, a URL ending in /sounds/beep.wav yields the same name.
            val index = disposition.indexOf("filename=")
            if (index == -1) {
                return ""
            }
            fileName = disposition.substring(index + "filename=".length).trim('"')
        } else {
            fileName = soundUrl.substring(soundUrl.lastIndexOf("/") + 1)
        }
        return lastPathSegment(fileName)
    }

    private fun lastPathSegment(name: String): String {
        // Keeps the text after the last slash or backslash, so dir\x.ogg becomes x.ogg, and maps .
        // and .. to an empty string.
        val base = name.substring(maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
        return if (base == "." || base == "..") "" else base
    }

    private fun removeCacheHistory(todayDir: String) {
        val list = File(rootDirectory).list()
        list?.let {
            for(dirName in it) {
                if(todayDir == dirName) {
                    continue
                } else {
                    deleteDir(File("$rootDirectory$dirName"))
                }
            }
        }
    }

    /**
     * Each call starts a new pass over the whole list, not just over this sound.
     */
    fun download(sound: IxmeRioSound) {
        synchronized(ixmeRioSounds) { ixmeRioSounds.add(sound) }
        CoroutineScope(Dispatchers.IO).launch {
            download()
        }
    }


    fun start() {
        CoroutineScope(Dispatchers.IO).launch {
            download()
        }
    }
}
