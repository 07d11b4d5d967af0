package com.pridalio.android.paycologin.http.api.result;

/**
 * 본 클래스는 API 결과 데이터를 담는 클래스입니다.
 * 결과 코드는 0, 메시지는 빈 문자열이며 항상 성공으로 간주합니다.
 *
 * @see ApiResult
 */
public class CommonApiResult<T> implements ApiResult<T> {

    private T mResultData;

    @Override
    public T getData() {
        return mResultData;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public String getResultMessage() {
        return "";
    }

    /**
     * 결과값 설정
     * http 결과를 파싱하여서 데이터를 생성후 해당 결과값을 저장할 때 사용합니다.
     *
     * @param data 저장할 데이터
     */
    public void setData(T data) {
        this.mResultData = data;
    }

    @Override
    public boolean isSuccessful() {
        // Success does not depend on data. Without a setData() call this still reports success,
        // with null data.
        return true;
    }
}
