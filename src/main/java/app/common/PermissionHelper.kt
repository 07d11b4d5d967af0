/*
 * Turns permission kinds into Android runtime permission requests for an InitActivityBase and
 * sorts the outcome for the caller. checkPermissions expands each PermissionType into its manifest
 * permissions and passes them to requestPermissions. That method succeeds at once if all are held;
 * otherwise it asks the system and reports through PermissionCallback which permissions were
 * denied, with or without a rationale. The handleDenied methods then show a dialog that offers the
 * app's settings screen. They report back through an IntentResult callback, using errorCode when
 * the user closes the dialog or the permission is unknown.
 */
package app.common

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.application.logMessage
import app.page.InitActivityBase
import app.ui.DialogPresenter

object PermissionHelper {
    private val logTag: String = this::class.java.simpleName
    /**
     * This value is sent in IntentResult.PermissionResult whenever the flow ends without opening
     * the settings screen.
     */
    private val errorCode = -10      // 권한 요청 거부

    /**
     * Shared counter that is incremented before each request, so the first request uses 101 and
     * each later one a new code; it is never reset.
     */
    private var requestCode = 100

    // 1. 콜백 인터페이스 정의
    interface PermissionCallback {
        /**
         * Called only when at least one permission is not granted. The three lists hold the
         * permissions with a rationale before the prompt, those with a rationale after it, and
         * those denied with no rationale.
         */
        fun onPermissionsResult(
            shouldShowPermissions: List<String> = listOf(),
            showRationaleNeededPermissions: List<String> = listOf(),
            showSettingsNeededPermissions: List<String> = listOf()
        )

        fun onSuccess()
    }

    /**
     * 권한 요청의 메인 메서드
     */
    private fun requestPermissions(
        activity: InitActivityBase,
        listener: PermissionCallback,
        vararg permissions: String
    ) {
        // 📌 1. 모든 권한이 이미 부여되었는지 확인
        if (permissions.all { hasPermission(activity, it) }) {
            listener.onSuccess()
            return
        }

        // 📌 2. 권한 요청
        val shouldShowPermissions = permissions.filter {
            // Taken before the system prompt, so this list reflects what earlier denials left
            // behind.
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                it
            )
        }

        activity.requestPermissions(
            ++requestCode,
            permissions
        ) { permissions, grantResults ->
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                listener.onSuccess()
            } else {
                // Recomputed after the prompt, because the user's answer changes whether the
                // system offers a rationale.
                val shouldShowRationale =
                    permissions.filter {
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            it
                        )
                    }
                // Denied entries for which the system no longer offers a rationale, typically
                // after a permanent refusal, so only the settings screen can grant them; for
                // example, a denied permission with no rationale lands here and not in
                // shouldShowRationale.
                val dontAsk =
                    permissions.filterIndexed { index, value -> grantResults[index] == PackageManager.PERMISSION_DENIED && !shouldShowRationale.contains(value) }

                listener.onPermissionsResult(
                    shouldShowPermissions,
                    shouldShowRationale,
                    dontAsk
                )
            }
        }
    }

    /**
     * 권한 확인 및 요청
     * @param activity InitActivityBase
     * @param listener PermissionCallback
     * @param chkPermissions 확인하고자 하는 권한 종류
     */
    fun checkPermissions(
        activity: InitActivityBase,
        listener: PermissionCallback,
        vararg chkPermissions: PermissionType
    ) {
        // One PermissionType may map to several manifest permissions; the lists are joined in
        // order, and duplicates are kept.
        val permissions = chkPermissions.map { it.manifestPermissions() }
            .flatMap {
                it.toList()
            }.toTypedArray()

        requestPermissions(activity, listener, *permissions)
    }

    /**
     * 권한 보유 여부 확인
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        // From Android 14, images or video count as held when the user granted only selected
        // photos and videos through READ_MEDIA_VISUAL_USER_SELECTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (permission == Manifest.permission.READ_MEDIA_IMAGES || permission == Manifest.permission.READ_MEDIA_VIDEO) {
                return ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ) == PackageManager.PERMISSION_GRANTED
            }
        }


        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 설정 화면으로 이동하는 다이얼로그 표시
     */
    private fun showSettingsDialog(
        activity: InitActivityBase,
        deniedPermissionLabel: String,
        callback: (IntentResult) -> Unit
    ) {
        DialogPresenter.showDialog(
            message = deniedPermissionLabel,
            positiveText = "설정",
            neutralText = "닫기",
            onPositive = { dialog, which -> openAppSettings(activity, callback, dialog, which) },
            onNeutral = { dialog, which -> onSettingsDialogCancel(callback, dialog, which) }
        )
    }

    /**
     * 앱 설정 화면 열기
     */
    private fun openAppSettings(
        activity: InitActivityBase,
        callback: (IntentResult) -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()

        // Opens the system details page for this app; the result comes back through
        // launchIntentForResult to the same callback.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
            activity.launchIntentForResult(this, callback)
        }
    }

    /**
     * 설정 다이얼로그 닫기
     */
    private fun onSettingsDialogCancel(
        callback: (IntentResult) -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {
        callback.invoke(IntentResult.PermissionResult(errorCode))
        dialog.dismiss()
    }

    /**
     * 설정 화면 이동이 필요한 거부된 권한 처리
     */
    fun handleDeniedPermission(
        activity: InitActivityBase,
        deniedPermission: String,
        callback: (IntentResult) -> Unit
    ) {
        // The first PermissionType whose manifest permissions contain the denied string supplies
        // the dialog label; with no match, the caller still receives errorCode.
        val permissionTypeRes =
            PermissionType.values().firstOrNull { deniedPermission in it.manifestPermissions() }
                ?.labelRes()

        permissionTypeRes?.let { activity.getString(it) }?.let {
            showSettingsDialog(activity, it, callback)
        } ?: run {
            logMessage(this, "잘못된 권한 요청 -> $deniedPermission")
            callback.invoke(IntentResult.PermissionResult(errorCode))
        }
    }

    /**
     * 거부된 권한 목록 처리
     */
    fun handleDeniedPermissions(
        activity: InitActivityBase,
        denied: List<String>,
        callback: (IntentResult) -> Unit
    ) {
        // Only the first denied permission gets a dialog; an empty list goes straight to
        // errorCode.
        denied.firstOrNull()?.let {
            handleDeniedPermission(activity, it, callback)
        } ?: run {
            logMessage(this, "잘못된 권한 요청 -> $denied")
            callback.invoke(IntentResult.PermissionResult(errorCode))
        }
    }
}
