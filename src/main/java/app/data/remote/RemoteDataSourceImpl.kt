package app.data.remote

import android.os.Build
import app.application.logMessage
import app.application.toResult
import app.common.AuthSession
import app.common.CommonUtils
import app.datasource.RemoteDataSource
import app.remote.RemoteApiClient
import com.velravio.domain.model.Result
import okhttp3.MultipartBody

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
     * Each method in this class follows the same pattern. It calls remoteService, lets toResult
     * wrap the response, and turns any thrown Exception into a logged Result.Error. As a result,
     * callers receive a Result rather than an exception, with getTvAirGoods as the one exception
     * to this.
     */
    override suspend fun fetchMemberInfo(sessionKey: String): Result<Any> {
        return try {
            toResult(remoteService.getMemberInfo(sessionKey))
        } catch (e: Exception) {
            // Every exception caught here becomes code 502, whatever its cause, because a failure
            // is not told apart from a timeout or a parsing error. Errors thrown inside toResult
            // also land here, since it runs inside the try. A null exception message turns into
            // the literal text "null" through toString(), so message is never null on this path.
            Result.Error(code = 502, message = e.message.toString()).also {
                // The error is logged first and then returned by also, so the caller gets the same
                // Result.Error object that was logged.
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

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
    ): Result<Any> {
        return try {
            toResult(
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
                )
            )
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchNotice(url: String): Result<Any> {
        return try {
            toResult(remoteService.getNotice(url))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchCoupon(url: String): Result<Any> {
        return try {
            toResult(remoteService.getCoupon(url))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun checkPasswdChg(): Result<Any> {
        return try {
            toResult(remoteService.checkPasswdChg())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun checkPushMagNew(): Result<Any> {
        return try {
            toResult(remoteService.checkPushMagNew())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchShopInfo(id: String, password: String): Result<Any> {
        return try {
            toResult(remoteService.getShopInfo(id, password))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The url is sent through remoteService.sendReferrer, not a call named after banners. The
     * Result reflects whatever that call returns.
     */
    override suspend fun fetchBanner(url: String): Result<Any> {
        return try {
            toResult(remoteService.sendReferrer(url))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchPage(url: String, param: Int): Result<Any> {
        return try {
            toResult(remoteService.getPage(url))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The flags and memberId are converted inside the try, so nothing here can throw before the
     * catch takes over.
     */
    override suspend fun registerDevice(
        deviceId: String,
        memberId: String?,
        pushEnabled: Boolean,
        token: String,
        adPushEnabled: Boolean,
    ): Result<Any> {
        return try {
            // The push and ad-push preferences travel as the strings "1" and "0", not as booleans.
            val pushFlag = if (pushEnabled) "1" else "0"
            val adPushFlag = if (adPushEnabled) "1" else "0"
            // The platform is always sent as the fixed string "android". App version, OS release
            // and device model are read at call time, not taken from the caller. If encoding the
            // model yields null, an empty string is sent. A null memberId and an empty one both
            // become null.
            toResult(
                remoteService.registerDevice(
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
                )
            )
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getAppInfo(appId: String): Result<Any> {
        return try {
            toResult(remoteService.getAppInfo(appId))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getDeviceInfo(deviceId: String): Result<Any> {
        return try {
            toResult(remoteService.getDeviceInfo(deviceId))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getFooterBroadcastInfo(): Result<Any> {
        return try {
            toResult(remoteService.getFooterBroadcastInfo())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getKeyboardAdBanner(): Result<Any> {
        return try {
            toResult(remoteService.getKeyboardAdBanner())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getLatestVersion(): Result<Any> {
        return try {
            toResult(remoteService.getLatestVersion())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getLoginStatus(sessionKey: String): Result<Any> {
        return try {
            toResult(remoteService.getLoginStatus(sessionKey))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getMainLayerPopupCall(): Result<Any> {
        return try {
            toResult(remoteService.getMainLayerPopupCall())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getSearchAd(): Result<Any> {
        return try {
            toResult(remoteService.getSearchAd())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun getTvAirGoods(): Result<Any> {
        // Unlike every other call in this class, this one has no try/catch, so a network or
        // conversion exception reaches the caller instead of becoming a Result.Error with code
        // 502.
        return toResult(remoteService.getTvAirGoods())
    }

    override suspend fun fetchShopInfoWithBio(id: String, deviceId: String): Result<Any> {
        return try {
            toResult(remoteService.loginWithBio(id, deviceId))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun fetchHomeInfo(): Result<Any> {
        return try {
            toResult(remoteService.getPreload())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The id and token are passed to remoteService unchanged. Only autoLogin is converted before
     * sending.
     */
    override suspend fun loginFromWeb(id: String, token: String, autoLogin: Boolean): Result<Any> {
        return try {
            // Auto-login is sent as "1" and any other login as "2", not "0". This differs from the
            // "1"/"0" booleans used in registerDevice.
            val loginType = if (autoLogin) "1" else "2"
            toResult(remoteService.loginFromWeb(id, token, loginType))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun logout(): Result<Any> {
        return try {
            toResult(remoteService.logout())
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * memberId is passed as given, with no empty check, unlike registerDevice.
     */
    override suspend fun saveNextPasswdChg(memberId: String): Result<Any> {
        return try {
            toResult(remoteService.saveNextPasswdChg(memberId))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The url and data go to remoteService unchanged. Any encoding of data must already be done by
     * the caller.
     */
    override suspend fun sendTrackingData(url: String, data: String): Result<Any> {
        return try {
            toResult(remoteService.sendTrackingData(url, data))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    override suspend fun sendTrackingData2(url: String): Result<Any> {
        return try {
            toResult(remoteService.sendTrackingData2(url))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }

    /**
     * The image part is passed through as given. Building the MultipartBody.Part, including its
     * content type, is left to the caller.
     */
    override suspend fun uploadImage(
        memberId: String,
        type: String,
        fileName: String,
        image: MultipartBody.Part,
    ): Result<Any> {
        return try {
            toResult(remoteService.uploadImage(memberId, type, fileName, image))
        } catch (e: Exception) {
            Result.Error(code = 502, message = e.message.toString()).also {
                logMessage(it, "Remote Exception [${it.code}]${it.message.orEmpty()}")
            }
        }
    }
}
