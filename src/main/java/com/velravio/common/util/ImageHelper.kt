/*
 * Lets an activity get an image Uri from the camera or the gallery and reports the result through
 * onSuccess and onFail callbacks. showImageDialog checks the storage permission group, then shows
 * a chooser whose first item leads to takeCamera and whose second leads to selectGallary.
 * takeCamera checks the camera permission group, and then callCamera creates a temporary image
 * file, exposes it as a content Uri and passes it to the activity's camera request. A permission
 * denial ends in onFail with an empty message, in some cases after asking the user to allow the
 * permissions.
 */
package com.velravio.common.util

import android.app.Activity
import android.net.Uri
import androidx.core.content.FileProvider
import com.velravio.R
import app.page.InitActivityBase
import app.application.logd
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each call takes its own callbacks, and the wrapped activity supplies the dialog builder and the
 * camera and gallery launchers.
 */
class ImageHelper(val activity: InitActivityBase) {
    /* 카메라 기능 */
    private fun callCamera(onSuccess: (Uri?) -> Unit, onFail: ((String) -> Unit)? = null) {

        // 임시촬영파일 저장 경로
        var createFile: File? = null
        try {
            // An IOException is only logged and leaves createFile null, so the flow ends at the
            // else branch with onFail.
            createFile = FileUtil.createTempFile(activity, FileCategory.IMAGE)
        } catch (e: IOException) {
            logd(this, " + error: $e")
        }
        // 임시촬영파일 저장 경로 Uri 불러오기
        val photoUri = when (createFile) {
            // FileProvider serves the file under this fixed authority, which must match a provider
            // the app declares.
            null -> null
            else -> FileProvider.getUriForFile(activity, "com.velravio.fileprovider", createFile!!)
        }
        //카메라 실행
        if( photoUri != null ) {
            activity.requestCamera(photoUri) {
                val resultUri = it.data?.data ?: photoUri
                // Succeeds only on RESULT_OK, using the returned data Uri or else the output Uri.
                // A cancelled result goes to onFail.
                when(it.resultCode == Activity.RESULT_OK && resultUri != null){
                    true -> {
                        onSuccess(resultUri)
                    }
                    false -> onFail?.invoke("파일 정보를 가져오는데 실패 하였습니다.")
                }
            }
        } else {
            onFail?.invoke("파일 정보를 가져오는데 실패 하였습니다.")
        }
    }

    fun showImageDialog(onSuccess: (Uri?) -> Unit, onFail: (String?) -> Unit) {
        // 권한 체크
        PermissionUtil.checkPermissions(activity, object: PermissionUtil.OnPermissionListener {
            override fun onSuccess() {

                CoroutineScope(Dispatchers.Main).launch {
                    val alertDialog = activity.newAlertDlgBuilder(activity)
                        .setTitle(R.string.attach_file_image_choice)
                        .setItems(R.array.image_item_array) { dialogInterface, i ->
                            dialogInterface.dismiss()
                            // The position in image_item_array decides the action, so reordering
                            // that array changes which branch runs; any index other than 0 or 1
                            // does nothing.
                            when(i) {
                                // takeCamera runs its own camera permission check, so picking the
                                // camera can still fail after storage was granted.
                                0 -> takeCamera(onSuccess, onFail)
                                1 -> selectGallary(onSuccess, onFail)
                            }
                        }
                        .setCancelable(true)
                    // Only cancelling the dialog calls onFail here; choosing an item dismisses it
                    // without this listener firing.
                    alertDialog.setOnCancelListener { onFail("취소 되었습니다") } // 외부 영역 선택 취소 처리
                    alertDialog.create().show()
                }
            }
            override fun onFail(beforeDenied: List<String>, justDenied: List<String>, absolutelyDenial: List<String>) {
                // For example, beforeDenied=[A], justDenied=[A] and absolutelyDenial=[B] leads to
                // the allow-permissions prompt, while an empty absolutelyDenial goes straight to
                // onFail("").
                if(absolutelyDenial.isNotEmpty() && beforeDenied.size == justDenied.size) {
                    PermissionUtil.requestAllowPermissions(
                        activity,
                        justDenied + absolutelyDenial
                    ) { onFail("") // 권한 설정을 유도함
                    }
                } else {
                    onFail("")
                }
            }
        }, PERMISSION_LIST.STORAGE)
    }

    fun takeCamera(onSuccess: (Uri?) -> Unit, onFail: (String?) -> Unit) {
        PermissionUtil.checkPermissions(activity, object : PermissionUtil.OnPermissionListener {
            override fun onSuccess() {
                callCamera(onSuccess, onFail)
            }
            override fun onFail(beforeDenied: List<String>, justDenied: List<String>, absolutelyDenial: List<String>) {
                if(absolutelyDenial.isNotEmpty() && beforeDenied.size == justDenied.size) {
                    // 이전에도 권한 설정을 요청했고 "다시 묻지 않음"을 선택하여 전혀 사용할 수 없는 경우
                    PermissionUtil.requestAllowPermissions(
                        activity,
                        justDenied + absolutelyDenial
                    ) { onFail("") // 권한 설정을 유도함
                    }
                } else {
                    onFail("")
                }
            }
        }, PERMISSION_LIST.CAMERA)
    }

    /* 갤러리 기능 */
    fun selectGallary(onSuccess: (Uri?) -> Unit, onFail: ((String) -> Unit)? = null) {
        // No permission check happens here, and when onFail is null a failed pick is dropped
        // silently.
        activity.requestGallary {
            // Unlike the camera path, there is no fallback Uri, so a result without a data Uri
            // counts as a failure even on RESULT_OK.
            val resultUri = it.data?.data
            when(it.resultCode == Activity.RESULT_OK && resultUri != null) {
                true ->  onSuccess(resultUri)
                false -> onFail?.invoke("파일 정보를 가져오는데 실패 하였습니다.")
            }
        }
    }
}
