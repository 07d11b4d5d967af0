/*
 * Adapts each RemoteDataSource operation to a single call on the injected RemoteApiClient and
 * turns the client's response into a domain Result with toResult. Most methods wrap that call in
 * try/catch and map any thrown Exception to Result.Error with code 502 and the exception message,
 * logging the error through logMessage before returning it. Apart from the client, the class holds
 * no state of its own, so its methods can be called in any order. A few methods convert arguments
 * first, such as turning Booleans into flag strings or filling device fields from Build and
 * AuthSession.
 */
package app.data.remote

import android.os.Build
import app.application.logMessage
import app.application.toResult
import app.common.AppPreferences
import app.common.AuthSession
import app.common.CommonUtils
import app.datasource.RemoteDataSource
import app.remote.RemoteApiClient
import com.velravio.data.entity.response.ApiResponseAgreePush
import com.velravio.data.entity.response.ApiResponseBioLogin
import com.velravio.data.entity.response.ApiResponseBioLoginOff
import com.velravio.data.entity.response.ApiResponseBioLoginOn
import com.velravio.data.entity.response.ApiResponseDeviceInfo
import com.velravio.data.entity.response.ApiResponseInitDevice
import com.velravio.domain.model.Result
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * Retrofit API 호출을 담당하는 RemoteDataSource 구현체입니다.
 *
 * 주요 기능:
 * - Retrofit Service 호출
 * - Result 래핑 (성공/실패 처리)
 * - 네트워크 예외 처리
 * - 응답 데이터 변환
 *
 * @param remoteService Retrofit API 서비스
 */
