/*
 * Sends the third-party login HTTP calls (login transaction id, access token, login id, user info,
 * disconnect) and turns each raw string reply into a typed BaseResponse for a ResponseListener.
 * Each request method builds a Retrofit INetworkService for its bsnPrefix and hands the Call to
 * request(). request() passes every HTTP reply body, including error bodies, to an RxJava
 * observer's onSuccess, and passes only call failures to onError. onSuccess leads to
 * processSuccessResponse, which parses the JSON with Gson, decrypts user-info fields and decides
 * success; onError leads to processErrorResponse, which sets a generic server error. Both append a
 * record to a log kept in preferences when log saving is on.
 */
package kr.co.veltavio.passloginthirdparty;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyError;
import kr.co.veltavio.passloginthirdparty.listener.ResponseListener;
import kr.co.veltavio.passloginthirdparty.model.BaseResponse;
import kr.co.veltavio.passloginthirdparty.model.data.User;
import kr.co.veltavio.passloginthirdparty.model.response.AccessTokenResponse;
import kr.co.veltavio.passloginthirdparty.model.response.LoginIdResponse;
import kr.co.veltavio.passloginthirdparty.model.response.LoginTxIdResponse;
import kr.co.veltavio.passloginthirdparty.model.response.UserInfoResponse;
import kr.co.veltavio.passloginthirdparty.network.INetworkService;
import kr.co.veltavio.passloginthirdparty.network.NetworkService;
import kr.co.veltavio.passloginthirdparty.util.LogUtil;
import kr.co.veltavio.passloginthirdparty.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminConnectionManager {
    private static final String TAG = "AdminConnectionManager";

    /**
     * Application context captured on the first getInstance call and kept for every later call;
     * each preference object and network client here is built from it.
     */
    private static Context mContext;

    private CompositeDisposable mDisposable = new CompositeDisposable();
    private static AdminConnectionManager mInstance;
    public static String BASE_URL_HOST = "https://id.passlogin.com";

    /**
     * Reassigned by every request method to a freshly built service, so it holds the client for
     * whichever call ran most recently.
     */
    private INetworkService mINetworkService;

    /**
     * Lazily creates the single shared instance. It stores the application context rather than the
     * caller's context, so the static field does not keep the passed-in component.
     */
    public static AdminConnectionManager getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (mInstance == null) {
            mInstance = new AdminConnectionManager();
        }
        return mInstance;
    }

    /**
     * Maps an endpoint path to the label used in log lines, e.g. "oauth2/token" gives
     * "AccessToken", so logs read "requestAccessToken:: ...". Any unlisted path gives an empty
     * label, and a null type throws NullPointerException from the String switch.
     */
    private String getRequestMethodName(String type) {
        String methodName = "";
        switch (type) {
            case "oauth2/authorize":
                methodName = "Authorization";
                break;
            case "oauth2/login":
                methodName = "LoginTxId";
                break;
            case "v1/user/id":
                methodName = "LoginId";
                break;
            case "oauth2/token":
                methodName = "AccessToken";
                break;
            case "v1/user/me":
                methodName = "UserInfo";
                break;
            case "v1/user/disconnect":
                methodName = "Disconnect";
                break;
            case "oauth2/logout":
                methodName = "Logout";
                break;
        }

        return methodName;
    }


    /**
     * Reached only from observer onError, meaning the call itself failed; HTTP error statuses go
     * to processSuccessResponse instead. The caller's empty response is filled with
     * SERVER_ERROR_GENERIC, so code, error and message come from that constant, and the
     * Throwable's message is only logged.
     */
    private void processErrorResponse(final String type, BaseResponse response, Throwable t, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        String methodName = getRequestMethodName(type);

        LogUtil.e(TAG, "request" + methodName + ":: onError [ " + t.getMessage() + " ]");

        response.setSuccess(false);
        response.setErrorData(PassLoginThirdPartyError.SERVER_ERROR_GENERIC);

        // Each setLogData stores the old log plus one more line, so the block is built from seven
        // read-append-write steps in this order.
        if (pref.getSaveLogData()) {
            pref.setLogData(pref.getLogData() + "\n=============RESPONSE=============");
            pref.setLogData(pref.getLogData() + "\n" + getDate());
            pref.setLogData(pref.getLogData() + "\n" + "response" + methodName + "\n" + t.getMessage());
            pref.setLogData(pref.getLogData() + "\n" + "resultCode : " + response.getCode());
            pref.setLogData(pref.getLogData() + "\n" + "resultError : " + response.getError());
            pref.setLogData(pref.getLogData() + "\n" + "resultErrorDesc : " + response.getMessage());
            pref.setLogData(pref.getLogData() + "\n==================================");
        }

        // A null listener is allowed; the response is then simply not delivered.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Receives the body text of any HTTP reply, whether its status was success or error, and
     * builds the typed response the listener gets. An error body that could not be read arrives as
     * an empty string; Gson returns null for an empty document, which leads to the generic error
     * branch.
     */
    private void processSuccessResponse(final String type, final String result, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        String methodName = getRequestMethodName(type);

        BaseResponse response = null;
        boolean isDecoding = false;
        // The path selects both the class Gson builds and how success is judged. With isDecoding
        // true, success means code "0000"; only the "oauth2/token" path sets it false and is
        // judged by its error field instead. Unknown paths fall back to a plain BaseResponse
        // judged by code.
        switch (type) {
            case "oauth2/login":
                response = new LoginTxIdResponse();
                isDecoding = true;
                break;
            case "oauth2/token":
                response = new AccessTokenResponse();
                isDecoding = false;
                break;
            case "v1/user/me":
                response = new UserInfoResponse();
                isDecoding = true;
                break;
            case "v1/user/disconnect":
                response = new BaseResponse();
                isDecoding = true;
                break;
            case "v1/user/id":
                response = new LoginIdResponse();
                isDecoding = true;
                break;
            default:
                response = new BaseResponse();
                isDecoding = true;
                break;
        }

        LogUtil.i(TAG, "request" + methodName + ":: onSuccess result [ " + result + " ]");
        result.replace("\n", "").replace(" ", "");
        BaseResponse baseResponse = null;

        try {
            Gson gson = new Gson();
            // Only response's class is used here; Gson creates a new instance from the JSON, and
            // the object made in the switch is not used further.
            baseResponse = gson.fromJson(result, response.getClass());
            LogUtil.d(TAG, "processSuccessResponse response = " + baseResponse);
            // Decryption runs only for user-info replies that carry a user object;
            // decryptUserInfoResponse changes that User in place and returns it.
            if (type.equals("v1/user/me") && baseResponse instanceof UserInfoResponse && ((UserInfoResponse) baseResponse).getUser() != null) {
                User user = decryptUserInfoResponse(((UserInfoResponse) baseResponse).getUser());
                ((UserInfoResponse) baseResponse).setUser(user);
                LogUtil.d(TAG, " 복호화 완료");
            }

        } catch (Exception ex) {
            // decrypt catches its own exceptions, so what lands here comes mostly from JSON
            // parsing. Setting null sends the reply to the generic error branch below.
            baseResponse = null;
            ex.printStackTrace();
            LogUtil.e(TAG, "복호화 error");
        }

        String resultCode = "", resultError = "", resultErrorDescription = "";
        // On a parse failure, a fresh BaseResponse carries the generic server error, and the log
        // variables take their values from it so the logged and delivered results match.
        if (baseResponse == null) {
            // response 파싱 오류
            baseResponse = new BaseResponse();
            baseResponse.setSuccess(false);
            baseResponse.setErrorData(PassLoginThirdPartyError.SERVER_ERROR_GENERIC);
            resultCode = baseResponse.getCode();
            resultError = baseResponse.getError();
            resultErrorDescription = baseResponse.getMessage();
        } else {
            // 정상 데이터
            resultCode = baseResponse.getCode();
            resultError = baseResponse.getError();
            resultErrorDescription = baseResponse.getMessage();
            // Worked cases: a LoginIdResponse with code "0000" succeeds whatever its error field
            // holds, while code "1001" fails. An AccessTokenResponse succeeds when its error field
            // is null or empty and fails when it has any text, whatever its code.
            if ((isDecoding && TextUtils.equals(resultCode, "0000")) || (!isDecoding && (TextUtils.isEmpty(resultError) || resultError == null))) {
                baseResponse.setSuccess(true);
            } else {
                baseResponse.setSuccess(false);
                baseResponse.setCode(resultCode);
                baseResponse.setError(resultError);
                baseResponse.setMessage(resultErrorDescription);
            }
        }
        LogUtil.d(TAG, "response" + methodName + result);
        LogUtil.d(TAG, "resultCode : " + resultCode);
        LogUtil.d(TAG, "resultError : " + resultError);
        LogUtil.d(TAG, "resultErrorDesc : " + resultErrorDescription);

        // Same stored-log block as the error path, but it records the raw body text and the parsed
        // code, error and description.
        if (pref.getSaveLogData()) {
            pref.setLogData(pref.getLogData() + "\n=============RESPONSE=============");
            pref.setLogData(pref.getLogData() + "\n" + getDate());
            pref.setLogData(pref.getLogData() + "\n" + "response" + methodName + "\n" + result);
            pref.setLogData(pref.getLogData() + "\n" + "resultCode : " + resultCode);
            pref.setLogData(pref.getLogData() + "\n" + "resultError : " + resultError);
            pref.setLogData(pref.getLogData() + "\n" + "resultErrorDesc : " + resultErrorDescription);
            pref.setLogData(pref.getLogData() + "\n==================================");
        }

        if (listener != null) {
            listener.onResponse(baseResponse);
        }
    }

    /**
     * 로그인 트렌젝션 id 값 가져오기
     */
    protected void requestLoginTxId(final String clientId, String appName, String teleType, String resType, String bsnPrefix, String autoLoginYn, String prompt, ResponseListener listener) {
        // The cookie and user agent saved in preferences are sent as request headers with the
        // login transaction call.
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        String cookie = pref.getCookie();
        String user_agent = pref.getUserAgent();

        // A new service is built from bsnPrefix and the application context on every call.
        mINetworkService = NetworkService.getClientString(bsnPrefix, mContext).create(INetworkService.class);
        // If no service was built, the listener is first given a LoginTxIdResponse carrying
        // CLIENT_ERROR_CONNECTION_ERROR.
        if (mINetworkService == null) {
            BaseResponse response = new LoginTxIdResponse();
            response.setErrorData(PassLoginThirdPartyError.CLIENT_ERROR_CONNECTION_ERROR);

            if (listener != null) {
                listener.onResponse(response);
            }
        }

        // The authorization header uses a fixed literal after "Bearer ", not a user token. Both
        // outcomes end in the shared processors under "oauth2/login", which selects
        // LoginTxIdResponse and success by code "0000".
        request(
                mINetworkService.getLoginTxId(
                        "Bearer " + "SDK1234",
                        cookie,
                        user_agent,
                        clientId,
                        appName,
                        teleType,
                        resType,
                        autoLoginYn,
                        prompt),
                new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        processSuccessResponse("oauth2/login", result, listener);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // processErrorResponse fills the object it is given, so each error path
                        // passes an empty instance of its endpoint's response type.
                        BaseResponse response = new LoginTxIdResponse();
                        processErrorResponse("oauth2/login", response, t, listener);
                    }
                });
    }

    /**
     * access_token 요청
     *
     * @param clientId
     * @param clientSecret
     * @param grantType
     * @param code
     * @param state
     * @param bsnPrefix
     * @param listener
     */
    protected void requestAccessToken(final String clientId, final String clientSecret, final String grantType, final String code, final String state, final String bsnPrefix, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);

        mINetworkService = NetworkService.getClientString(bsnPrefix, mContext).create(INetworkService.class);
        if (mINetworkService == null) {
            // The connection error is delivered in a LoginTxIdResponse here too, as in every
            // request method of this class, so a listener can rely only on the BaseResponse fields
            // for it.
            BaseResponse response = new LoginTxIdResponse();
            response.setErrorData(PassLoginThirdPartyError.CLIENT_ERROR_CONNECTION_ERROR);

            if (listener != null) {
                listener.onResponse(response);
            }
        }

        // Form-encoded token exchange with the content type passed as an explicit header. The
        // reply is judged under "oauth2/token", where success means an empty error field rather
        // than code "0000".
        request(
                mINetworkService.getAccessToken(
                        "application/x-www-form-urlencoded",
                        grantType,
                        clientId,
                        clientSecret,
                        code,
                        state),
                new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        processSuccessResponse("oauth2/token", result, listener);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AccessTokenResponse response = new AccessTokenResponse();
                        processErrorResponse("oauth2/token", response, t, listener);
                    }
                });
    }

    /**
     * login Id 반환 API
     */
    public void requestLoginId(String accessToken, String bsnPrefix, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        // Bearer header built from the caller's token, e.g. "abc" becomes "Bearer abc".
        String accessTokenStr = "Bearer " + accessToken;

        mINetworkService = NetworkService.getClientString(bsnPrefix, mContext).create(INetworkService.class);
        if (mINetworkService == null) {
            BaseResponse response = new LoginTxIdResponse();
            response.setErrorData(PassLoginThirdPartyError.CLIENT_ERROR_CONNECTION_ERROR);

            if (listener != null) {
                listener.onResponse(response);
            }
        }

        // Judged under "v1/user/id": Gson builds a LoginIdResponse, and success requires code
        // "0000".
        request(
                mINetworkService.getLoginId(accessTokenStr),
                new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        processSuccessResponse("v1/user/id", result, listener);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoginIdResponse response = new LoginIdResponse();
                        processErrorResponse("v1/user/id", response, t, listener);
                    }
                });
    }

    /**
     * user 정보 반환 API
     */
    public void requestUserInfo(String accessToken, String bsnPrefix, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        String accessTokenStr = "Bearer " + accessToken;

        mINetworkService = NetworkService.getClientString(bsnPrefix, mContext).create(INetworkService.class);
        if (mINetworkService == null) {
            BaseResponse response = new LoginTxIdResponse();
            response.setErrorData(PassLoginThirdPartyError.CLIENT_ERROR_CONNECTION_ERROR);

            if (listener != null) {
                listener.onResponse(response);
            }
        }

        // The reply is processed as "v1/user/me", the only path whose User fields are decrypted
        // after parsing.
        request(
                mINetworkService.getLoginInfo(accessTokenStr),
                new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        processSuccessResponse("v1/user/me", result, listener);
                    }

                    @Override
                    public void onError(Throwable t) {
                        UserInfoResponse response = new UserInfoResponse();
                        processErrorResponse("v1/user/me", response, t, listener);
                    }
                });
    }

    /**
     * 연결 해제 API
     */
    public void requestDisconnect(String accessToken, String bsnPrefix, ResponseListener listener) {
        PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
        // HTTP Basic credentials from the stored client id and secret. "id:secret" is Base64
        // encoded with NO_WRAP so the header holds no line break; getBytes uses the platform
        // default charset, which is UTF-8 on Android.
        String basicStr = "Basic " + Base64.encodeToString((pref.getClientId() + ":" + pref.getClientSecret()).getBytes(), Base64.NO_WRAP);

        mINetworkService = NetworkService.getClientString(bsnPrefix, mContext).create(INetworkService.class);
        if (mINetworkService == null) {
            BaseResponse response = new LoginTxIdResponse();
            response.setErrorData(PassLoginThirdPartyError.CLIENT_ERROR_CONNECTION_ERROR);

            if (listener != null) {
                listener.onResponse(response);
            }
        }

        // The raw access token, without a Bearer prefix, goes in the form body, and the Basic
        // header authenticates the client.
        request(
                mINetworkService.disconnect(
                        basicStr,
                        "application/x-www-form-urlencoded",
                        accessToken),
                new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        processSuccessResponse("v1/user/disconnect", result, listener);
                    }

                    @Override
                    public void onError(Throwable t) {
                        BaseResponse response = new BaseResponse();
                        processErrorResponse("v1/user/disconnect", response, t, listener);
                    }
                });
    }

    /**
     * Bridges a Retrofit Call to an RxJava observer without subscribing to anything. enqueue runs
     * the call asynchronously, and the callbacks below invoke the observer's methods directly.
     */
    private void request(Call<String> call, final DisposableSingleObserver observer) {

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LogUtil.i(TAG, "request:: onResponse body [ " + response.body() + " ]");
                LogUtil.d(TAG, "request:: onResponse code [ " + response.code() + " ] isSuccessful [ " + response.isSuccessful() + " ]");

                // Every HTTP status, 2xx or not, ends in onSuccess with the body text, so error
                // statuses are judged later by the JSON fields in processSuccessResponse, not
                // here.
                String strBody = "";
                if (response.isSuccessful()) {
                    strBody = response.body();
                } else {
                    try {
                        // An error body can be read only once. An IOException while reading it
                        // yields an empty body, which later parses to the generic error.
                        strBody = response.errorBody().string();
                        LogUtil.d(TAG, "error body :" + strBody);
                    } catch (IOException ex) {
                        strBody = "";
                    }
                }
                observer.onSuccess(strBody);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Retrofit calls onFailure for network failures or for exceptions while building
                // the request or converting the reply; only these reach the observer's onError.
                LogUtil.e(TAG, "request:: onFailure message [ " + t.getMessage() + " ]");
                observer.onError(t);
            }
        });

    }

    /**
     * Local time to the millisecond for stored log blocks. A new formatter per call means no
     * SimpleDateFormat, which is not thread-safe, is shared, and Locale.ENGLISH keeps the digits
     * ASCII whatever the device locale.
     */
    private String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * 입력값 복호화 (실패 시 입력값 그대로 반환)
     *
     * @param data 입력값
     */
    private String decrypt(String data) {
        // Because result starts as the input, any exception below returns the text unchanged.
        String result = data;

        try {
            PassLoginThirdPartyPreference pref = new PassLoginThirdPartyPreference(mContext);
            String mClientSecretAES128 = pref.getClientSecret();
            // The client secret is cut to its first 16 characters to form the 128-bit AES key, and
            // the same bytes serve as the IV. For example, a 20-character secret keeps characters
            // 0 to 15. A shorter secret is replaced by a fixed 16-character literal, and a null
            // secret throws and is caught.
            if (mClientSecretAES128.length() < 16) {
                mClientSecretAES128 = "mClientSecretAAA";
            } else {
                mClientSecretAES128 = mClientSecretAES128.substring(0, 16);
            }
            // The input is Base64 decoded, AES-128-CBC decrypted by StringUtil, and the plaintext
            // bytes are turned into a String with the default charset.
            result = new String(StringUtil.AES128_CBC_DEC(Base64.decode(data, Base64.NO_PADDING), mClientSecretAES128.getBytes(), mClientSecretAES128.getBytes()));

        } catch (NoSuchPaddingException e) {
            // Each failure is only printed. The final Exception catch covers anything else, such
            // as IllegalArgumentException from malformed Base64.
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 사용자 정보 API의 경우 복호화 처리
     */
    private User decryptUserInfoResponse(User source) {
        // Each field is decrypted on its own, so a field whose decryption fails keeps its raw
        // value while the others are replaced. The returned User may therefore mix decrypted and
        // still-encrypted values.
        source.setCi(decrypt(source.getCi()));
        source.setName(decrypt(source.getName()));
        source.setBirthdate(decrypt(source.getBirthdate()));
        source.setBirthday(decrypt(source.getBirthday()));
        source.setPhoneNo(decrypt(source.getPhoneNo()));
        return source;
    }
}
