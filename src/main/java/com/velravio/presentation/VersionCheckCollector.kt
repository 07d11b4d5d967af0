/*
 * Sets update flags on a version response, stores whether the app is current, then hands the
 * response to the callback.
 */
package com.velravio.presentation

import app.application.logTagged
import app.common.AppPreferences
import app.common.AuthSession
import app.common.CommonUtils
import com.velravio.data.entity.response.ApiResponseVersion

internal class VersionCheckCollector(
    private val callback: (ApiResponseVersion?) -> Unit,
    private val tag: Any
) {

    suspend fun startSuspend(version: ApiResponseVersion?) {
        version?.let {
            val lastVersion: String? = it.last_version
            val currentVersion: String? = it.version

            val appVersion: String = AuthSession.getAppVersion()

            // compCheck compares the installed version with last_version and also drives the
            // recent-version flag stored below.
            val compCheck = CommonUtils.isVersionLess(appVersion, lastVersion)
            it.compCheck = compCheck

            logTagged(tag, "checkVersion : NEEDS_UPDATE : compCheck : " + it.compCheck + " : " + appVersion + " TO " + lastVersion)

            // compCheckForce compares against the version field instead and feeds only the
            // force-update decision. With force_yn "1" and compCheckForce true the update is
            // forced; any other force_yn never forces it.
            val compCheckForce = CommonUtils.isVersionLess(appVersion, currentVersion)
            it.compCheckForce = compCheckForce

            logTagged(tag, "checkVersion : NEEDS_UPDATE : compCheckForce : " + it.compCheckForce + " : " + appVersion + " TO " + currentVersion)

            // 강제 업데이트 여부 설정
            it.isForceUpdate = ("1" == it.force_yn && it.compCheckForce)

            // 현재 버전 여부 설정
            AppPreferences.setAppRecentVersionYn(!it.compCheck)
        }
        // This runs for null too, so each success calls the callback once, with flags set only
        // when a response arrived.
        callback(version)
    }

}
