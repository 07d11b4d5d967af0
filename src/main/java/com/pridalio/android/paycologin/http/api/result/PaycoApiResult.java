package com.pridalio.android.paycologin.http.api.result;

import com.pridalio.android.paycologin.http.JsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 본 클래스는 페이코 API 공통결과를 담는 클래스입니다.
 * 응답의 header에서 성공 여부, 결과 코드, 결과 메시지를 읽고, 성공시 data를 파싱합니다.
 * header가 없는 경우 gateway 에러 응답으로 처리합니다.
 *
 * @see ApiResult
 */
public class PaycoApiResult<T> implements ApiResult<T> {

    private static final String TAG = "PaycoApiResult";

    /**
     * 기본 에러 코드 {@value}
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    /**
     * JSONException 발생시 errorCode 를 지정하기 위함.
     */
    public static final int JSON_PARSING_ERROR_CODE = -2;

    /**
     * {@link ApiResult#getData()} 가 null일 때의 코드
     */
    public static final int RESPONSE_DATA_NULL_CODE = -3;

    private static final String HEADER_KEY = "header";
    private static final String HEADER_SUCCESSFUL_KEY = "isSuccessful";
    private static final String HEADER_CODE_KEY = "resultCode";
    private static final String HEADER_MESSAGE_KEY = "resultMessage";

    /**
     * 성공 결과 코드
     */
    public static final int SUCCESS_RESULT_CODE = 0;

    private static final String DATA_KEY = "data";

    private static final String GATEWAY_ERROR_CODE_KEY = "error_code";
    private static final String GATEWAY_MESSAGE_KEY = "message";

    /**
     * 응답 결과를 저장할 {@link T} 형태의 data
     */
    private T mResultData;
    /**
     * 응답 header의 성공 여부
     */
    private boolean mSuccessful;
    /**
     * 응답 header의 결과 코드, header가 없으면 gateway 에러 코드
     */
    private int mResultCode;
    /**
     * 응답 header의 결과 메시지, header가 없으면 gateway 에러 메시지
     */
    private String mResultMessage;

    /**
     * 생성자
     *
     * @param jsonString 응답 결과
     * @param callback JSON 응답을 파싱하는데 사용되는 callback
     * @throws JSONException JSON 파싱 중 에러 발생 시 exception 발생
     */
    public PaycoApiResult(String jsonString, JsonParsable<T> callback) throws JSONException {
        // A body that is not a JSON object throws here and leaves the constructor. This includes
        // the empty body HttpManager passes on for non-200 responses.
        JSONObject jsonObject = new JSONObject(jsonString);

        try {
            // If any header field is missing or has the wrong type, control jumps to the gateway
            // branch, which overwrites fields already read.
            JSONObject headerObject = jsonObject.getJSONObject(HEADER_KEY);
            mSuccessful = headerObject.getBoolean(HEADER_SUCCESSFUL_KEY);
            mResultCode = headerObject.getInt(HEADER_CODE_KEY);
            mResultMessage = headerObject.getString(HEADER_MESSAGE_KEY);

            // Data is parsed only when the header reports success and a callback is given.
            // Otherwise, or when "data" is absent or not an object, getData() returns null.
            if (mSuccessful && callback != null) {
                JSONObject data = jsonObject.optJSONObject(DATA_KEY);

                if (data != null) {
                    // A JSONException thrown by the callback is caught below as well, so a data
                    // parsing failure is read as a gateway error.
                    mResultData = callback.getParsedData(data);
                }
            }

            // 유효하지 않은 응답 결과 발생 시 error 처리
        } catch (JSONException e) {
            // header가 없는 경우 Gateway Error code 실패로 간주함.
            mSuccessful = false;
            // If error_code or message is also missing, the JSONException propagates to the
            // caller.
            mResultCode = jsonObject.getInt(GATEWAY_ERROR_CODE_KEY);
            mResultMessage = jsonObject.getString(GATEWAY_MESSAGE_KEY);
        }
    }

    /**
     * 결과값 반환
     *
     * @return 저장된 결과값
     */
    @Override
    public T getData() {
        return mResultData;
    }

    /**
     * 응답 결과 코드 반환
     *
     * @return 저장된 응답 결과 코드
     */
    @Override
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 응답 결과 메시지 반환
     *
     * @return 저장된 응답 결과 메시지
     */
    @Override
    public String getResultMessage() {
        return mResultMessage;
    }

    /**
     * isSuccessful 저장값 반환
     *
     * @return isSuccessful 저장값
     */
    @Override
    public boolean isSuccessful() {
        return mSuccessful;
    }
}
