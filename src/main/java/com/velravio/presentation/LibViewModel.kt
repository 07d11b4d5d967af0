/*
 * Bundles the app's third-party sign-ins, the start-up waiting-queue listener and the biometric
 * login calls in one ViewModel. Kakao, Naver and Payco sign-ins each authenticate first, then
 * fetch the user's profile and hand the merged result to a caller-supplied lambda from inside the
 * SDK callbacks. Quavifen events go through one handler: while the queue continues it only logs
 * progress, and once the queue ends it closes the dialog, reports Success or UserStop, and records
 * the queue as completed in local data. The three biometric calls launch in viewModelScope and
 * turn a failed request into a null response. Only paycoLogin keeps state between calls: a flag
 * that blocks overlapping Payco logins.
 */
package com.velravio.presentation

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.isNotEmptyString
import app.application.logErrorMessage
import app.application.logMessage
import app.application.logTagged
import app.quavifen.QuavifenDialog
import app.page.BaseTrackingViewModel
import com.velravio.data.entity.response.ApiResponseBioLogin
import com.velravio.data.entity.response.ApiResponseBioLoginOff
import com.velravio.data.entity.response.ApiResponseBioLoginOn
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.user.UserApiClient
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import com.quavifen.api.ContinueData
import com.quavifen.api.Quavifen
import com.pridalio.android.paycologin.Errors
import com.pridalio.android.paycologin.OnLoginListener
import com.pridalio.android.paycologin.OnLogoutListener
import com.pridalio.android.paycologin.OnMemberProfileListener
import com.pridalio.android.paycologin.PaycoLoginError
import com.pridalio.android.paycologin.PaycoLoginExtraResult
import com.pridalio.android.paycologin.PaycoLoginManager
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile
import kotlinx.coroutines.launch

class LibViewModel : BaseTrackingViewModel() {
    /**
     * Set when paycoLogin starts and read only there. It is cleared on cancel, on failure, and
     * once onLogin has started the profile request, so a second call made during the login step
     * returns without doing anything.
     */
    private var loginInProgress = false

    /**
     * Chooses KakaoTalk login or account login from isKakaoTalkLoginAvailable, and both use one
     * token handler. loginCallback gets (user id, access token, profile image URL, thumbnail URL,
     * error): the first four with a null error on success, or four nulls and the error otherwise.
     */
    private fun startKakaoLogin(
        context: Context,
        isKakaoTalkLoginAvailable: Boolean,
        loginCallback: (Long?, String?, String?, String?, Throwable?) -> Unit
    ) {
        // Given a token, the handler asks for the user's profile before answering, so
        // loginCallback never receives a token without a user.
        val callback: (token: OAuthToken?, error: Throwable?) -> Unit = { token, error ->
            if (token != null) {
                // 사용자 정보 요청 (기본)
                UserApiClient.instance.me { user, error ->
                    if (user != null) {
                        loginCallback(
                            user.id,
                            token.accessToken,
                            user.kakaoAccount?.profile?.profileImageUrl,
                            user.kakaoAccount?.profile?.thumbnailImageUrl,
                            null
                        )
                    } else {
                        // This error comes from me() and shadows the login error. If me() returns
                        // neither a user nor an error, loginCallback gets five nulls.
                        loginCallback(null, null, null, null, error)
                    }
                }
            } else {
                if (error is AuthError) {
                    // Example: a KakaoTalk attempt that fails with AuthError status 302 calls
                    // startKakaoLogin again with false. The same handler then runs after
                    // loginWithKakaoAccount instead.
                    if (error.statusCode == 302) {
                        startKakaoLogin(context, false, loginCallback)
                    } else {
                        loginCallback(null, null, null, null, error)
                    }
                } else {
                    // Any error that is not an AuthError reaches the caller unchanged, and so does
                    // a null error arriving with a null token.
                    loginCallback(null, null, null, null, error)
                }

            }
        }
        // 카카오톡 설치 여부 확인
        if (isKakaoTalkLoginAvailable) {
            // 카카오톡으로 로그인
            UserApiClient.instance.loginWithKakaoTalk(context, callback = callback)

        } else {
            if (!isKakaoTalkLoginAvailable) {
                // 카카오계정으로 로그인
                UserApiClient.instance.loginWithKakaoAccount(context, callback = callback)
            }
        }
    }

