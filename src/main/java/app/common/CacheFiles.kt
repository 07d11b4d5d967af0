/*
 * Manages temporary JPEG files under the app's external cache in the image and camera folders, and
 * tracks changes in display density. createImageFile fills those folders, and clearCaches empties
 * them. deleteFile removes a single file by path.
 */
package app.common

import android.content.Context
import android.net.Uri
import app.application.logMessage
import java.io.File
import java.io.FileNotFoundException
import kotlin.random.Random

object CacheFiles {

    /** Whether the display density changed since the last check (the user changed the display size). */
    @JvmStatic
    fun isDisplayModeChanged(ctx: Context): Boolean {
        val prefs = ctx.getSharedPreferences("display_mode", Context.MODE_PRIVATE)
        val density = ctx.resources.displayMetrics.densityDpi
        // On the first call nothing is stored yet, so the default equals the current density and
        // the result is false. The value is rewritten each time, so only the first check after a
        // change reports true.
        val saved = prefs.getInt("densityDpi", density)
        prefs.edit().putInt("densityDpi", density).apply()
        return saved != density
    }
    private fun clearDir(context: Context, path: String) {
        val dir = File("${context.externalCacheDir?.absolutePath}$path")
        if (dir.exists()) {
            // Only direct children are deleted. A subdirectory that still holds files stays,
            // because File.delete fails on a non-empty directory without throwing.
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    try {
                        child.delete()
                    } catch (ex: FileNotFoundException) {
                    }
                }
            }
        }
    }

    fun clearCaches(ctx: Context) {
        clearDir(ctx, "/image/")
        clearDir(ctx, "/camera/")
    }

    fun createImageFile(ctx: Context, imageType: ImageType): File {
        return when (imageType) {
            ImageType.IMAGE -> {
                // The prefix is the current millisecond count followed by a random number from 0
                // to 100 inclusive. createTempFile still adds its own unique characters, so names
                // stay distinct even when the prefix repeats.
                val n = "" + System.currentTimeMillis() + (0..100).random(Random)
                val dir = File("${ctx.externalCacheDir?.absolutePath}/image/")
                if (!dir.exists())
                    dir.mkdirs()
                File.createTempFile(n, ".jpg", dir)
            }
            ImageType.CAMERA -> {
                val n = "" + System.currentTimeMillis() + (0..100).random(Random)
                val dir = File("${ctx.externalCacheDir?.absolutePath}/camera/")
                if (!dir.exists())
                    dir.mkdirs()
                File.createTempFile(n, ".jpg", dir)
            }
        }
    }

    fun deleteFile(filePath: String) {
        try {
            // The parent directory is found by removing the last URI segment from the path text.
            // The directory listing is then scanned for an entry whose name matches that segment
            // exactly.
            val fileName = Uri.parse(filePath).lastPathSegment
            fileName?.let {
                val parentDir = File(filePath.replace(fileName, ""))
                parentDir.listFiles()?.let { files ->
                    for (file in files) {
                        if (file.name == it) {
                            try {
                                file.delete()
                            } catch (ex: FileNotFoundException) {
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any failure, such as an unparsable path, is only logged and never rethrown.
            logMessage(this, "deleteFile::error")
        }
    }
}