class RemoteDataSourceImpl(
    private val remoteService: RemoteApiClient
) : RemoteDataSource {

    /**
     * The session key goes to the client unchanged. Any exception becomes Result.Error with code
     * 502, the same fallback used by every wrapped method below.
     */
    override suspend fun getLoginStatus(sessionKey: String): Result<Any> {
        return try {
            remoteService.getLoginStatus(sessionKey).toResult()
        } catch (e: Exception) {
            // The code is 502 whatever was thrown, so the exception type is not carried in the
            // code. Because e.message is nullable, toString() gives the text "null" when the
            // exception has no message, not an empty string.
            Result.Error(code = 502, message = e.message.toString()).also {
                // The log line is built from the error value itself. For example, code 502 with
                // message "timeout" logs "Remote Exception [502]timeout", with no space after the
                // bracket.
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * All nine String arguments are forwarded unchanged and in the same order, so this order must
     * match the client method's parameter order. Since every argument is a String, swapping two
     * would compile and quietly send values under the wrong fields.
     */
    override suspend fun agreePush(
        payload: String,
        deviceResetAllowed: String,
        marketingAgreement: String,
        marketingAgreeMethod: String,
        bypassRecentMember: String,
        biometricAuth: String,
        biometricEnabled: String,
        appVersion: String,
        bypassAppForceUpdate: String,
    ): Result<ApiResponseAgreePush> {
        return try {
            remoteService.agreePush(
                    payload,
                    deviceResetAllowed,
                    marketingAgreement,
                    marketingAgreeMethod,
                    bypassRecentMember,
                    biometricAuth,
                    biometricEnabled,
                    appVersion,
                    bypassAppForceUpdate,
                ).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun checkPasswdChg(): Result<Any> {
        return try {
            remoteService.checkPasswordChange().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun checkPushMagNew(): Result<Any> {
        return try {
            remoteService.checkPushMessageNew().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The url goes to the client's sendReferrer call, and whatever that call returns becomes this
     * method's Result.
     */
    override suspend fun fetchBanner(url: String): Result<Any> {
        return try {
            remoteService.sendReferrer(url).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * Builds the full device registration from a few caller values plus fields read here, so
     * callers never supply the platform, app version, OS release or model themselves.
     */
    override suspend fun updateDevice(
        deviceId: String,
        memberId: String?,
        pushEnabled: Boolean,
        token: String,
        adPushEnabled: Boolean,
    ): Result<ApiResponseInitDevice> {
        return try {
            // The server receives flags, not Booleans. For example, pushEnabled = true and
            // adPushEnabled = false send "1" and "0".
            val pushFlag = if (pushEnabled) "1" else "0"
            val adPushFlag = if (adPushEnabled) "1" else "0"
            // Arguments are positional: the literal "android", the app version from AuthSession,
            // Build.VERSION.RELEASE and the encoded Build.MODEL fill fixed slots. If
            // CommonUtils.encodeString returns null, the model is sent as an empty string. A
            // memberId of "" or null both become null.
            remoteService.initDevice(
                    deviceId,
                    "android",
                    pushFlag,
                    token,
                    adPushFlag,
                    AuthSession.getAppVersion(),
                    Build.VERSION.RELEASE,
                    CommonUtils.encodeString(Build.MODEL) ?: "",
                    // 빈 값은 전송하지 않음
                    if (memberId.isNullOrEmpty()) null else memberId,
                ).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getAppInfo(appId: String): Result<Any> {
        return try {
            remoteService.getAppInfo(appId).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * Reuses getAppInfo with the id read from AppPreferences.getDevAppinfoServer(), so it inherits
     * that method's 502 fallback and logging.
     */
    override suspend fun getAppInfoJson(): Result<Any> = getAppInfo(AppPreferences.getDevAppinfoServer())

    override suspend fun getDeviceInfo(deviceId: String): Result<ApiResponseDeviceInfo> {
        return try {
            remoteService.getDeviceInfo(deviceId).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getFooterBroadcastInfo(): Result<Any> {
        return try {
            remoteService.getFooterBroadcastInfo().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getKeyboardAdBanner(): Result<Any> {
        return try {
            remoteService.getKeyboardAdBanner().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * Takes no arguments; the result is whatever the client's getLatestVersion call yields after
     * toResult.
     */
    override suspend fun getLatestVersion(): Result<Any> {
        return try {
            remoteService.getLatestVersion().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getMainLayerPopupCall(): Result<Any> {
        return try {
            remoteService.getMainLayerPopupCall().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getSearchAd(): Result<Any> {
        return try {
            remoteService.getSearchAd().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getTvAirGoods(): Result<Any> {
        // There is no try/catch here, so an exception thrown by the client reaches the caller
        // instead of becoming a logged Result.Error.
        return remoteService.getTvAirGoods().toResult()
    }

    /**
     * The id and deviceId are forwarded in that order to the client's loginWithBio call.
     */
    override suspend fun requestBioLogin(id: String, deviceId: String): Result<ApiResponseBioLogin> {
        return try {
            remoteService.loginWithBio(id, deviceId).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * This method and requestBioLoginOff differ only in which client method receives the custNo:
     * enableBioLogin or disableBioLogin.
     */
    override suspend fun requestBioLoginOn(custNo: String): Result<ApiResponseBioLoginOn> {
        return try {
            remoteService.enableBioLogin(custNo).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun requestBioLoginOff(custNo: String): Result<ApiResponseBioLoginOff> {
        return try {
            remoteService.disableBioLogin(custNo).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * Both strings are forwarded unchanged to getSplashImagePath; no OS type is filled in
     * automatically here, unlike updateDevice.
     */
    override suspend fun getSplashImage(osType: String, imageType: String): Result<Any> {
        return try {
            remoteService.getSplashImagePath(osType, imageType).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The image is read from the image host by its file name; size is the byte count the server
     * announced, the body is handed on as a stream.
     */
    override suspend fun downloadImage(img: String, size: Int): Result<ResponseBody> {
        // The image name goes to the client's getSplashImage call, and the ResponseBody arrives
        // inside the Result on success.
        return try {
            remoteService.getSplashImage(img).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchHomeInfo(): Result<Any> {
        return try {
            // The home info comes from the client's getPreload call.
            remoteService.getPreload().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun webToAppLogin(id: String, token: String, autoLogin: Boolean): Result<Any> {
        return try {
            // The two login types are "1" and "2", not "1" and "0" as in updateDevice. For
            // example, autoLogin = false sends "2".
            val loginType = if (autoLogin) "1" else "2"
            remoteService.loginFromWeb(id, token, loginType).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun logout(): Result<Any> {
        return try {
            // Only the server call is made here; nothing stored locally is cleared by this method.
            remoteService.logout().toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun saveNextPasswdChg(memberId: String): Result<Any> {
        return try {
            // The memberId goes unchanged to saveNextPasswordChange.
            remoteService.saveNextPasswordChange(memberId).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun sendTrackingData(url: String, data: String): Result<Any> {
        return try {
            // Both the target url and the data string are passed to the client.
            remoteService.sendTrackingData(url, data).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun sendTrackingData2(url: String): Result<Any> {
        return try {
            // Only the url is sent, through the client's sendTrackingDataV2 call; no data argument
            // exists in this variant.
            remoteService.sendTrackingDataV2(url).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun uploadImage(
        memberId: String,
        type: String,
        fileName: String,
        image: MultipartBody.Part,
    ): Result<Any> {
        return try {
            // The multipart part is built by the caller and forwarded as is, together with
            // memberId, type and fileName in that order.
            remoteService.uploadImage(memberId, type, fileName, image).toResult()
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }
}