    /**
     * Public entry point. It checks whether KakaoTalk login is available on this device and lets
     * startKakaoLogin choose the path. The callback is called from the SDK callbacks once the
     * login and profile steps finish.
     */
    fun kakaoLogin(
        context: Context,
        callback: (Long?, String?, String?, String?, Throwable?) -> Unit
    ) {
        startKakaoLogin(
            context,
            UserApiClient.instance.isKakaoTalkLoginAvailable(context),
            callback
        )
    }

    /**
     * Authenticates through NaverIdLoginSDK, then calls the profile API and passes (id, email,
     * birthday, name, mobile) to callback. Errors and failures from either step are only logged,
     * so callback runs only when a profile response arrives.
     */
    fun naverLogin(
        activity: Activity,
        callback: (String, String?, String?, String?, String?) -> Unit
    ) {
        NaverIdLoginSDK.authenticate(activity, object : OAuthLoginCallback {
            override fun onSuccess() {
                NidOAuthLogin().callProfileApi(object : NidProfileCallback<NidProfileResponse> {
                    override fun onSuccess(result: NidProfileResponse) {
                        val id = result.profile?.id
                        val email = result.profile?.email
                        val birthday = result.profile?.birthday
                        val name = result.profile?.name
                        val mobile = result.profile?.mobile
                        // id goes through orEmpty() to fit the non-null first parameter. The other
                        // fields stay nullable and pass through unchanged.
                        callback(
                            id.orEmpty(),
                            email,
                            birthday,
                            name,
                            mobile
                        )
                    }

                    override fun onError(errorCode: Int, message: String) {
                        logMessage("naverIdLogin error : errorCode :: $errorCode")
                        logMessage("naverIdLogin error : message :: $message")
                    }

                    override fun onFailure(httpStatus: Int, message: String) {
                        logMessage("naverIdLogin fail : httpStatus :: $httpStatus")
                        logMessage("naverIdLogin fail : message :: $message")
                    }
                })
            }
            override fun onFailure(httpStatus: Int, message: String) {
                logMessage("naverIdLogin fail : httpStatus :: $httpStatus")
                logMessage("naverIdLogin fail : message :: $message")
            }
            override fun onError(errorCode: Int, message: String) {
                logMessage("naverIdLogin error : errorCode :: $errorCode")
                logMessage("naverIdLogin error : message :: $message")
            }
        })
    }

    /**
     * Starts a Payco login, then fetches the member profile with the access token and passes
     * (idNo, email, birthday, name, access token) to callback. A cancel or failure in either step
     * is only logged, so callback runs only when a profile arrives.
     */
    fun paycoLogin(
        activity: Activity,
        callback: (String, String?, String?, String?, String) -> Unit
    ) {
        // A call made while loginInProgress is set returns at once without calling callback, so
        // overlapping logins are not started.
        if (loginInProgress) return
        loginInProgress = true

        val paycoLoginManager = PaycoLoginManager.getInstance()
        paycoLoginManager.login(activity, object : OnLoginListener {
            override fun onCancel() {
                loginInProgress = false
                logTagged("paycoLogin : [PaycoLoginManager]login onCancel()")
            }

            override fun onFail(paycoLoginError: PaycoLoginError) {
                loginInProgress = false
                logMessage("paycoLogin : [PaycoLoginManager]login onFail() :: ${paycoLoginError.errorMessage}")
            }

            override fun onLogin(paycoLoginExtraResult: PaycoLoginExtraResult) {
                val accessToken = paycoLoginExtraResult.accessToken
                paycoLoginManager.getMemberProfile(accessToken, object : OnMemberProfileListener {
                    override fun onFail(paycoLoginError: PaycoLoginError) {
                        logMessage("paycoLogin : [PaycoLoginManager]getMemberProfile onFail() :: ${paycoLoginError.errorMessage}")
                    }

                    override fun onMemberProfile(memberProfile: PaycoMemberProfile) {
                        val idNo = memberProfile.idNo
                        val email = memberProfile.email
                        val birthday = memberProfile.birthday
                        val name = memberProfile.name
                        // This is the same accessToken used for the profile request at the start
                        // of onLogin.
                        val token = paycoLoginExtraResult.accessToken
                        callback(
                            idNo,
                            email,
                            birthday,
                            name,
                            token
                        )
                        logErrorMessage("paycoLogin : [PaycoLoginManager]getMemberProfile onMemberProfile()")
                    }
                })

                // Runs right after getMemberProfile is called, not when its listener fires, so the
                // flag is already clear while the profile request is still pending.
                loginInProgress = false
                logErrorMessage("paycoLogin : [PaycoLoginManager]login onLogin()")
            }
        })
    }

