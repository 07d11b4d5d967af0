package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.exception.HttpException;
import com.pridalio.android.paycologin.http.exception.PaycoApiException;
import com.pridalio.android.paycologin.http.request.HttpRequest;
import com.pridalio.android.paycologin.http.response.HttpResponse;
import com.pridalio.android.paycologin.http.response.factory.ResponseFactory;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.Validate;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Payco api 호출을 위한 {@link HttpExecutor} 구현 클래스
 */
public class PaycoApiExecutor implements HttpExecutor {

    private static final String TAG = "PaycoApiExecutor";

    private HttpManager mHttpManager;

    /**
     * This single static thread serves every instance. All async calls therefore run one at a
     * time, in submission order, even across different base URLs.
     */
    private static final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * 생성자
     *
     * @param baseUrl 연결하려는 api의 baseUrl
     */
    public PaycoApiExecutor(String baseUrl) {
        mHttpManager = new HttpManager(baseUrl);
    }

    /**
     * 동기화 로직을 이용한 api 연동시 사용하는 method
     * <p>
     * 백그라운드 스레드에서, {@link HttpManager}를 통해 전달받은 request로 api의 결과를 받아온다.
     *
     * @param request  전달받은 request 정보
     * @param callback JSON 응답을 파싱하는데 사용되는 callback
     * @param responseFactory response 생성을 담당하는 {@link ResponseFactory}
     * @param <T> 받아오길 기대하는 타입
     * @return T 형태의 api response data
     * @throws IOException http 연결, 혹은 byte stream을 읽는 부분에서 exception 발생시 발생
     * @throws HttpException 응답 코드가 200이 아니면 발생
     * @throws JSONException 응답을 파싱하는 도중 에러 발생 시
     */
    @Override
    public <T> ApiResult<T> execute(HttpRequest request, final JsonParsable<T> callback, ResponseFactory<T> responseFactory)
            throws IOException, HttpException, JSONException {
        Validate.notNull(request, "request cannot be null");
        // HttpManager rejects the main thread, so this synchronous method must itself be called
        // from a worker thread.
        HttpResponse response = mHttpManager.execute(request, responseFactory);
        // A failed HTTP response is thrown as HttpException carrying its code and message. The
        // factory never parses it.
        if (response.isSuccessful()) {
            return responseFactory.getResult(response, callback);
        } else {
            throw new HttpException(response.getCode() + ": " + response.getMessage());
        }
    }

    /**
     * 비동기화 로직을 이용한 api 연동시 사용하는 method
     *
     * 비동기로 동작하며, API 호출을 마치면 전달 받은 {@link OnResponseListener}의 method를 호출함으로써 결과를 전달한다.
     * @param httpRequest 전달받은 request 정보
     * @param callback JSON 응답을 파싱하는데 사용되는 callback
     * @param responseFactory response 생성을 담당하는 {@link ResponseFactory}
     * @param onResponseListener 결과를 전달하는데 사용되는 callback
     * @param <T> 받아오길 기대하는 타입
     */
    @Override
    public <T> void executeAsync(final HttpRequest httpRequest, final JsonParsable<T> callback, final ResponseFactory<T> responseFactory,
                                 final OnResponseListener<T> onResponseListener) {
        Validate.notNull(onResponseListener, "onResponseListener cannot be null");
        Validate.notNull(httpRequest, "request cannot be null");
        // Both listener methods run on the executor's worker thread, not on the caller's thread.
        // UI work done from them has to be posted back.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Running execute() here passes the worker-thread check because this is the
                    // executor thread.
                    ApiResult<T> result = execute(httpRequest, callback, responseFactory);
                    // isSuccessful이 false를 반환하면 PaycoApiException으로 오류를 전달한다.
                    if (result.isSuccessful()) {
                        onResponseListener.onSuccess(result);
                    } else {
                        // A parsed result can still report failure. In that case the data's string
                        // form is appended directly after this text, with no separator.
                        String failReason = "The api result failed.";
                        if (result.getData() != null) {
                            failReason += "" + result.getData().toString();
                        }
                        onResponseListener.onFailure(new PaycoApiException(failReason));
                    }
                } catch (IOException e) {
                    Logger.d(TAG, "Http connection error.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                } catch (HttpException e) {
                    Logger.d(TAG, "Http response code is not 200.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                } catch (JSONException e) {
                    Logger.d(TAG, "Api response parsing error.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                }
            }
        });
    }
}
