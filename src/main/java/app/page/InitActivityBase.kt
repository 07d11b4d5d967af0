package app.page

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.application.logError
import app.application.logMessage
import app.common.AppPreferences
import app.common.IntentResult
import app.quavifen.QuavifenDialog
import app.ui.DialogPresenter
import app.ui.PushEventLogger
import app.ui.TrackingLogger
import app.url.ClickGuard
import app.url.ServerUrls
import com.bumptech.glide.Glide
import com.quavifen.api.Property
import com.quavifen.api.Quavifen
import com.tms.sdk.common.util.TMSUtil
import com.velravio.presentation.InitViewModel
import com.velravio.presentation.LibViewModel
import com.velravio.presentation.SettingViewModel
import com.velravio.presentation.popup.MyshopPushPopup
import com.velravio.presentation.popup.OrderCompletePushPopup
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import resources.R
import java.io.File
import java.io.InputStream

/**
 * Base of the app's activities: holds the activity's part of the DI graph, which builds the view
 * models, and the injection step the subclass runs once a Context is available.
 * It also holds what the screens share: the view models of the start-up checks, login and push
 * settings, the dialogs that the view models and DialogPresenter ask for, the splash image, the
 * biometric prompt, and the activity-result and permission requests with their callbacks.
 */
abstract class InitActivityBase : AppCompatActivity(), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    val initViewModel: InitViewModel by viewModels()

    val libViewModel: LibViewModel by viewModels()

    val settingViewModel: SettingViewModel by viewModels()

    /** The callback of the activity result that is pending; one request runs at a time. */
    private var resultCallback: ((ActivityResult) -> Unit)? = null

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val callback = resultCallback
        resultCallback = null
        callback?.invoke(result)
    }

    private val permissionCallbacks = HashMap<Int, (Array<out String>, IntArray) -> Unit>()

    protected open fun inject() {
    }

    /** Runs the listener once a Context is available (at once if it already is). */
    fun registerContextListener(listener: (Context) -> Unit) {
        addOnContextAvailableListener { listener(it) }
    }

    override fun onPostCreate(savedInstanceState: android.os.Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The dialogs and toasts that DialogPresenter posts are shown by the activity in front.
        DialogPresenter.events.observe(this) { event ->
            when (val e = event.getIfNotHandled()) {
                is DialogPresenter.DialogEvent.AlertDlg ->
                    showAlert(e.title, e.message, e.btnRight, e.btnLeft, e.rightListener, e.leftListener)
                is DialogPresenter.DialogEvent.IAlertDlg -> showAlert(
                    e.titleId?.let { getString(it) }, e.messageId?.let { getString(it) }, e.btnRightId?.let { getString(it) },
                    e.btnLeftId?.let { getString(it) }, e.rightListener, e.leftListener
                )
                is DialogPresenter.DialogEvent.CustomToastMsg -> showToast(e.message)
                // The push-consent popups: after an order (cancelDialog) and on My Shop (dismissDialog).
                is DialogPresenter.DialogEvent.CancelEvent -> OrderCompletePushPopup(this).show()
                is DialogPresenter.DialogEvent.DismissEvent -> MyshopPushPopup(this).show()
                else -> {}
            }
        }
        // The tracking codes and logs that TrackingLogger posts go to the tracking API.
        TrackingLogger.events.observe(this) { event ->
            when (val e = event.getIfNotHandled()) {
                is TrackingLogger.TrackingEvent.Code -> libViewModel.sendTrackingData2(e.code)
                is TrackingLogger.TrackingEvent.Action -> libViewModel.sendTrackingData1(e.area, e.action)
                else -> {}
            }
        }
        // The consent a push popup gives goes to the push settings, the popup named as the call type.
        PushEventLogger.events.observe(this) { event ->
            (event.getIfNotHandled() as? PushEventLogger.PushAgree)?.let {
                settingViewModel.syncPushAgreement(TMSUtil.getGCMToken(this), it.agree == "1", it.source)
            }
        }
    }

    /** Runs a start-up step through the waiting room; the tag is the queue's action. */
    fun startCheck(tag: String, listener: Quavifen.Listener) {
        logMessage("startCheck [$tag]")
        startQuavifen(tag, listener)
    }

    /**
     * Queues for the action [pattern] on the waiting-room server (the dev setting, else the web
     * server). The wait dialog shows the queue; the listener gets each event on the main thread.
     */
    fun startQuavifen(pattern: String, listener: Quavifen.Listener) {
        val server = Uri.parse(AppPreferences.getDevQuavifenServer().takeIf { ClickGuard.isDevMode() && it.isNotEmpty() }
            ?: ServerUrls.getWebServer())
        val dialog = QuavifenDialog.show(this, true)
        // The core puts "/" after the host itself, so the path goes without its leading slash.
        val property = Property(server.scheme, server.host, server.port, server.path.orEmpty().removePrefix("/"), pattern)
        Quavifen.Start(property) { quavifen, code ->
            dialog.quavifenMessage(quavifen, code)
            runOnUiThread { listener.quavifenMessage(quavifen, code) }
        }
    }

    fun isActivityAlive(): Boolean = !isFinishing && !isDestroyed && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    fun createDialogBuilder(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)

    fun showDialog(
        title: String? = null,
        message: String? = null,
        positiveText: String? = null,
        negativeText: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
    ) = showAlert(title, message, positiveText, negativeText, positiveListener, negativeListener)

    fun showAlert(
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
    ) {
        if (!isActivityAlive()) return
        val builder = createDialogBuilder(this).setCancelable(false)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        if (!message.isNullOrEmpty()) builder.setMessage(message)
        if (positiveText != null) builder.setPositiveButton(positiveText, positiveListener ?: DialogInterface.OnClickListener { d, _ -> d.dismiss() })
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener ?: DialogInterface.OnClickListener { d, _ -> d.dismiss() })
        builder.show()
    }

    /** The notice shown before a changed GNB is applied; the callback applies it. */
    fun showGnbChangedNotice(title: String?, message: String?, callback: () -> Unit) {
        if (title.isNullOrEmpty() && message.isNullOrEmpty()) {
            callback()
            return
        }
        showAlert(title, message, getString(R.string.confirm), null, { dialog, _ ->
            dialog.dismiss()
            callback()
        }, null)
    }

    open fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // ==================== 스플래시 ====================

    fun loadSplash(imageView: ImageView, imagePath: String) {
        if (imagePath.isNotEmpty() && File(imagePath).exists()) {
            Glide.with(this).load(File(imagePath)).into(imageView)
        }
    }

    /** Shows the splash image saved before (the layout's own image when there is none). */
    fun showDefaultSplash(imageView: ImageView, imagePath: String) {
        loadSplash(imageView, imagePath)
    }

    /** Saves the downloaded splash image, shows it and remembers it for the next start. */
    fun showSplashImage(imageView: ImageView, oldPath: String, stream: InputStream, fileName: String) {
        try {
            val file = File(filesDir, fileName)
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
            if (oldPath.isNotEmpty() && oldPath != file.path) File(oldPath).delete()
            loadSplash(imageView, file.path)
            initViewModel.localDataUseCase.getPrefs().also {
                it.setSplashImagePath(file.path)
                it.setSplashImageFileName(fileName)
            }
        } catch (e: Exception) {
            logError("showSplashImage: " + e.message)
            showDefaultSplash(imageView, oldPath)
        }
    }

    // ==================== 권한, 결과 ====================

    fun requestPermissions(requestCode: Int, permissions: Array<out String>, callback: (Array<out String>, IntArray) -> Unit) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback(permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
            return
        }
        permissionCallbacks[requestCode] = callback
        ActivityCompat.requestPermissions(this, arrayOf(*permissions), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCallbacks.remove(requestCode)?.invoke(permissions, grantResults)
    }

    /** On Android 13 and later, asks for the notification permission once it is not granted. */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(NOTIFICATION_PERMISSION_CODE, arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { _, grants ->
                logMessage("POST_NOTIFICATIONS granted [" + grants.all { it == PackageManager.PERMISSION_GRANTED } + "]")
            }
        }
    }

    fun launchIntentForResult(intent: Intent, callback: (IntentResult) -> Unit) =
        launchForResult(intent) { callback(IntentResult.PermissionResult(it.resultCode)) }

    /** Camera: the picture is written to the given uri. */
    fun launchUriForResult(uri: Uri, callback: (ActivityResult) -> Unit) =
        launchForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), callback)

    /** Gallery: one image. */
    fun launchCallbackForResult(callback: (ActivityResult) -> Unit) =
        launchForResult(Intent(Intent.ACTION_PICK).setType("image/*"), callback)

    /** File chooser: one file of the given type. */
    fun launchAcceptTypeForResult(type: String, callback: (ActivityResult) -> Unit) =
        launchForResult(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type.ifEmpty { "*/*" }), callback)

    /** Contacts: one phone number. */
    fun launchCallback(callback: (ActivityResult) -> Unit) =
        launchForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), callback)

    // The names the older helpers (common.util ImageHelper, PermissionUtil) use for the same requests.
    fun requestCamera(uri: Uri, callback: (ActivityResult) -> Unit) = launchUriForResult(uri, callback)

    fun requestGallary(callback: (ActivityResult) -> Unit) = launchCallbackForResult(callback)

    fun requestResultCallback(intent: Intent, callback: (ActivityResult) -> Unit) = launchForResult(intent, callback)

    fun newAlertDlgBuilder(context: Context): AlertDialog.Builder = createDialogBuilder(context)

    private fun launchForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
        resultCallback = callback
        try {
            resultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            resultCallback = null
            logError("launchForResult: " + e.message)
            callback(ActivityResult(RESULT_CANCELED, null))
        }
    }

    // ==================== 생체 인증 ====================

    fun canUseBiometric(): Boolean =
        BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    /** Shows the biometric prompt; the callback runs once the user is recognized. */
    fun authenticateBiometric(isRegister: Boolean, callback: () -> Unit) {
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = callback()

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                showToast(getString(if (isRegister) R.string.bioRegisterFailed else R.string.bioLoginFailed))
            }
        })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.bioLoginRequired))
                .setNegativeButtonText(getString(R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build()
        )
    }

    // ==================== 기타 ====================

    fun getCustomerNumber(): String = AppPreferences.getCustNo()

    /** Logs the new intent; the screen reads its extras. */
    fun handleNewIntent(intent: Intent) {
        logMessage("handleNewIntent [" + intent.data + "]")
    }

    fun openExternalBrowser(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            logError("openExternalBrowser: " + e.message)
        }
    }

    /** Starts the app again from its launcher screen. */
    fun resetApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        finishAffinity()
        startActivity(intent)
    }

    companion object {
        private const val NOTIFICATION_PERMISSION_CODE = 9001
    }
}