    /**
     * Logs out only when PaycoLoginManager holds an access token; with none, nothing runs and
     * callback is never called. On success callback gets null, and on failure it gets the
     * PaycoLoginError.
     */
    fun paycoLogout(callback: (PaycoLoginError?) -> Unit) {
        val paycoLoginManager = PaycoLoginManager.getInstance()
        if (paycoLoginManager.accessToken.isNotEmptyString()) {
            paycoLoginManager.logout(object : OnLogoutListener {
                override fun onLogout() {
                    logErrorMessage("paycoLogin : [PaycoLoginManager]logout onLogout() call")
                    callback.invoke(null)
                }

                override fun onFail(paycoLoginError: PaycoLoginError) {
                    // For a network error the raw errorMessage is logged; for any other error, the
                    // displayMessage.
                    logMessage("paycoLogin : [PaycoLoginManager]logout onFail() :: ${
                        if (paycoLoginError.errorCode == Errors.ERROR_NETWORK.errorCode) {
                            paycoLoginError.errorMessage
                        } else {
                            paycoLoginError.displayMessage
                        }
                    }")
                    callback.invoke(paycoLoginError)
                }
            })
        }
    }

    /**
     * Each call builds a new Quavifen.Listener that forwards every event, together with its
     * Quavifen instance, to onQuavifenEvent. Each listener captures its own callback, so several
     * listeners can report to different callers.
     */
    fun quavifenListener(callback: (Quavifen.EvnetCode) -> Unit): Quavifen.Listener {
        return Quavifen.Listener { quavifen, code ->
            onQuavifenEvent(callback, quavifen, code)
        }
    }

    /** The same listener under the names the web clients use. */
    fun onQuavifenListener(callback: (Quavifen.EvnetCode) -> Unit): Quavifen.Listener = quavifenListener(callback)

    /**
     * Another alias for quavifenListener that returns the same kind of forwarding listener.
     */
    fun registerCallback(callback: (Quavifen.EvnetCode) -> Unit): Quavifen.Listener = quavifenListener(callback)

    /** The start-up waiting room: [onPass] runs once the queue lets the app in; [onResult] gets every outcome. */
    fun createStartTask(onResult: (Quavifen.EvnetCode) -> Unit, onPass: () -> Unit): Quavifen.Listener = quavifenListener { code ->
        if (code == Quavifen.EvnetCode.Success) onPass()
        // onPass runs before onResult. Because onQuavifenEvent reports queue errors and exceptions
        // as Success, onPass also runs in those cases. A stop or block reaches only onResult, as
        // UserStop.
        onResult(code)
    }

