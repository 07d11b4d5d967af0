/*
 * Sends one HTTP request per call to execute() and hands the raw result to a ResponseFactory. It
 * joins the base URL given at construction with the request's path and query parameters, and sets
 * timeouts, method and headers on an HttpURLConnection. It then connects, writes the JSON body if
 * there is one, reads the response text and passes code, message and text to the factory. All
 * streams and the connection are released in a finally block, so an IOException still leaves
 * nothing open before it propagates.
 */
package com.pridalio.android.paycologin.http;

import android.net.Uri;

import com.pridalio.android.paycologin.http.request.HttpRequest;
import com.pridalio.android.paycologin.http.response.HttpResponse;
import com.pridalio.android.paycologin.http.response.factory.ResponseFactory;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.Validate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http 연결 및 결과를 파싱하는 소스를 담고 있는 class
 */
public class HttpManager {

    private static String TAG = "HttpManager";

    /**
     * Only the scheme, host and port of this URL are sure to survive, because a request path
     * replaces whatever path it carries.
     */
    private final String mBaseUrl;

    /**
     * 생성자
     *
     * @param baseUrl 연결하려는 api의 baseUrl
     */
    HttpManager(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /**
     * 전달받은 {@link HttpRequest}를 담아서 요청을 보내고 결과를 받아오는 method
     *
     * @param request 전달받은 request 정보
     * @param responseFactory response 생성을 담당하는 {@link ResponseFactory}
     * @return response data
     * @throws IOException http 연결, 혹은 byte stream을 읽는 부분에서 exception 발생시 발생
     */
    public <T> HttpResponse execute(HttpRequest request, ResponseFactory<T> responseFactory) throws IOException {
        // Precondition: the blocking network work below must run off the main thread, as the
        // message states.
        Validate.runningOnWorkerThread(HttpManager.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) " +
                "method should be called from the worker thread");
        Validate.notNull(request, "request cannot be null");

        HttpURLConnection urlConnection = null;

        InputStream inputStream = null;
        BufferedReader reader = null;
        OutputStream outputStream = null;
        InputStreamReader inputStreamReader = null;

        StringBuilder result = new StringBuilder();
        String output;

        HttpResponse response;

        try {

            // A request with no path and no query parameters goes to the base URL exactly as
            // given.
            Uri.Builder builder = Uri.parse(mBaseUrl).buildUpon();
            if (request.getPath() != null) {
                builder.path(request.getPath());
            }
            if (request.getQueryParameters() != null) {
                for (Map.Entry<String, String> entry : request.getQueryParameters().entrySet()) {
                    // appendQueryParameter percent-encodes both key and value, so callers pass raw
                    // text.
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            URL url = new URL(builder.build().toString());
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(request.getReadTimeout());
            urlConnection.setConnectTimeout(request.getConnectTimeout());
            urlConnection.setRequestMethod(request.getMethod());

            urlConnection.setDoInput(true);

            Logger.d(TAG, "request url : " + builder.build().toString());

            // Output is enabled only for methods that may carry a body; GET and DELETE leave it
            // off.
            if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()) || "PATCH".equals(request.getMethod())) {
                urlConnection.setDoOutput(true);
            }

            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Headers and request properties must be set before this point, since they cannot
            // change once the connection is open.
            urlConnection.connect();

            if (request.getBody() != null) {
                outputStream = urlConnection.getOutputStream();

                if (outputStream != null) {
                    outputStream.write(request.getBody().toString().getBytes());
                    outputStream.flush();
                }

                Logger.d(TAG, "request body : " + request.getBody().toString());
            }

            // Only a 200 response is read, so 201, 204 or any error code reach the factory with an
            // empty body string "".
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            }

            if (inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                // readLine drops line terminators, so a multi-line JSON reply is joined into a
                // single line before parsing.
                while ((output = reader.readLine()) != null) {
                    result.append(output);
                }
            }

            Logger.d(TAG, "response code : " + urlConnection.getResponseCode());
            Logger.d(TAG, "response body : " + result.toString());

            // The response is assigned only here, so any earlier exception skips the return and
            // leaves the finally block as the only code that runs.
            response = responseFactory.newResponse(urlConnection.getResponseCode(),
                    urlConnection.getResponseMessage(), result.toString());
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                reader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }
        return response;
    }
}
