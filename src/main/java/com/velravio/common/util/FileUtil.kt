/*
 * Manages image temp files in camera/ and image/ subfolders of the external cache dir, clears
 * those folders, reads a content Uri's display name, and deletes a file by finding it by name in
 * its parent folder. Files made by createTempFile are later removed by clearTempFiles, which
 * targets the same two subfolders.
 */
package com.velravio.common.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import app.application.loge
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object FileUtil {
    @Throws(IOException::class)
    fun createTempFile(ctx: Context, imageType: FileCategory): File {
        return when (imageType) {
            FileCategory.CAMERA -> {
                // The prefix is the current millis plus a random 0 to 100, and File.createTempFile
                // adds its own unique digits before .jpg; an unusable folder surfaces as the
                // IOException from createTempFile.
                val imageFileName = System.currentTimeMillis().toString() + (0..100).random()
                val storageDir = File("${ctx.externalCacheDir?.absolutePath}/camera/")
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }

                File.createTempFile(imageFileName, ".jpg", storageDir)
            }
            FileCategory.IMAGE -> { val imageFileName = System.currentTimeMillis().toString() + (0..100).random()
                val storageDir = File("${ctx.externalCacheDir?.absolutePath}/image/")
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }
                File.createTempFile(imageFileName, ".jpg", storageDir)
            }
        }
    }


    fun clearTempFiles(ctx: Context) {
        clearTempFiles(ctx, "/image/")
        clearTempFiles(ctx, "/camera/")
    }

    private fun clearTempFiles(ctx: Context, path: String) {
        val cacheDir = File("${ctx.externalCacheDir?.absolutePath}$path")
        if(cacheDir.exists()) {
            // Deletes only direct entries; a non-empty subfolder stays, since File.delete returns
            // false on it.
            cacheDir.listFiles()?.forEach {
                try {
                    it.delete()
                } catch (e: FileNotFoundException) {
                }
            }
        }
    }

    fun Uri.getName(context: Context): String? {
        val returnCursor: Cursor? = context.contentResolver.query(this, null, null, null, null)
        if (returnCursor != null) {
            try {
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // Null when the provider lacks a display-name column or returns no rows; the
                // finally closes the cursor on every path.
                if (nameIndex < 0 || !returnCursor.moveToFirst()) return null
                return returnCursor.getString(nameIndex)
            } finally {
                returnCursor.close()
            }
        }

        return null
    }


    fun deleteFile(filePath: String) {
        try {
            Uri.parse(filePath).lastPathSegment?.let {
                // For "/a/b/photo.jpg" the last segment is "photo.jpg" and the parent is "/a/b/",
                // and only entries named exactly photo.jpg are deleted.
                val parentDirFile = File(filePath.replace(it, ""))
                parentDirFile.listFiles()?.forEach { deleteFileName ->
                    if (deleteFileName.name == it) {
                        try {
                            deleteFileName.delete()
                        } catch (e: FileNotFoundException) {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            loge(this, "deleteFile::error")
        }

    }
}