    /**
     * Handles one queue event. A continuing queue only logs its progress and leaves the dialog and
     * callback untouched. Any other code first closes QuavifenDialog, then reports an outcome, and
     * each outcome is followed by setQuavifenCompleted(true).
     */
    private fun onQuavifenEvent(
        callback: (Quavifen.EvnetCode) -> Unit,
        quavifen: Quavifen,
        code: Quavifen.EvnetCode
    ) {
        // The try also covers the logging and QuavifenDialog.close(), so an exception in any of
        // them also ends in Success and marks the queue completed.
        try {

            logTagged("quavifen quavifenListenerMessage -> code: ${code} / ${quavifen.response.code} ttl=${quavifen.response.getTTL()}")
            // There is no callback on continue; the caller hears from this handler only when the
            // queue has ended.
            if (code.isContinue) {
                val continueData: ContinueData = quavifen.continueData
                // The status text lists the wait time, progress percent, counts ahead and behind,
                // TPS, TTL, the notice and update counts, and the UI display limits from property.
                // It is only logged.
                val msg = ("    예상대기시간:" + continueData.currentWaitTimeSecond + "초\n                            진   행   율:" + continueData.currentWaitPercent + "%\n                            대기자수(앞):" + continueData.currentWaitCount + "명\n                            대기자수(뒤):" + continueData.currentNextCount + "명\n                            초당처리량(TPS):" + quavifen.response.getTPS() + "\n                            확인주기(TTL):" + quavifen.response.getTTL() + "초\n                            notice acount:" + continueData.acountNotice + "\n                            update acount:" + continueData.updateAcount + "\n                            UI     표시대기시간:" + quavifen.property.uiWaitTimeLimit + "초\n                            UI 표시대기자수(앞):" + quavifen.property.uiWaitCountLimit + "명\n                            UI 표시대기자수(뒤):" + quavifen.property.uiNextCountLimit + "명")
                logTagged(":quavifen continue_msg ------------------\n$msg")
            } else {
                logTagged(":quavifen QuavifenDialog.close() call")
                QuavifenDialog.close()

                logTagged(":quavifen code.isSuccess : ${code.isSuccess}")
                if (code.isSuccess) {
                    // 대기열 성공
                    logMessage(":quavifen code : onSuccess : ${quavifen.property.actionID}")
                    callback.invoke(Quavifen.EvnetCode.Success)
                    // The completed flag is written after callback returns, so anything callback
                    // reads synchronously still sees the previous value.
                    localDataUseCase.getLocalData().setQuavifenCompleted(true)
                } else {
                    // Stop and blocking both report UserStop and mark the queue as completed. Any
                    // other failure (an error of the queue) skips the queue, as the catch below
                    // does.
                    if (code.isStop || code.isBlocking) {
                        callback.invoke(Quavifen.EvnetCode.UserStop)
                        localDataUseCase.getLocalData().setQuavifenCompleted(true)
                    } else {
                        callback.invoke(Quavifen.EvnetCode.Success)
                        localDataUseCase.getLocalData().setQuavifenCompleted(true)
                    }
                }
            }
        } catch (e: Exception) {
            // 대기열 중 오류가 발생된 경우에는 익스셉션이 발생된 경우에 대한 처리를 진행 (예: 대기열 건너뜀)
            callback.invoke(Quavifen.EvnetCode.Success)
            localDataUseCase.getLocalData().setQuavifenCompleted(true)
        }
    }

    /**
     * Sends custNo and key through requestBioLogin in viewModelScope. callback gets the response
     * on success or null on any error, so callers must treat null as failure. The coroutine is
     * cancelled with the ViewModel, in which case callback may never run.
     */
    fun bioLogin(custNo: String, key: String, callback: (ApiResponseBioLogin?) -> Unit) {
        viewModelScope.launch {
            remoteRepository.requestBioLogin(
                custNo,
                key
            ).handleSuccessSuspend {
                callback.invoke(it)
            }.handleErrorSuspend { _, _ ->
                callback.invoke(null)
            }
        }

    }

    /**
     * Alias that forwards its arguments and callback unchanged to bioLogin.
     */
    fun loginBiometric(custNo: String, key: String, callback: (ApiResponseBioLogin?) -> Unit) = bioLogin(custNo, key, callback)

    /**
     * Alias that forwards to bioLoginOn.
     */
    fun registerBiometric(custNo: String, callback: (ApiResponseBioLoginOn?) -> Unit) = bioLoginOn(custNo, callback)

    /**
     * Follows the same pattern as bioLogin, using requestBioLoginOff and only custNo; a null in
     * callback means the request failed.
     */
    fun bioLoginOff(custNo: String, callback: (ApiResponseBioLoginOff?) -> Unit) {
        viewModelScope.launch {
            remoteRepository.requestBioLoginOff(
                custNo
            ).handleSuccessSuspend {
                callback.invoke(it)
            }.handleErrorSuspend { _, _ ->
                callback.invoke(null)
            }
        }

    }

    /**
     * Follows the same pattern for requestBioLoginOn, mapping an error to a null callback
     * argument.
     */
    fun bioLoginOn(custNo: String, callback: (ApiResponseBioLoginOn?) -> Unit) {
        viewModelScope.launch {
            remoteRepository.requestBioLoginOn(
                custNo
            ).handleSuccessSuspend {
                callback.invoke(it)
            }.handleErrorSuspend { _, _ ->
                callback.invoke(null)
            }
        }
    }
}
