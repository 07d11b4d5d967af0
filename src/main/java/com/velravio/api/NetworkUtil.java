/*
 * Static helpers that each enqueue an asynchronous Retrofit call through lazily built, cached
 * ApiList proxies. Most of them hand a 2xx body to ResultCallback.onResult, and on an HTTP error
 * or a transport failure they call onError only when the callback also implements ApiCallback2.
 * Two OkHttp clients are cached: a 30-second one without cookies, and a 3-minute one whose cookie
 * jar shares the WebView CookieManager. Both come from newClientBuilder, which installs the header
 * and body-buffering interceptor once. resetClients clears every cached client and proxy so the
 * next getter rebuilds them. Smaller helpers save the splash image, classify the active network
 * and queue downloads.
 */
package com.velravio.api;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import c.b.a.f;

import com.google.gson.JsonObject;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.util.AlertDialogFactory;
import com.velravio.util.AppPreferences;
import com.velravio.util.Constants;
import com.velravio.util.DeviceState;
import com.velravio.util.ServerUrls;
import com.drataro.sdk.PMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtil {
    public static String LOG_TAG = "NetworkUtil";
    /**
     * Cached proxies, each bound to the base URL read when it was built, until resetClients clears
     * it. api and loginApi use Gson conversion on the long client. trackingApi uses
     * StringConverterFactory on the same client.
     */
    private static ApiList api, loginApi, trackingApi;
    /**
     * apiClient (30 s, no cookies) is used only by getAppInfo. longClient (3 min, WebView cookies)
     * backs all three cached proxies. Whichever client already exists serves as the template for
     * the next builder.
     */
    private static OkHttpClient apiClient, longClient;
    /**
     * Return codes of getNetworkType. Its javadoc relies on these being 0, 1 and 2.
     */
    public static int TYPE_WIFI = 1, TYPE_MOBILE = 2, TYPE_NONE = 0;

    /**
     * Created once by getLongClient and never cleared, not even by resetClients, so a rebuilt long
     * client reuses the same jar object.
     */
    private static CookieJar cookieJar;

    /**
     * Builds the short-timeout client on first use. Cookies are disabled here, so resource-file
     * requests carry no session cookies, even after a login that went through the long client.
     */
    private static OkHttpClient getClient() {
        if (apiClient == null) {
            apiClient = newClientBuilder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .cookieJar(CookieJar.NO_COOKIES)
                    .build();
        }
        return apiClient;
    }

    /**
     * Returns the shared long-timeout client. The WebView-backed cookie jar is created first if
     * needed, so the client is built with it. Connect, read and write each allow three minutes,
     * and this covers uploadImage's multipart upload as well as every cached proxy.
     */
    private static OkHttpClient getLongClient() {
        if (cookieJar == null)
            // Shares cookies with the WebView cookie store
            cookieJar = new CookieJar() {
                // Copies every cookie the server sets into CookieManager under the fixed cookie
                // base URL rather than under the response's own url. Cookies from any API host
                // therefore end up filed against getCookieBaseUrl() + "/".
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    CookieManager manager = CookieManager.getInstance();
                    // CookieManager is a process-wide singleton, so enabling cookie acceptance
                    // here also applies to every WebView in the app.
                    manager.setAcceptCookie(true);
                    for (Cookie cookie : cookies) {
                        manager.setCookie(ServerUrls.getCookieBaseUrl() + "/", cookie.toString());
                    }
                    // The manager's writes are persisted explicitly: through CookieSyncManager
                    // below API 21, and through CookieManager.flush from API 21 on.
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            CookieSyncManager.getInstance().sync();
                        } catch (IllegalStateException e) {
                            // CookieSyncManager.getInstance throws IllegalStateException until
                            // createInstance has been called. The manager is therefore created
                            // with the application context and the sync is retried once.
                            CookieSyncManager.createInstance(MainApplication.getInstance());
                            CookieSyncManager.getInstance().sync();
                        }
                    } else {
                        CookieManager.getInstance().flush();
                    }
                }

                // Rebuilds OkHttp cookies from the header-style string that CookieManager holds
                // for this exact URL. Example: "sid=abc; lang=en" splits on ';' into "sid=abc" and
                // "lang=en", and each is parsed against url, so it takes that host as its domain.
                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    CookieManager manager = CookieManager.getInstance();
                    manager.setAcceptCookie(true);

                    List<Cookie> list = new ArrayList<>();
                    String cookieString = manager.getCookie(url.toString());
                    // When nothing is stored, the method returns an empty, mutable list instead of
                    // null, so OkHttp simply sends no Cookie header.
                    if (cookieString == null || cookieString.isEmpty()) {
                        return list;
                    }

                    try {
                        String[] theCookies = cookieString.split("[;]");
                        for (int i = 0; i < theCookies.length; i++) {
                            // Cookie.parse returns null for a piece it cannot read, such as one
                            // without '='. Those pieces and nameless cookies are skipped, so one
                            // bad entry does not discard the others.
                            Cookie cookie = Cookie.parse(url, theCookies[i].trim());
                            if (cookie != null && cookie.name() != null && !cookie.name().isEmpty()) {
                                list.add(cookie);
                            }
                        }
                    } catch (NullPointerException e) {

                    }

                    return list;
                }
            };
        // The jar check above runs on every call but creates the jar only the first time. The
        // client itself is built once and reused until resetClients clears it.
        if (longClient == null) {
            longClient = newClientBuilder()
                    .connectTimeout(3L, TimeUnit.MINUTES)
                    .followRedirects(true)
                    .readTimeout(3L, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(true)
                    .writeTimeout(3L, TimeUnit.MINUTES)
                    .cookieJar(cookieJar)
                    .build();
        }
        return longClient;
    }

    /**
     * Starts from an existing client when there is one, because OkHttpClient.newBuilder copies its
     * interceptors, connection pool and settings. Adding the interceptor only in the fresh-builder
     * branch keeps it from being installed twice, and it means both clients share one pool.
     */
    private static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder;
        // apiClient is preferred as the template, so its no-cookie jar and 30-second timeouts are
        // copied. getLongClient must override them, and it does.
        if (apiClient != null) {
            builder = apiClient.newBuilder();
        } else if (longClient != null) {
            builder = longClient.newBuilder();
        } else {
            builder = new OkHttpClient.Builder();
            // Runs for both shared clients. It asks for gzip on every request, handles .json files
            // under the resource base separately, stamps device headers on all other requests and,
            // when Constants.firstEnabled is set, buffers the response so its text can be passed
            // on and still returned to Retrofit.
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder rqsBuilder = chain.request().newBuilder();
                    rqsBuilder.addHeader("Accept-Encoding", "gzip");

                    // The full URL string picks the branch. Example: the resource base plus
                    // "/info.json" takes the branch below, while the same base plus "/logo.png",
                    // or any API URL, falls through to the header stamping.
                    String url = chain.request().url().url().toString();
                    if (url != null && !url.isEmpty() && url.startsWith(ServerUrls.getResourceBaseUrl()) && url.endsWith(".json")) {
                        // getAppInfo
                        if (!Constants.firstEnabled) {
                            // With firstEnabled off, a resource .json request goes out with only
                            // the gzip header. Either way it never receives the adid or User-Agent
                            // headers added further down.
                            return chain.proceed(rqsBuilder.build());
                        }

                        okhttp3.Response result = chain.proceed(rqsBuilder.build());
                        ResponseBody body = result.body();
                        // A ResponseBody can be read only once. After string() consumes it, the
                        // response is rebuilt from the same text; without that, Retrofit would
                        // find an exhausted body.
                        String content = body.string();
                        MediaType contentType = body.contentType();
                        // Text longer than 4000 characters is split into two f.b calls. Example:
                        // 6500 characters give a first part of 4000 and a second of 2500, and
                        // anything beyond 8000 still goes whole into the second part.
                        int beginIndex = 4000;
                        if (content.length() > beginIndex) {
                            f.b("SUCCESS: getAppInfo1: " + content.substring(0, beginIndex));
                            f.b("SUCCESS: getAppInfo2: " + content.substring(beginIndex, content.length()));
                        } else {
                            f.b("SUCCESS: getAppInfo: " + content);
                        }
                        // The rebuilt body keeps the original content type, so Retrofit's
                        // converter sees the same media type as before buffering.
                        ResponseBody newBody = ResponseBody.create(contentType, content);
                        return result.newBuilder().body(newBody).build();
                    }

                    // If the application instance is null, neither the adid header, whose name
                    // comes from a string resource, nor the encoded User-Agent is added.
                    Context context = MainApplication.getInstance();
                    if(context != null) {
                        rqsBuilder.addHeader(context.getString(R.string.api_header_adid), DeviceState.getAdId());
                        // removeHeader must come before addHeader, because OkHttp's addHeader
                        // appends, and a request would otherwise carry two User-Agent values.
                        rqsBuilder.removeHeader("User-Agent").addHeader("User-Agent", AlertDialogFactory.encodeValue(DeviceState.getUserAgent(context)));
                    }
                    // This check comes after the device block so that tracking paths end up with
                    // the fixed tracking User-Agent rather than the encoded device one. Example: a
                    // path /sample/tracking/view gets the fixed value.
                    if (chain.request().url().url().getPath().startsWith("/sample/tracking")) {
                        rqsBuilder.removeHeader("User-Agent").addHeader("User-Agent", "-hnsapp tracking");
                    }
                    // Without firstEnabled the response streams straight back. The branch below
                    // holds the whole body in memory.
                    if(!Constants.firstEnabled) {
                        return chain.proceed(rqsBuilder.build());
                    }

                    Request request = rqsBuilder.build();
                    okhttp3.Response resultPoc = chain.proceed(request);
                    ResponseBody body = resultPoc.body();
                    String content = body.string();
                    MediaType contentType = body.contentType();
                    // The replacement body is built before the print block, so an error while
                    // formatting cannot leave the returned response without a readable body.
                    ResponseBody newBody = ResponseBody.create(contentType, content);

                    f.e(content);

                    // Prints a summary for GET, POST, PUT and DELETE to standard output, and
                    // prints nothing for other methods. Any exception here, such as a POST or PUT
                    // that has no body, is swallowed so it never fails the call.
                    try {
                        if (request.method().equalsIgnoreCase("GET")) {
                            System.out.println(String.format("GET  %s %n%s %nResponse: %d %n%sbody: %s %n %n------------------------------------------- %n", request.url(), request.headers(), resultPoc.code(), resultPoc.headers(), content));
                        } else if (request.method().equalsIgnoreCase("POST")) {
                            // requestBodyToString writes the request body into a separate buffer
                            // to get its text. The DELETE branch prints only the URL, the headers
                            // and the status.
                            System.out.println(String.format("POST  %s %n%sbody: %s %n %nResponse: %d %n%sbody: %s %n %n------------------------------------------- %n", request.url(), request.headers(), requestBodyToString(request), resultPoc.code(), resultPoc.headers(), content));
                        } else if (request.method().equalsIgnoreCase("PUT")) {
                            System.out.println(String.format("PUT  %s %n%sbody: %s %n %nResponse: %d %n%sbody: %s %n %n------------------------------------------- %n", request.url(), request.headers(), request.body().toString(), resultPoc.code(), resultPoc.headers(), content));
                        } else if (request.method().equalsIgnoreCase("DELETE")) {
                            System.out.println(String.format("DELETE  %s %n%s %nResponse: %d %n%s %n------------------------------------------- %n", request.url(), request.headers(), resultPoc.code(), resultPoc.headers()));
                        }
                    } catch (Exception e) {

                    }

                    return resultPoc.newBuilder().body(newBody).build();
                }
            });
        }

        // Old Android versions use the socket factory supplied by the PMS SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PMS pms = PMS.d(MainApplication.getInstance(), "YOUR_PMS_PROJECT_ID");
            // When the PMS object is null the builder keeps whatever socket factory it already
            // had. This check runs for copied builders too, not only for fresh ones.
            if (pms != null) {
                f.d("OkHttpBuilder SET sslSocketFactory");
                builder.sslSocketFactory(pms.g(), pms.h());
            }
        }

        return builder;
    }

    /**
     * Builds the main proxy on the long client with Gson conversion. The slash is appended because
     * Retrofit resolves relative endpoint paths against a base that ends in "/". A value without
     * "http" is not an http(s) URL, which baseUrl would reject, so a fixed https host is used
     * instead.
     */
    public static ApiList getApi() {
        if (api == null) {
            String url = ServerUrls.getApiBaseUrl() + "/";
            if (!url.contains("http")) {
                url = "https://m.shop.example/";
            }
            api = new Retrofit.Builder().baseUrl(url)
                    .client(getLongClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiList.class);
        }
        return api;
    }

    /**
     * Same setup as getApi, but held as a separate cached instance and without the fallback host.
     * It shares the long client, and with it the WebView cookie jar, which getLoginStatus relies
     * on for the session.
     */
    private static ApiList getLoginApi() {
        if (loginApi == null) {
            String url = ServerUrls.getApiBaseUrl() + "/";
            loginApi = new Retrofit.Builder().baseUrl(url)
                    .client(getLongClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiList.class);
        }
        return loginApi;
    }

    /**
     * Uses StringConverterFactory instead of Gson, so sendTrackingData and sendTrackingData2
     * receive their reply as a String.
     */
    private static ApiList getTrackingApi() {
        if (trackingApi == null) {
            String url = ServerUrls.getApiBaseUrl() + "/";
            trackingApi = new Retrofit.Builder().baseUrl(url)
                    .client(getLongClient())
                    .addConverterFactory(StringConverterFactory.create())
                    .build()
                    .create(ApiList.class);
        }
        return trackingApi;
    }

    /**
     * Registers the device. Booleans are sent as "1" or "0", the model name is encoded with
     * AlertDialogFactory.encodeValue, and the OS release and a fixed app version string are
     * included. Example: pushEnabled true and setSmsEnabled false send "1" and "0". The context
     * argument is not used.
     */
    public static void initDevice(Context context, String deviceId, boolean pushEnabled, String pushToken, boolean setSmsEnabled, ResultCallback callbackObject) {
        final String memberNo = AppPreferences.getInstance().getString("memb_No");
        // An empty stored member number is sent as null and a non-empty one as it is. A missing
        // preference is already null.
        getApi().initDevice(deviceId, "android", pushEnabled ? "1" : "0", pushToken, setSmsEnabled ? "1" : "0", "3.7.0", Build.VERSION.RELEASE, AlertDialogFactory.encodeValue(Build.MODEL), memberNo != null && memberNo.isEmpty() ? null : memberNo)
                .enqueue(new Callback<ApiResponseInitDevice>() {
                    @Override
                    public void onResponse(Call<ApiResponseInitDevice> call, Response<ApiResponseInitDevice> response) {
                        // Success means a 2xx status. The body can still be null, for example on a
                        // 204 reply, and it is forwarded unchanged.
                        if (response.isSuccessful()) {
                            ApiResponseInitDevice result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: initDevice: " + body.toString();
                            }
                            // Error notice needs the ApiCallback2 subtype. A plain ResultCallback
                            // hears nothing when the request fails.
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseInitDevice> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Forwards all nine preference values unchanged, in the order ApiList.agreePush declares them.
     * Nothing is encoded or defaulted here, so a null argument reaches Retrofit as null.
     */
    public static void agreePush(String push_yn, String event_yn, String push_ver, String night_upd_yn, String app_sett_yn, String app_ver, String app, String pns, String model, ResultCallback callbackObject) {
        getApi().agreePush(push_yn, event_yn, push_ver, night_upd_yn, app_sett_yn, app_ver, app, pns, model).
                enqueue(new Callback<ApiResponseAgreePush>() {
                    @Override
                    public void onResponse(Call<ApiResponseAgreePush> call, Response<ApiResponseAgreePush> response) {
                        if (response.isSuccessful()) {
                            ApiResponseAgreePush result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: agreePush: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseAgreePush> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Sends the app hash and delivers the reply as a raw JsonObject. Interpreting the reply is
     * left to the callback.
     */
    public static void checkAppHash(String appHash, ResultCallback callbackObject) {
        getApi().checkHash(appHash)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: checkAppHash: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Puts data in the first argument on success and in the second on failure, with a Y or N flag
     * third. Example: success false with "timeout" sends "", "timeout", "N". No callback is taken,
     * so the outcome is not reported to the caller.
     */
    public static void sendVoiceSearchResult(boolean success, String data) {
        String arg1 = success ? data : "";
        String arg2 = success ? "" : data;
        String arg3 = success ? "Y" : "N";
        getApi().sendVoiceSearchResult(arg1, arg2, arg3)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendVoiceSearchResult: " + body.toString();
                            }
                        }
                    }

                    // Transport failures end here and nothing further happens.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    public static void getPreload(ResultCallback callbackObject) {
        getApi().getPreload()
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The body is read before the success check. On a non-2xx response
                        // Retrofit leaves it null, and it is not used on that path.
                        JsonObject result = response.body();
                        if (response.isSuccessful()) {
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendPreLoad: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Looks up device info by gudId on the main proxy and passes the typed ApiResponseDeviceInfo
     * on under the usual success and error rules.
     */
    public static void getDeviceInfo(String gudId, ResultCallback callbackObject) {
        getApi().getDeviceInfo(gudId)
                .enqueue(new Callback<ApiResponseDeviceInfo>() {
                    @Override
                    public void onResponse(Call<ApiResponseDeviceInfo> call, Response<ApiResponseDeviceInfo> response) {
                        if (response.isSuccessful()) {
                            ApiResponseDeviceInfo result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getDeviceInfo: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseDeviceInfo> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Goes through the login proxy, whose cookie jar supplies the WebView session cookies, and
     * derives isLogin before the callback sees the result.
     */
    public static void getLoginStatus(String gudId, ResultCallback callbackObject) {
        getLoginApi().getLoginStatus(gudId)
                .enqueue(new Callback<ApiResponseLoginStatus>() {
                    @Override
                    public void onResponse(Call<ApiResponseLoginStatus> call, Response<ApiResponseLoginStatus> response) {
                        if (response.isSuccessful()) {
                            ApiResponseLoginStatus result = response.body();
                            if(result != null) {
                                // Only resultCode 0 counts as logged in. Example: resultCode 0
                                // sets isLogin true, while 1 or -1 sets it false. A null body
                                // skips this step and reaches the callback as null.
                                result.isLogin = (result.resultCode == 0);
                            }
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                f.b("FAIL: getLoginStatus: " + body.toString());
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseLoginStatus> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Creates a new Retrofit on every call, on the short cookie-less client and against the
     * resource base, with the file name read from preferences. A resulting URL that ends in .json
     * takes the interceptor's resource branch.
     */
    public static void getAppInfo(ResultCallback callbackObject) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrls.getResourceBaseUrl())
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        retrofit.create(ApiList.class)
                .getAppInfo(AppPreferences.getInstance().getAppInfoFileName())
                .enqueue(new Callback<ApiResponseGnbData>() {
                    @Override
                    public void onResponse(Call<ApiResponseGnbData> call, Response<ApiResponseGnbData> response) {
                        if (response.isSuccessful()) {
                            ApiResponseGnbData result = response.body();
                            String successMessage = "SUCCESS: getAppInfo: " + result.toString();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getAppInfo: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseGnbData> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Builds Retrofit without .client(), so Retrofit creates its own default OkHttpClient. None of
     * the interceptor headers, timeouts, cookie jar or socket factory set up above apply to this
     * download.
     */
    public static void getSplashImage(String fileName, final int size, ResultCallback callbackObject) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrls.getResourceBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(ApiList.class)
                .getSplashImage(fileName)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        final ResponseBody result = response.body();
                        if (response.isSuccessful()) {
                            // A one-element array gives the anonymous thread a slot it can write
                            // to, because captured locals must be effectively final.
                            final String returnValue[] = {""};
                            final Context context = MainApplication.getInstance();
                            // Mode 0 is MODE_PRIVATE. The splashImagePath and splashImageFileName
                            // keys in this file record the last image that was saved successfully.
                            final SharedPreferences prefs = context.getSharedPreferences("VelraVio_Prefs", 0);
                            // Save image file name and path to the preference
                            Thread thread = new Thread() {
                                // Reading the stream and writing the file happen on a new thread,
                                // so the response callback returns at once. The callback below is
                                // therefore also invoked on that worker thread.
                                public void run() {
                                    byte[] image = readAllBytes(response.body().byteStream());
                                    // The image is kept only when its byte count equals the
                                    // expected size. Example: size 20480 with 20480 bytes read
                                    // saves it, while 20000 bytes, or null after a read error,
                                    // saves nothing, and onResult is called either way.
                                    if (image != null && image.length == size) {
                                        String preImagePath = prefs.getString("splashImagePath", "");
                                        if (preImagePath != "" && new File(preImagePath).exists()) {
                                            // The previously recorded image is deleted before the
                                            // new file is written in its place.
                                            deleteFile(preImagePath);
                                        }
                                        // saveToExternalFile returns "" when it writes nothing, so
                                        // the preferences change only after a successful save.
                                        // commit writes synchronously on this worker thread.
                                        returnValue[0] = saveToExternalFile(fileName, image);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        if (!returnValue[0].equals("")) {
                                            editor.putString("splashImagePath", returnValue[0]);
                                            editor.putString("splashImageFileName", fileName);
                                            editor.commit();
                                        }
                                    }
                                    // The callback receives the ResponseBody whose stream
                                    // readAllBytes has already drained, not the saved file. The
                                    // saved path has to be read from preferences.
                                    if (callbackObject != null) callbackObject.onResult(result);
                                }
                            };
                            thread.start();
                        } else {
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getSplashImage: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Finds the folder by removing the last path segment's text from path, then deletes the child
     * whose name matches that segment. Example: "/x/files/splash_1.png" gives folder "/x/files/"
     * and deletes splash_1.png. Any exception, including one from a null segment, is ignored.
     */
    private static void deleteFile(String path) {
        try {
            Uri uri = Uri.parse(path);
            String dirPath = path.replace(uri.getLastPathSegment(), "");
            File[] children = new File(dirPath).listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].getName().equals(uri.getLastPathSegment())) {
                        children[i].delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes osType and netType through unchanged and delivers the typed ApiResponseSplashImage.
     * The body is read before the success check and is null on HTTP errors.
     */
    public static void getSplashImagePath(String osType, String netType, ResultCallback callbackObject) {
        getApi().getSplashImagePath(osType, netType).enqueue(new Callback<ApiResponseSplashImage>() {
                    @Override
                    public void onResponse(Call<ApiResponseSplashImage> call, Response<ApiResponseSplashImage> response) {
                        ApiResponseSplashImage result = response.body();
                        if (response.isSuccessful()) {
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getSplashImagePath: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseSplashImage> call, Throwable t) {
                        String failMessage = "FAIL: getSplashImagePath: " + t.toString();
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Builds a one-off Retrofit on the default OkHttpClient against the Naver API base, so the
     * interceptor and the cookie jar do not apply. Only success reaches the callback: HTTP errors
     * and failures never call onError, even for an ApiCallback2.
     */
    public static void getNaverProfile(String token, ResultCallback callbackObject) {
        new Retrofit.Builder().baseUrl(ServerUrls.getNaverApiBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiList.class)
            .getNaverProfile(token)
            .enqueue(new Callback<ApiResponseEasyLoginInfo>() {
                @Override
                public void onResponse(Call<ApiResponseEasyLoginInfo> call, Response<ApiResponseEasyLoginInfo> response) {
                    if (response.isSuccessful()) {
                        if (callbackObject != null) {
                            ApiResponseEasyLoginInfo result = response.body();
                            callbackObject.onResult(result);
                        }
                    } else {
                        int code = response.code();

                        // Check the server error.
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            String failMessage = "FAIL: getNaverProfile :: " + code + " / " + body.toString();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseEasyLoginInfo> call, Throwable t) {
                    Log.e(LOG_TAG, "getNaverProfile onFailure :: " + t.getMessage());
                }
            });
    }

    /**
     * Sends the member credentials with the next URL through the main proxy. Any session cookies
     * the server sets are copied into the WebView store by the long client's cookie jar.
     */
    public static void webToAppLogin(String memberId, String memberPw, String nextUrl, ResultCallback callbackObject) {
        getApi().webToAppLogin(memberId, memberPw, nextUrl).enqueue(new Callback<ApiResponseWebToAppLogin>() {
                    @Override
                    public void onResponse(Call<ApiResponseWebToAppLogin> call, Response<ApiResponseWebToAppLogin> response) {
                        ApiResponseWebToAppLogin result = response.body();
                        if (response.isSuccessful()) {
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendWebToAppLogin: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseWebToAppLogin> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Uses the tracking proxy, so the reply arrives as a String. url and ref are passed through
     * unchanged.
     */
    public static void sendTrackingData(String url, String ref, ResultCallback callbackObject) {
        getTrackingApi().sendTrackingData(url, ref).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendTrackingData: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }
    /**
     * Single-argument variant on the same tracking proxy, with the same String reply and
     * ApiCallback2 error rule.
     */
    public static void sendTrackingData2(String test_url, ResultCallback callbackObject) {
        getTrackingApi().sendTrackingData2(test_url).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendTrackingData2: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    public static void uploadImage(String goodsNo, String goodsOptionID, String orderNo, File imageFile, final String imageName, ResultCallback callbackObject) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageName, requestFile);
        getApi().uploadImage(goodsNo, goodsOptionID, orderNo, body)
                .enqueue(new Callback<ApiResponseImageUpload>() {
                    @Override
                    public void onResponse(Call<ApiResponseImageUpload> call, Response<ApiResponseImageUpload> response) {
                        if (response.isSuccessful()) {
                            ApiResponseImageUpload result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: uploadImage: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseImageUpload> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Calls the logout endpoint on the main proxy. Cookie changes in the reply pass through the
     * long client's jar into CookieManager, so WebViews see them too.
     */
    public static void logout(ResultCallback callbackObject) {
        getApi().logout()
                .enqueue(new Callback<ApiResponseLogout>() {
                    @Override
                    public void onResponse(Call<ApiResponseLogout> call, Response<ApiResponseLogout> response) {
                        if (response.isSuccessful()) {
                            ApiResponseLogout result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: logout: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseLogout> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Sends the install referrer and forwards the String reply body straight to onResult, even
     * when it is null.
     */
    public static void sendInstallReferrer(String referrer, ResultCallback callbackObject) {
        getApi().sendReferrer(referrer)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (callbackObject != null) callbackObject.onResult(response.body());
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendInstallReferrer: code(" + code + ") " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        String failMessage = "FAIL: sendInstallReferrer: onFailure - " + t.toString();
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Sends devNo and trmnCeNo unchanged. On success the typed ApiResponseBioLogin goes to the
     * callback.
     */
    public static void bioLogin(String devNo, String trmnCeNo, ResultCallback callbackObject) {
        getApi().bioLogin(devNo, trmnCeNo).
                enqueue(new Callback<ApiResponseBioLogin>() {
                    @Override
                    public void onResponse(Call<ApiResponseBioLogin> call, Response<ApiResponseBioLogin> response) {
                        if (response.isSuccessful()) {
                            ApiResponseBioLogin result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendBioLogin: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBioLogin> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Takes only devNo. It shares its reporting rules with setBioLoginOn below, differing only in
     * the ApiList method and the response type.
     */
    public static void setBioLoginOff(String devNo, ResultCallback callbackObject) {
        getApi().setBioLoginOff(devNo)
                .enqueue(new Callback<ApiResponseBioLoginOff>() {
                    @Override
                    public void onResponse(Call<ApiResponseBioLoginOff> call, Response<ApiResponseBioLoginOff> response) {
                        if (response.isSuccessful()) {
                            ApiResponseBioLoginOff result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendBioLoginOff: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBioLoginOff> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Takes only devNo, like setBioLoginOff. A null body on success reaches the callback
     * unchanged.
     */
    public static void setBioLoginOn(String devNo, ResultCallback callbackObject) {
        getApi().setBioLoginOn(devNo)
                .enqueue(new Callback<ApiResponseBioLoginOn>() {
                    @Override
                    public void onResponse(Call<ApiResponseBioLoginOn> call, Response<ApiResponseBioLoginOn> response) {
                        if (response.isSuccessful()) {
                            ApiResponseBioLoginOn result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: sendBioLoginOn: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBioLoginOn> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Wraps ApiList.checkPushMagNew, which takes no arguments. The request carries only what the
     * long client adds, such as cookies and the interceptor's headers.
     */
    public static void checkPushMsgNew(ResultCallback callbackObject) {
        getApi().checkPushMagNew()
                .enqueue(new Callback<ApiResponseNewMsg>() {
                    @Override
                    public void onResponse(Call<ApiResponseNewMsg> call, Response<ApiResponseNewMsg> response) {
                        if (response.isSuccessful()) {
                            ApiResponseNewMsg result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: checkPushMagNew: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseNewMsg> call, Throwable t) {
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * No arguments. The typed word list is delivered on success, and errors and failures use the
     * ApiCallback2 rule.
     */
    public static void getSearchList(ResultCallback callbackObject){
        getApi().getSearchList()
                .enqueue(new Callback<ApiResponseSearchWords>() {
                    @Override
                    public void onResponse(Call<ApiResponseSearchWords> call, Response<ApiResponseSearchWords> response) {
                        if (response.isSuccessful()) {
                            ApiResponseSearchWords result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getSearchList: " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseSearchWords> call, Throwable t) {
                        String failMessage = "FAIL: getSearchList: " + t.toString();
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * No arguments. The typed ad payload goes to onResult on success, and on an HTTP error or a
     * transport failure an ApiCallback2 gets onError.
     */
    public static void getSearchAd(ResultCallback callbackObject){
        getApi().getSearchAd()
                .enqueue(new Callback<ApiResponseSearchAd>() {
                    @Override
                    public void onResponse(Call<ApiResponseSearchAd> call, Response<ApiResponseSearchAd> response) {
                        if (response.isSuccessful()) {
                            ApiResponseSearchAd result = response.body();
                            if (callbackObject != null) callbackObject.onResult(result);
                        } else {
                            int code = response.code();
                            String message = response.message();

                            // Check the server error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String failMessage = "FAIL: getSearchAd: "+ message+"("+ code +") " + body.toString();
                            }
                            if (callbackObject != null && callbackObject instanceof ApiCallback2)
                                ((ApiCallback2) callbackObject).onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseSearchAd> call, Throwable t) {
                        String failMessage = "FAIL: getSearchAd: " + t.toString();
                        if (callbackObject != null && callbackObject instanceof ApiCallback2)
                            ((ApiCallback2) callbackObject).onError();
                    }
                });
    }

    /**
     * Delivers only successful replies. Neither HTTP errors nor transport failures reach onError.
     */
    public static void getMainLayerPopup(ResultCallback callbackObject){
        getApi().getMainLayerPopupCall().enqueue(new Callback<ApiResponseMainLayerPopup>() {
            @Override
            public void onResponse(Call<ApiResponseMainLayerPopup> call, Response<ApiResponseMainLayerPopup> response) {
                if(response.isSuccessful()){
                    String append = "onResponse: getMainLayerPopupCall :: " + response.code()+ " / "+ response.body().toString();
                    if (callbackObject != null) callbackObject.onResult(response.body());
                }
                else{
                    int code = response.code();
                    // Check the server error.
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        String failMessage = "FAIL: getMainLayerPopupCall :: " + code+ " / "+ body.toString();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMainLayerPopup> call, Throwable t) {
                Log.e(LOG_TAG, "getNaverProfile onFailure :: " + t.getMessage());
            }
        });
    }

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8. An empty body gives
     * "empty" and an IOException gives "did not work". A null body throws, and the interceptor's
     * catch absorbs that.
     */
    private static String requestBodyToString(final Request request){
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            String result = buffer.readUtf8();
            if(result == null || result.isEmpty()){
                result = "empty";
            }
            return result;
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1. For example, 2500
     * bytes can take reads of 1024, 1024 and 452. It returns null after an IOException, even if
     * some bytes were already read, and leaves inputStream open for the caller.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        byte[] bytes = null;
        try {
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, n);
            }
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Log.e("NetworkUtil", e.toString());
        }
        return bytes;
    }

    /**
     * Writes image to fileName inside the app's external files directory, replacing any existing
     * file, and returns the full path. It returns "" when the name resolves outside that
     * directory, when a write or close fails, or when the containment check throws.
     */
    private static String saveToExternalFile(String fileName, byte[] image) {
        String returnFilePath = "";
        InputStream is = null;
        OutputStream os = null;
        try {
            String baseDir = String.valueOf(MainApplication.getInstance().getExternalFilesDir(null));
            String filePath = baseDir + File.separator + fileName;
            File fileForRead = new File(filePath);
            // Example: fileName "../../x.png" resolves above the base directory, so "" is returned
            // before any file is opened.
            if (!isInsideDirectory(new File(baseDir), fileForRead)) {
                return returnFilePath;
            }

            is = new ByteArrayInputStream(image);
            os = new FileOutputStream(fileForRead);

            byte[] data = new byte[4096];
            long total = 0;
            int count = 0;
            // Copies in chunks of up to 4096 bytes. The path is recorded only after flush
            // succeeds.
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
                total += count;
            }
            os.flush();
            returnFilePath = filePath;

        } catch (IOException e) {
        } finally {
            // Close resources
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                // A close failure also clears the path, so the caller does not record a file whose
                // final write may be incomplete.
                returnFilePath = "";
            }
        }
        return returnFilePath;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator to
     * the base so that a sibling folder sharing the prefix does not pass. Example: base "/d/files"
     * becomes "/d/files/", so "/d/files2/a.png" is rejected while "/d/files/a.png" passes.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Evicts the long client's idle pooled connections, then clears both clients and all three
     * proxies so the next getter rebuilds them from current ServerUrls values. When both clients
     * were built, the second was copied from the first and shares its pool, so the eviction covers
     * apiClient's idle connections too. The cookie jar stays.
     */
    public static void resetClients() {
        if(longClient != null && longClient.connectionPool() != null) {
            try {
                longClient.connectionPool().evictAll();
            } catch (Exception e) {}
        }
        longClient = null;
        apiClient = null;
        api = null;
        loginApi = null;
        trackingApi = null;
    }

    /** @return int (0: none, 1: wifi, 2: mobile)*/
    public static int getNetworkType(Context context) {
        // Only the WIFI and MOBILE network types map to codes. Any other active type, such as
        // Ethernet or VPN, gives TYPE_NONE, as does having no active network.
        int type = NetworkUtil.TYPE_NONE;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == cm.TYPE_WIFI)
                type = NetworkUtil.TYPE_WIFI;
            if(activeNetwork.getType() == cm.TYPE_MOBILE)
                type = NetworkUtil.TYPE_MOBILE;
        }
        return type;
    }
    /**
     * Names the file after the text following the last '/': a URL ending in /docs/report.pdf gives
     * "report.pdf", and one ending in /docs/ gives "docs", because split drops trailing empty
     * strings. The download is queued in the public Downloads folder, with a notification on
     * completion, over metered and roaming networks. Any exception is logged and swallowed.
     */
    public static void downloadFile(Context context, String urlPath) {
        try {
            String[] urlTokens = urlPath.split("\\/");
            if (urlTokens != null && urlTokens.length > 0) {
                String fileName = urlTokens[urlTokens.length - 1];
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlPath));
                request.setTitle(fileName);
                request.setDescription("\ud30c\uc77c\uc744 \ub2e4\uc6b4\ub85c\ub4dc \ud569\ub2c8\ub2e4.");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        } catch (Exception e) {
            Log.e("NetworkUtil", e.toString());
        }
    }
}
