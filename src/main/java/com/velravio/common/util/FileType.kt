/*
 * A fixed set of document types, each with an extension and a MIME type, against which a URL is
 * tested either by its exact extension or by the MIME type the system maps that extension to.
 */
package com.velravio.common.util

import android.webkit.MimeTypeMap

enum class FileType(val ext: String, val type: String) {
    PPT("ppt", "application/vnd.ms-powerpoint"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PDF("pdf", "application/pdf"),
    HWP("hwp", "application/vnd.hancom.*");

    companion object {
        fun checkFileName(url: String): Boolean {
            val mime = MimeTypeMap.getSingleton()
            // Compared with ext by exact, case-sensitive equality.
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            var result: FileType? = null
            result = if (extension != null) {
                values().firstOrNull {
                    it.ext == extension
                }
            } else {
                null
            }
            return result != null
        }

        fun checkFileType(url: String): Boolean {
            val mime = MimeTypeMap.getSingleton()
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            var filename = ""
            filename = (if (extension != null) {
                mime.getMimeTypeFromExtension(extension)
            } else {
                null
            }) ?: return false
            var result: FileType? = null
            // A listed type ending in * matches any type with that prefix.
            result = values().firstOrNull {
                // So any MIME type starting with application/vnd.hancom. counts as HWP.
                it.type == filename || (it.type.endsWith("*") && filename.startsWith(it.type.dropLast(1)))
            }
            return result != null
        }
    }
}
