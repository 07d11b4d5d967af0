/*
 * Maps each permission kind to the manifest permissions to request and to the string resource that
 * names it. STORAGE works out its set from the running SDK level on every call, splitting at API
 * 33 (TIRAMISU).
 */
package app.common

import android.Manifest
import android.os.Build
import app.resources2.AppStringRes

/**
 * 권한 종류: 요청할 매니페스트 권한과, 거부 후 설정 안내 다이얼로그에 쓰는 이름.
 */
enum class PermissionType {
    STORAGE, CAMERA;

    fun manifestPermissions(): Array<String> = when (this) {
        STORAGE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        CAMERA -> arrayOf(Manifest.permission.CAMERA)
    }

    fun labelRes(): Int = when (this) {
        STORAGE -> AppStringRes.permissionStorage
        CAMERA -> AppStringRes.permissionCamera
    }
}
