/*
 * Agreeing opens the web server's account edit page; choosing later asks the view model to save
 * the deferral and ignores its result.
 */
package com.velravio.presentation

import com.velravio.presentation.popup.BottomPasswordPopup
import app.url.ServerUrls

/** [BottomPasswordPopup] 결과(나중에/동의)를 액티비티 동작으로 매핑한다. */
internal class PasswordChangeListener(
    private val activity: MainActivity,
) : BottomPasswordPopup.OnPasswordChangeListener {
    override fun onAgree() {
        activity.openUrl2("${ServerUrls.webServer}/mypage/myinfomodify")
    }

    override fun onNextTime() {
        activity.mainViewModel.saveNextPasswordChange { }
    }
}
