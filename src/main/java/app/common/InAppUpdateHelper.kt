/*
 * Checks Google Play for an app update and, when allowed, starts the in-app update flow for one
 * Activity. checkForUpdates first checks the 14-day snooze date in AppPreferences. It then reads a
 * string priority from AppState's GNB data, stores IMMEDIATE or FLEXIBLE in the mutable
 * updateType, records today's date and calls startUpdate. The flexible path registers
 * installStateListener, which shows a restart Snackbar once the download finishes, so the owner
 * should later call unregisterInstallListener. resumeUpdateIfNeeded uses the same updateType to
 * resume an immediate update or offer the restart again.
 */
package app.common

import android.app.Activity
import android.util.Log
import app.application.AppState
import app.application.logErrorMessage
import app.application.logTagged
import app.resources2.AppStringRes
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * updateType defaults to FLEXIBLE and is overwritten by checkForUpdates or setUpdateType.
 * resumeUpdateIfNeeded reads the value held by this instance, so it only behaves as expected on
 * the object that started the update.
 */
class InAppUpdateHelper(
    private val activity: Activity,
    private var updateType: Int = AppUpdateType.FLEXIBLE
) {
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    /**
     * Play calls this on every install state change; only DOWNLOADED is acted on, since a flexible
     * update then waits for completeUpdate.
     */
    private val installStateListener = InstallStateUpdatedListener { installState ->
        logErrorMessage(this, "installStatus: ${installState.installStatus()}")
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallCompleteSnackbar()
        }
    }

    fun checkForUpdates() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (AppPreferences.isInAppUpdatePopupAllowed()) {
                val appState = AppState.getInstance()
                // Missing GNB data or a missing priority falls back to "1", which is not greater
                // than "1", so no pop-up is shown.
                val priority = appState.getGnbData()?.inAppUpdatePriority ?: "1"

                // 1. 업데이트 우선순위를 먼저 확인합니다.
                if (priority > "1") {
                    // 2. 팝업을 보여줘야 하는 강도(Flexible vs Immediate)를 결정합니다.
                    if (priority >= "5") {
                        // Priorities are compared as strings, in lexicographic order: "5" gives
                        // IMMEDIATE, "3" or "4" gives FLEXIBLE, and "2" leaves updateType at
                        // whatever value it already holds.
                        updateType = AppUpdateType.IMMEDIATE
                    } else if (priority >= "3") {
                        updateType = AppUpdateType.FLEXIBLE
                    }

                    // 3. 업데이트가 가능한지 최종적으로 확인합니다.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(updateType)
                    ) {
                        // 4. 모든 조건이 충족되었을 때만 마지막 팝업 노출 날짜를 기록합니다.
                        AppPreferences.setNoInAppUpdatePopupDate(DateUtil.instance.formatNow("yyyy.MM.dd"))

                        // 5. 마지막으로 업데이트 팝업을 띄웁니다.
                        startUpdate(appUpdateInfo)
                    } else {
                        logTagged(this, "No updates available or update type($updateType) not allowed")
                    }
                } else {
                    logTagged(this, "Update priority $priority is too low. Do not show update pop-up.")
                }
            }
        }.addOnFailureListener { e ->
            Log.e("InAppUpdateHelper", "Failed to check for updates", e)
        }
    }

    /**
     * Removes the listener that only the flexible path in startUpdate registers; a failure here is
     * logged and not thrown to the caller.
     */
    fun unregisterInstallListener() {
        try {
            appUpdateManager.unregisterListener(installStateListener)
        } catch (e: Exception) {
            Log.e("InAppUpdateHelper", "Failed to unregister listener", e)
        }
    }

    /**
     * Intended for when the Activity returns: an immediate update already in progress is started
     * again as a full-screen flow, and a flexible update that finished downloading gets the
     * restart Snackbar again.
     */
    fun resumeUpdateIfNeeded() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (updateType == AppUpdateType.IMMEDIATE &&
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            ) {
                val updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                appUpdateManager.startUpdateFlow(appUpdateInfo, activity, updateOptions)
            } else if (updateType == AppUpdateType.FLEXIBLE &&
                appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED
            ) {
                showInstallCompleteSnackbar()
            }
        }
    }

    fun setUpdateType(type: Int) {
        // Any other value throws IllegalArgumentException and leaves updateType unchanged.
        require(type == AppUpdateType.FLEXIBLE || type == AppUpdateType.IMMEDIATE) {
            "Invalid AppUpdateType. Use AppUpdateType.FLEXIBLE or AppUpdateType.IMMEDIATE"
        }
        updateType = type
    }

    private fun startUpdate(appUpdateInfo: AppUpdateInfo) {
        try {
            val updateOptions = AppUpdateOptions.newBuilder(updateType).build()
            when (updateType) {
                AppUpdateType.IMMEDIATE -> {
                    appUpdateManager.startUpdateFlow(appUpdateInfo, activity, updateOptions)
                }

                AppUpdateType.FLEXIBLE -> {
                    appUpdateManager.registerListener(installStateListener)
                    // The listener is registered before the flow starts so that the DOWNLOADED
                    // state is not missed; 100 is the request code under which the result returns
                    // to the Activity.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity,
                        updateOptions,
                        100
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("InAppUpdateHelper", "Update flow failed", e)
        }
    }

    private fun showInstallCompleteSnackbar() {
        Snackbar.make(
            activity.findViewById<android.view.View>(android.R.id.content)!!,
            activity.getString(AppStringRes.inAppUpdateDownloaded),
            Snackbar.LENGTH_INDEFINITE
        ).setAction(activity.getString(AppStringRes.inAppUpdateRestart)) {
            // completeUpdate installs the downloaded update and restarts the app; the indefinite
            // Snackbar stays on screen until the user taps this action.
            appUpdateManager.completeUpdate()
        }.show()
    }
}
