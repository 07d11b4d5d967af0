/*
 * Holds the state of one login request: the client credentials, a state token sent out with the
 * request, and the auth code, returned state, pass value and error details stored once a result
 * arrives. init sets the credentials and fixes the outgoing state, generating a random one when
 * none is given. setMiddleResult records the returned values. getAuthCode hands out the code only
 * when verifyState finds the returned state equal to the outgoing one.
 */
package kr.co.veltavio.passloginthirdparty.data;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;

import kr.co.veltavio.passloginthirdparty.util.LogUtil;

public class PassLoginThirdPartyLoginData {
    private static final String TAG = PassLoginThirdPartyLoginData.class.getSimpleName();
    // 스트링 타입의 요청 식별용 토큰
    private String mInitState;
    /**
     * State that came back with the result; verifyState compares it with mInitState.
     */
    private String mCheckState;
    // 완료 여부
    private boolean mIsFinishedAuth;
    private boolean mIsFinishedUrlScheme;
    // 에러 관련 정보
    private String mErrorCode;
    private String mErrorDesc;
    private String mClientId;
    private String mClientSecret;
    private String mAppName;

    private String mAuthCode;
    private String mPass;

    public PassLoginThirdPartyLoginData(String clientId, String clientSecret, String appName, String initState) {
        init(clientId, clientSecret, appName, initState);
    }

    /**
     * 랜덤한 스트링을 state 로 생성한다.
     */
    private String genRandomState() {
        // 130 random bits written in base 32 give at most 26 characters from 0-9 and a-v. The
        // number is never negative, so URL encoding leaves it unchanged and the fallback returns
        // the same text.
        SecureRandom random = new SecureRandom();
        String state = new BigInteger(130, random).toString(32);
        String encodedState = null;

        try {
            encodedState = URLEncoder.encode(state, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            return state;
        }

        return encodedState;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * 외부에서 인증후 결과로 채널 인증코드를 받기위한 인터페이스
     */
    public String getAuthCode() {
        // Null until setMiddleResult stores a state matching the initial one, so a result carrying
        // a different request's state yields no code.
        if (verifyState()== true)
            return mAuthCode;
        else
            return null;
    }

    public String getCheckState() {
        return mCheckState;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    public String getInitState() {
        return mInitState;
    }

    public String getPass() {
        return mPass;
    }

    /**
     * 초기화 API
     */
    public void init(String clientId, String clientSecret, String appName, String initState) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mAppName = appName;

        // A null or empty initState counts as missing, so mInitState is never null and verifyState
        // can call methods on it directly.
        if (TextUtils.isEmpty(initState)) {
            // initState 가 없으면 자동생성
            mInitState = genRandomState();
        } else {
            // initState 가 있으면 설정
            mInitState = initState;
        }
    }

    /**
     * 인증이 완료 되었는지를 반환한다.
     */
    public boolean isFinishedAuth() {
        return mIsFinishedAuth;
    }

    public boolean isFinishedUrlScheme() {
        return mIsFinishedUrlScheme;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        mErrorDesc = errorDesc;
    }

    public void setFinishedAuth(boolean bFinished) {
        mIsFinishedAuth = bFinished;
    }

    public void setFinishedUrlScheme(boolean bFinished) {
        mIsFinishedUrlScheme = bFinished;
    }
    /**
     * 중간 단계의 데이터들을 저장하기 위한 함수
     */

    public void setMiddleResult(
            String authCode,
            String checkState,
            String errorCode,
            String errorDesc,
            String pass
    ) {
        // Every field is overwritten, so a call without error details also clears any earlier
        // error code.
        mAuthCode = authCode;
        mCheckState = checkState;
        mErrorCode = errorCode;
        mErrorDesc = errorDesc;
        mPass = pass;
    }
    public void setPass(String pass) {
        mPass = pass;
    }

    /**
     * state 를 확인한다.
     */
    public boolean verifyState() {
        // The comparison ignores case, and a null mCheckState, meaning no result has been stored
        // yet, fails it.
        if (mInitState.equalsIgnoreCase(mCheckState)) {
            return true;
        } else {
            LogUtil.d(TAG, "isStateOk:: initState [ " + mInitState + " ] checkState [ " + mCheckState + " ]");
            return false;
        }
    }
}
