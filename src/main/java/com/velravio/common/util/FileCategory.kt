/*
 * Chooses the cache subfolder, camera or image, that FileUtil.createTempFile uses.
 */
package com.velravio.common.util

enum class FileCategory {
    CAMERA, IMAGE
}
