/*
 * Sends encrypted POST requests to the API server and turns each reply into a result code and JSON
 * params for a callback. call checks the network and makes sure device certification has
 * completed; if it has not, call runs DeviceCert and replays the request. It then encrypts the
 * params and queues a Volley request. Both Volley listeners end in handleResult, which decrypts
 * the reply, enforces a 30-minute session, optionally stores an API log row, and reports 000 or an
 * error code. One instance shares its context, preferences, log database and per-request fields
 * across all calls.
 */
package com.tms.sdk.api;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.security.SA2Dec;
import com.tms.sdk.common.security.SA2Enc;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.db.TMSDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIManager implements ITMSConsts {

    private static APIManager instance;
    private final Context context;
    private final TMSDB db;
    /**
     * logs, logging and lastParams describe the request being handled. call overwrites them for
     * each new request, and the response listeners restore their own copies before handleResult
     * reads them.
     */
    private Logs logs;
    private final Prefs prefs;
    private QueueManager queueManager;
    private SA2Dec decoder;
    private SA2Enc encoder;
    private String deviceCertStatus;
    private Boolean logging = false;
    private JSONObject lastParams;

    private APIManager(final Context context) {
        this.context = context;
        this.prefs = new Prefs(context);
        this.logs = new Logs();
        this.db = TMSDB.getInstance(this.context);
        this.queueManager = QueueManager.getInstance();
        this.decoder = new SA2Dec();
        this.encoder = new SA2Enc();

    }

    /**
     * Returns the raw result when decryption throws or yields null. This fallback lets
     * handleResult parse the plain JSON error body built by the error listener.
     */
    private String decrypt(String url, String result) throws Exception {
        String decryptedString = result;
        try {
            String decoded = decoder.decrypt(result, getEncryptionKey(url));
            if (decoded != null) decryptedString = decoded;
        } catch (Exception dee) {
            // fall back to the raw result
        }
        return decryptedString;
    }

    /**
     * deviceCert params are encrypted once with the fixed key. Every other request is wrapped as
     * {id: appUserId, data: params encrypted with encKey}, and that wrapper is encrypted again
     * with the fixed key. If appUserId or encKey is empty, 901 is thrown.
     */
    private String encrypt(String url, String param) throws Exception {
        if (isDeviceCertUrl(url)) {
            return encoder.encrypt(param, "PLACEHOLDER_KEY_");
        }
        JSONObject jsonObject = new JSONObject();
        String appUserId = TMSUtil.getAppUserId(context);
        String encKey = TMSUtil.getEncKey(context);

        if (StringUtil.anyEmpty(new String[]{appUserId, encKey})) {
            throw new APIException("901", "appUserId or encKey is null, have to call deviceCert before");
        }

        jsonObject.put("id", appUserId);
        jsonObject.put("data", encoder.encrypt(param, encKey));
        return encoder.encrypt(jsonObject.toString(), "PLACEHOLDER_KEY_");
    }

    /**
     * Replies to deviceCert are decrypted with the fixed key; all other replies use the device
     * encKey.
     */
    private String getEncryptionKey(String url) {
        if (isDeviceCertUrl(url)) {
            return "PLACEHOLDER_KEY_";
        }
        return TMSUtil.getEncKey(context);
    }

    /**
     * Not synchronized. The context from the first call is kept for the life of the instance, and
     * later contexts are ignored.
     */
    public static APIManager getInstance(final Context context) {
        if (instance == null) {
            instance = new APIManager(context);
        }
        return instance;
    }

    /**
     * Matches any url that contains deviceCert.m, whereas call's certification check compares the
     * url with deviceCert.m exactly.
     */
    private boolean isDeviceCertUrl(String url) {
        if (url.indexOf("deviceCert.m") > -1) return true;
        return false;
    }

    /**
     * Returns true after a success or the 103 case, and false when an exception was caught;
     * callers here ignore the value. On failure the callback gets code and params as they stood
     * when the exception was thrown. Both are null if it came before parsing; for a non-000 reply
     * they are the server's code and the whole response.
     */
    private boolean handleResult(final String url, String result, final APICallback callback) {
        String code = null;
        JSONObject params = null;

        try {
            if (result == null || "".equals(result)) {
                throw new APIException("903", "not response");
            }

            CLog.debug(" result:" + result);

            String decryptedString = this.decrypt(url, result.toString());

            CLog.debug(" result decrypted String:" + decryptedString);

            // While logging is on, the decrypted reply completes the pending log row, which is
            // stored only if api_log_flag is Y.
            if (decryptedString != null) {
                if (logging) {
                    logs.result = decryptedString;
                    // api 로그 저장 여부 확인.
                    if ("Y".equals(prefs.getString("api_log_flag"))) {
                        db.insertLog(logs);
                    }
                }

                long nowTime = System.currentTimeMillis();

                // Every url except deviceCert must be handled within 1800000 ms (30 minutes) of
                // the previous stored time. A reply at 10:31 after one at 10:00 is 1860000 ms
                // later, so 105 is raised. A non-numeric stored time makes parseLong throw, and
                // that failure is reported like any other.
                if (url.indexOf("deviceCert.m") < 0) {

                    long lastApiTime = Long.parseLong(prefs.getString("pref_last_api_time"));

                    CLog.info(" diffTime:" + (nowTime - lastApiTime));

                    // 30분 경과 시 세션 만료
                    if (lastApiTime + 1800000L < nowTime) {
                        throw new APIException("105", "expired session");
                    }
                }

                // The time is stored before the reply code is checked. So a non-000 reply,
                // including the listener-built error body, still restarts the 30-minute window.
                prefs.putString("pref_last_api_time", "" + nowTime);

                params = new JSONObject(decryptedString);
                code = params.getString("code");

            } else {
                code = "103";
                JSONObject errorParams = new JSONObject();
                errorParams.put("code", "103");
                errorParams.put("msg", "decryptedString is null");
                CLog.error("code=" + "103" + " / message=decryptedString is null");

                if (callback != null) {
                    callback.response("103", errorParams);
                }
                return true;
            }

            String msg = params.getString("msg");

            // Any code other than 000, including a 105 sent by the server, goes to the catch
            // block.
            if (!"000".equals(code)) {
                throw new APIException(code, msg);
            }

            CLog.info("API:success");

            if (callback != null) {
                callback.response(code, params);
            }

            return true;

        } catch (Exception e) {
            CLog.error(e.getMessage());

            // A 105 marks certification pending, runs DeviceCert, and on 000 replays the url with
            // retryParams. The response listener reset lastParams to this request's params, so a
            // later request's params are not replayed. If certification fails, the callback gets
            // the DeviceCert result instead.
            if (e instanceof APIException && "105".equals(((APIException) e).getCode())) {
                TMSUtil.setDeviceCertStatus(context, "devicecert_pending");
                final JSONObject retryParams = lastParams;
                new DeviceCert(context).request((JSONObject) null, new APICallback() {
                    @Override
                    public void response(String resultCode, JSONObject resultParams) {
                        try {
                            if ("000".equals(resultCode)) {
                                TMSUtil.setDeviceCertStatus(context, "devicecert_complete");
                                call(url, retryParams, callback);
                            } else {
                                TMSUtil.setDeviceCertStatus(context, "devicecert_fail");
                                if (callback != null) {
                                    callback.response(resultCode, resultParams);
                                }
                            }
                        } catch (Exception e) {
                            CLog.error(e.getMessage());
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.response(code, params);
                }
            }
            return false;
        }
    }

    /**
     * Outcomes are reported through the callback. When the request is queued, that happens later
     * from a Volley listener.
     */
    public synchronized void call(final String url, final JSONObject params, final APICallback callback)
            throws Exception {

        CLog.info("API:request=" + url);

        try {
            // collectLog.m 은 로그를 남기지 않음.
            if (url == null || url.equals("collectLog.m")) {
                logging = false;
            } else {
                logging = true;
            }
            if (logging) {
                logs = new Logs();
                logs.date = DateUtil.getNowDateMo();
                logs.time = DateUtil.currentTime();
                logs.logFlag = "A";
                // The api name drops the last two characters, so clickMsg.m is logged as clickMsg.
                logs.api = url.substring(0, url.length() - 2);
                logs.param = String.valueOf(params);
            }
            // The next call will overwrite logs and logging, so this request's values are captured
            // here and restored by whichever listener fires.
            final Logs requestLogs = logs;
            final boolean requestLogging = logging;

            if (!DeviceInfoUtil.isWifiConnected(context) && !DeviceInfoUtil.isMobileConnected(context)) {
                throw new APIException("902", "network not available");
            }

            if (url == null || "".equals(url)) {
                throw new APIException("904", "url is null");
            }

            String SERVER_URL = TMSUtil.getApiServerUrl(context);

            CLog.debug(" SERVER_URL + url = " + SERVER_URL + url);

            deviceCertStatus = TMSUtil.getDeviceCertStatus(this.context);

            CLog.debug(" DeviceCert Status -> " + deviceCertStatus);

            // if devicecert status is not complete, have to call devicecert.
            if (!"devicecert_complete".equals(deviceCertStatus) && !"deviceCert.m".equals(url) && !"collectLog.m".equals(url)) {

                // Every url except deviceCert.m and collectLog.m waits for certification. The
                // status becomes progress, DeviceCert runs, and on 000 this call repeats with the
                // same arguments; on failure the callback gets the DeviceCert result. Each such
                // call starts its own DeviceCert, even while one is already in progress.
                TMSUtil.setDeviceCertStatus(context, "devicecert_progress");

                new DeviceCert(context).request((JSONObject) null, new APICallback() {
                    @Override
                    public void response(String resultCode, JSONObject resultParams) {
                        try {
                            if ("000".equals(resultCode)) {
                                TMSUtil.setDeviceCertStatus(context, "devicecert_complete");
                                call(url, params, callback);
                            } else {
                                TMSUtil.setDeviceCertStatus(context, "devicecert_fail");
                                if (callback != null) {
                                    callback.response(resultCode, resultParams);
                                }
                            }
                        } catch (Exception e) {
                            CLog.error(e.getMessage());
                        }
                    }
                });
                return;
            }

            if (params == null || "".equals(params.toString())) {
                throw new APIException("905", "params are null");
            }

            CLog.debug(" params(json) = " + params.toString());
            final String encryptedParam = this.encrypt(url, params.toString());

            CLog.debug(" encryptedParam:" + encryptedParam);

            // handleResult replays lastParams after a 105.
            this.lastParams = params;

            if (encryptedParam != null) {

                // The encrypted text is posted as the single form field d.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER_URL + url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                logs = requestLogs;
                                logging = requestLogging;
                                lastParams = params;
                                handleResult(url, result, callback);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Transport failures become a plain JSON body with code 902 and go
                                // through handleResult. They pass the same logging and session
                                // check as real replies, so the callback gets 902, or 105 if the
                                // session has expired.
                                try {
                                    JSONObject jsonException = new JSONObject();
                                    jsonException.put("code", "902");
                                    jsonException.put("msg", error.getMessage());
                                    logs = requestLogs;
                                    logging = requestLogging;
                                    lastParams = params;
                                    handleResult(url, jsonException.toString(), callback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("d", encryptedParam);
                        CLog.debug(" params(map):" + params.toString());
                        return params;
                    }
                };

                // Caching is disabled, and the tag groups these requests for
                // RequestQueue.cancelAll.
                stringRequest.setShouldCache(false);
                stringRequest.setTag("PMS-Base-Msg-api");
                stringRequest.addMarker("PMS-Base-Msg-api");
                queueManager.add(stringRequest);

            } else {
                String code = "905";
                String message = "encryptedParam is null";

                JSONObject jsonException = new JSONObject();
                jsonException.put("code", "905");
                jsonException.put("msg", message);
                CLog.error("code=" + code + " / message=" + message);

                if (callback != null) {
                    callback.response(code, jsonException);
                }
            }


        } catch (Exception e) {
            // An APIException keeps its own code and message. Any other exception becomes 902 with
            // its toString.
            String code = e instanceof APIException ? ((APIException) e).getCode() : "902";
            String message = e instanceof APIException ? ((APIException) e).getMsg() : e.toString();

            JSONObject jsonException = new JSONObject();
            jsonException.put("code", code);
            jsonException.put("msg", message);
            CLog.error("code=" + code + " / message=" + message);

            if (callback != null) {
                callback.response(code, jsonException);
            }
        }
    }

    public TMSDB getTmsDb() {
        return this.db;
    }

    public Prefs getPrefs() {
        return this.prefs;
    }

    public static interface APICallback {
        public void response(String code, JSONObject params);
    }
}
