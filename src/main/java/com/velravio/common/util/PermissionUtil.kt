/*
 * Checks Android runtime permissions for an InitActivityBase and, when they stay denied, offers a
 * dialog that leads to the app's system settings page. checkPermissions tests every permission
 * first. If any is missing, it asks the activity to request them and sorts the results into three
 * lists for OnPermissionListener.onFail. A caller can pass one of those lists to
 * requestAllowPermissions, which finds the matching PERMISSION_LIST message and shows the dialog.
 */
package com.velravio.common.util

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.page.InitActivityBase
import app.application.loge
import dialog.AlertDialogHelper

object PermissionUtil {

    private val TAG = PermissionUtil::class.java.simpleName

    /**
     * Request code source. It is pre-incremented for each request, so the first request uses 101
     * and each later one gets a new code.
     */
    private var reqIdx = 100

    /**
     * Result code put into a synthetic ActivityResult when the dialog is closed or no message is
     * found, so callbacks can tell this apart from a return from settings.
     */
    val PERMISSION_CLOSE = -10

    interface OnPermissionListener {
        fun onSuccess()
        /**
         * beforeDenied holds permissions that showed a rationale before the request, afterDenied
         * those that show one after it, and absolutelyDenial those still denied with no rationale
         * afterwards.
         */
        fun onFail(beforeDenied: List<String>, afterDenied: List<String>, absolutelyDenial: List<String>)
    }

    private fun isPermissionGranted(ctx: Context, permission: String): Boolean {
        // API 30부터 READ_PHONE_STATE -> READ_PHONE_NUMBERS로 변경
        val chkPermission = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            && permission == Manifest.permission.READ_PHONE_STATE) {
            Manifest.permission.READ_PHONE_NUMBERS
        } else {
            permission
        }
        return ContextCompat.checkSelfPermission(ctx, chkPermission) == PackageManager.PERMISSION_GRANTED
    }

    private fun showDenialDialog(activity: InitActivityBase, denialMsg: String, callback: (ActivityResult) -> Unit) {
        AlertDialogHelper.showDialog(
            message = denialMsg,
            positiveText = "설정",
            negativeText = "닫기",
            positiveListener = DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                // 앱 설정 창 호출
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                // The callback gets the ActivityResult from coming back out of the settings
                // screen, which carries no grant information, so permissions have to be checked
                // again there.
                activity.requestResultCallback(intent, callback)
            },
            negativeListener = DialogInterface.OnClickListener { di, _ ->
                callback(ActivityResult(PERMISSION_CLOSE, null))
                di.dismiss()
            }
        )
    }

    fun checkPermissions(activity: InitActivityBase, listener: OnPermissionListener, vararg chkPermissions: PERMISSION_LIST) {
        // Flattens the permission arrays of every given PERMISSION_LIST entry into one array and
        // delegates to the String overload; duplicates across entries are kept.
        val tmp: ArrayList<PERMISSION_LIST> = chkPermissions.toCollection(ArrayList<PERMISSION_LIST>())
        checkPermissions(activity, listener, *tmp.map { it.permissions }.flatMap { it.toList() }.toTypedArray())
    }

    fun checkPermissions(activity: InitActivityBase, listener: OnPermissionListener, vararg chkPermissions: String) {
        // Below API 23 the listener succeeds without any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (chkPermissions.all { isPermissionGranted(activity, it) }) {
                listener.onSuccess()
            } else {
                // before denied
                val beforeDenied = mutableListOf<String>()
                // Recorded before requesting: a permission for which this already returns true was
                // denied once before without being blocked.
                chkPermissions.forEach {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, it))
                        beforeDenied.add(it)
                }
                // deny -> deny & dont ask again -> request permissions
                activity.requestPermissions(++reqIdx, chkPermissions) { permissions, grantResults ->
                    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED}) {
                        listener.onSuccess()
                    } else {
                        // after denied
                        val afterDenied = mutableListOf<String>()
                        permissions.forEach {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, it))
                                afterDenied.add(it)
                        }
                        // 거부되었고 더 이상 설명을 표시하지 않는 권한
                        val absolutelyDenial = permissions.filterIndexed { idx, permission ->
                            grantResults[idx] == PackageManager.PERMISSION_DENIED && permission !in afterDenied
                        }
                        listener.onFail(beforeDenied, afterDenied, absolutelyDenial)
                    }
                }
            }
        } else {
            listener.onSuccess()
        }
    }

    /**
     * ------------------------------------------------------------------------------------
     * 개별 유틸
     * ------------------------------------------------------------------------------------
     */
    fun requestAllowPermissions(activity: InitActivityBase, @StringRes denialMsgId: Int, callback: (ActivityResult) -> Unit) {
        val msg = activity.getString(denialMsgId)
        showDenialDialog(activity, msg, callback)
    }

    /**
     * Only the first denied permission gets a dialog; an empty list logs and reports
     * PERMISSION_CLOSE at once.
     */
    fun requestAllowPermissions(activity: InitActivityBase, denied: List<String>, callback: (ActivityResult) -> Unit) {
        // 권한 설정 다이얼로그는 하나만 처리
        val permission = denied.firstOrNull()

        if (permission != null) {
            requestAllowPermissions(activity, permission, callback)
        } else {
            loge(this,"잘못된 권한 요청 -> $denied")
            callback(ActivityResult(PERMISSION_CLOSE, null))
        }
    }

    fun requestAllowPermissions(activity: InitActivityBase, deniedPermission: String, callback: (ActivityResult) -> Unit) {
        // Uses the first PERMISSION_LIST entry whose permissions contain this one. If none
        // matches, msg stays null and the caller gets PERMISSION_CLOSE without a dialog.
        val deniedMsgId = PERMISSION_LIST.values().find { it.permissions.contains(deniedPermission) }?.denialMsgId
        val msg = if (deniedMsgId != null) activity.getString(deniedMsgId) else null

        if (msg != null) {
            showDenialDialog(activity, msg, callback)
        } else {
            loge(this,"잘못된 권한 요청 -> $deniedPermission")
            callback(ActivityResult(PERMISSION_CLOSE, null))
        }
    }

}
