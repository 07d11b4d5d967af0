/*
 * Builds the query parameters or JSON fields that go with every tracker request to the collection
 * server. They draw on device properties, user fields held in a shared static map, and values
 * cached in preferences through TrackerPrefUtil. initSCode must run first: its background thread
 * stores the advertising ID and the ad-tracking-limit flag. getSCode and getLimitAdTrackingEnabled
 * poll for those values, so calling them too early yields empty values rather than an error.
 * mContext must be set through setContext or setDataObject before either appendCommonParameters
 * overload runs, since both dereference it.
 */
package com.fsn.cauly.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.fsn.cauly.tracker.util.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class TrackerInternalConst {

    /**
     * Appended only to the development-mode URL; the production URL from buildCommonUrl uses HTTPS
     * with no explicit port.
     */
    public static final String TRACKER_SERVER_PORT = "15080";

    /**
     * 10 * 60 * 1000 = 600000.
     */
    public static final int MIN_PREFETCH_TIME         = 10 * 60 * 1000;
    public static final int MIN_CLOSE_DELAY                 = 1000;
    public static final String PROTOCOL_HTTP          = "http://";
    public static final String PROTOCOL_HTTPS         = "https://";

    /**
     * buildCommonUrl picks between these two hosts by DEVELOPMENT_MODE; getLocalServerConfigPath
     * uses the production host in both modes.
     */
    public static final String TRACKER_PRODUCT_SERVER_ADDRESS = "collect.adserver.example";
    public static final String TRACKER_STAGE_SERVER_ADDRESS = "staging.adserver.example";

    /**
     * Bounds the 100 ms polling loops in getSCode and getLimitAdTrackingEnabled: with this value
     * of 5 each loop sleeps at most 7 times, about 0.7 s, before giving up.
     */
    public static final int DEFAULT_RETRY_LIMIT = 5;
    /**
     * Shared by every request builder here; getPackageName() on it fails if neither setContext nor
     * setDataObject has run.
     */
    private static Context mContext;
    /**
     * Holds track_code, user_id, age and gender; the setters below add entries, while
     * setDataObject swaps in the caller's map by reference and drops whatever was set before.
     */
    private static HashMap<String, Object> dataObj = new HashMap<String, Object>();
   
    public static String getBasePath(Context context) {
        // Resolves to the app's private data directory plus "caulytacker", for example
        // "/data/data/<package>/caulytacker" when the data directory is "/data".
        String path = Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/caulytacker";
        return path;
    }

    public static String getLocalServerConfigPath(Context context) {
        return getBasePath(context) + "/" + TRACKER_PRODUCT_SERVER_ADDRESS;
    }

    /**
     * When true and mContext is set, track_code comes from the manifest meta-data instead of
     * dataObj.
     */
    public static boolean     isInstallCheck        = false;
    /**
     * Switches buildCommonUrl to the staging host over plain HTTP with the explicit port.
     */
    public static boolean     DEVELOPMENT_MODE        = false;
    public static String      SDK_VERSION             = "1.0.4";
    public static String      SCODE_TYPE              = "egid";
    public static String      SDK_TYPE                = "native";
    public static String      PLATFORM                = "Android";
    
    public static String getFilenameFromUrl(String url, String dir) {
        String parsedUrl = url.replace("http://", "").replace(":", "_").replace("/", "_").replace("&", "_").replace("?","_");
        return dir + "/" + parsedUrl;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER.replace(" ","_");
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL.replace(" ","_");
    }

    public static boolean isEmulator() {
        // True only when BRAND equals exactly "generic", case-sensitive.
        return android.os.Build.BRAND.equals("generic") ? true : false;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void setAge(String age) {
        dataObj.put("age", age);
    }

    public static void setGender(String gender) {
        dataObj.put("gender", gender);
    }

    public static void setUserId(String userId) {
        dataObj.put("user_id", userId);
    }

    // UDID acquire module.
    public static String getUdid(Context context) {
        String uuid = ""		;

        // String concatenation turns a null ANDROID_ID into the text "null", so this never returns
        // null.
        uuid += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return uuid;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns at once; each call starts a new thread, and the two preference keys it writes stay
     * unset if the lookup throws.
     */
    public synchronized static void initSCode(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // advertising ID 정보 조회
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    
                    //계정 Ads 동의 여부 설정
                    TrackerPrefUtil.setStrValue(context, "LIMIT_ADID_TRACKING", (adInfo.isLimitAdTrackingEnabled() ? "Y" : "N"));
                    
                    // advertising ID로 조회하기
                    TrackerPrefUtil.setStrValue(context, "GID", adInfo.getId());
                    
                } catch (Exception e) {
                    Logger.writeLog(Logger.LogLevel.Error, e.getMessage());
                }
            }
        });
        
        thread.start();

    }
    
    public static String getAdid(Context context) {
        // Reads the cached ID without waiting, so it returns "" until initSCode's thread has
        // stored it.
        return TrackerPrefUtil.getStrValue(context, "GID", "");
        
    }
    
    public static String[] getSCode(Context context) {
        
        // advertising ID 가 저장될 때까지 잠시 대기
        int cnt = 0;
        
        // Waits for initSCode's background write. With a limit of 5 the counter runs 0 to 6,
        // giving at most 7 sleeps of 100 ms; an interrupt ends the wait early.
        while(TrackerPrefUtil.getStrValue(context, "GID", null) == null) {
            try {
                Thread.sleep(100);
                if(cnt > DEFAULT_RETRY_LIMIT) break;
                else cnt++;
            } catch (InterruptedException e) {
                Logger.writeLog(Logger.LogLevel.Error, e.getLocalizedMessage());
                break;
            }
        }
        
        String gid = TrackerPrefUtil.getStrValue(context, "GID", "");
        
        // Continues only when an advertising ID was stored; otherwise the method returns null and
        // callers omit scode and tstamp.
        if (gid != null && gid != "") {
            String s2s[] = new String[2];
            String scode;
            String tstamp;

            Random random = new Random();
            int rand = random.nextInt(1000);

            // With a 13-digit millisecond count the string is 17 to 19 characters long, because
            // rand has 1 to 3 digits. For example, millis 1000000000000 and rand 42 give
            // "100000000000042100".
            tstamp = "" + System.currentTimeMillis() + rand + "100"; // (15297337770261675 입니다)
            // Keeps the first 16 characters; the example above becomes "1000000000000421". The
            // millisecond part survives intact, and the three characters after it come from rand
            // and the "100" padding.
            tstamp = tstamp.substring(0, 16);
            
            try {
                // The tstamp and the advertising ID go to EncryptUtil.encrypt. The result is
                // URL-encoded so it can be appended to a query string as-is. The same tstamp is
                // returned beside it so the server receives both.
                String enc = EncryptUtil.encrypt(tstamp,gid);
                //URL safe parameter 값체크
                enc = URLEncoder.encode(enc, "UTF-8");
                
                scode = enc;
                s2s[0] = scode;
                s2s[1] = tstamp;
                return s2s;
            }  catch (Exception e) {
                
                Logger.writeLog(Logger.LogLevel.Error, e.getMessage());
            }
        }
        
        // Reached when no advertising ID is available or encryption or encoding throws.
        return null;
    }

  
    public static String getLimitAdTrackingEnabled(Context context) {
        
        int cnt=0;
        
        // Same bounded wait as in getSCode, for the flag initSCode stores. If the flag never
        // appears, "" is returned.
        while (TrackerPrefUtil.getStrValue(context, "LIMIT_ADID_TRACKING", null) == null) {
            try {
                Thread.sleep(100);
                if (cnt > DEFAULT_RETRY_LIMIT) break;
                else cnt++;
            } catch (InterruptedException e) {
                Logger.writeLog(Logger.LogLevel.Error, e.getMessage());
                break;
            }
        }

        return TrackerPrefUtil.getStrValue(context, "LIMIT_ADID_TRACKING", "");
    }
    
    /*  SHA-1 의 서명
    */

    public static String sha1(String message) {
        String sha1 = null;
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            StringBuilder hexString = new StringBuilder();

            // getBytes() uses the platform default charset. Each of the 20 digest bytes is
            // formatted as two lowercase hex digits, and %02x renders negative bytes unsigned, for
            // example -1 as "ff". The result is therefore 40 characters.
            byte[] hashedBytes = crypt.digest(message.getBytes());
            for (int i=0; i < hashedBytes.length; i++) {
                String hex = String.format("%02x", hashedBytes[i]);
                hexString.append(hex);
            }

            sha1 = hexString.toString();

        } catch (NoSuchAlgorithmException ex) {
            Logger.writeLog(Logger.LogLevel.Error, ex.getMessage());
            sha1 = null;
        }
        return sha1;
    }

    public static String getActivityName(Activity activity) {

        if (activity == null) {
            return "";
        }
        
        // Sends the hash code of the local class name as a signed decimal string, which may be
        // negative, rather than the name itself.
        String page = "" +  activity.getLocalClassName().hashCode();
        return page;
    }

    public static String getNetworkType(Context context) {
        // Remains "permission" only if the lookup below throws, for example when the connectivity
        // service is unavailable.
        String networkType = "permission";

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state3G = NetworkInfo.State.UNKNOWN;
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                state3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            NetworkInfo.State stateWifi = NetworkInfo.State.UNKNOWN;
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                stateWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }


            // Mobile is checked first, so a device with both mobile and Wi-Fi connected reports
            // "3G". "-" means neither is connected or connecting.
            if ( (state3G == NetworkInfo.State.CONNECTED) || (state3G == NetworkInfo.State.CONNECTING)) {
                networkType = "3G"; //WAP 도 동일 처리;
            } else if ((stateWifi == NetworkInfo.State.CONNECTED) || (stateWifi == NetworkInfo.State.CONNECTING)) {
                 networkType = "WIFI";
            } else {
                 networkType = "-";
            }
        } catch (Exception e) {
        }

        return networkType;
    }
    
    

    public static String buildCommonUrl() {
        
        String endpoint = TRACKER_PRODUCT_SERVER_ADDRESS;
        
        if(DEVELOPMENT_MODE) {
            endpoint = TRACKER_STAGE_SERVER_ADDRESS;// STAGE 서버
        }
        
        if (DEVELOPMENT_MODE) {
            return PROTOCOL_HTTP + endpoint + ":" + TRACKER_SERVER_PORT;
        }
        return PROTOCOL_HTTPS + endpoint;
    }
    
    public static void setContext(Context context) {
        mContext = context;
    }
    
    public static void setDataObject(Context context, HashMap<String, Object> dataObject) {
        mContext = context;
        // Keeps the caller's map itself, so later changes to that map show up in every request
        // built afterwards.
        dataObj = dataObject;
    }

    public static String appendParams(String originalUrl, JSONObject paramObj) throws UnsupportedEncodingException {
        String url = originalUrl;

        if (paramObj != null) {
            Iterator it;
            StringBuilder sb = new StringBuilder(originalUrl);
            
            // Each key is appended as "&key=value" with only the value URL-encoded, so originalUrl
            // must already contain a query part. A key whose value getString rejects is logged and
            // skipped, and a null paramObj returns the URL unchanged.
            for (it = paramObj.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                try {
                    sb.append((new StringBuilder()).append("&").append(key).append("=").append(URLEncoder.encode(paramObj.getString(key), "UTF-8")).toString());
                } catch (JSONException e) {
                    Logger.writeLog(Logger.LogLevel.Error, e.getMessage());
                }
            }
            url = sb.toString();
        }
        return url;
    }
    
    public static String appendCommonParameters(String originalUrl) throws UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder(originalUrl);
        // A "?" is added unless the URL already ends with one; track_code then follows directly as
        // the first parameter.
        if (!originalUrl.endsWith("?")) {
            sb.append("?");
        }

        //패키지로 부터 추출
        if (isInstallCheck && mContext != null) {
            // getTrackCode returns null when the manifest has no cauly_track_code meta-data, and
            // the fixed code "CAULYINSTALLREFERRER" is sent instead.
            String trackCode = getTrackCode();
            
            if (trackCode == null) {
                sb.append("track_code=CAULYINSTALLREFERRER");
            }
            else {
                sb.append("track_code=" + trackCode);
            }
        }
        //설정된 dataObj 에 있는 값을 사용(default)
        else {
            // An absent track_code entry is concatenated as the text "null".
            sb.append("track_code=" + dataObj.get("track_code"));
        }

        // user_id, age and gender are each sent only when present and non-empty, and each is cast
        // to String before encoding.
        if(dataObj.get("user_id")!=null && !"".equals(dataObj.get("user_id"))) {
            sb.append("&user_id=" + URLEncoder.encode((String)dataObj.get("user_id"), "UTF-8"));
        }
        
        if(dataObj.get("age") != null && !"".equals(dataObj.get("age"))) {
            sb.append("&age=" + URLEncoder.encode((String)dataObj.get("age"), "UTF-8"));
        }
        
        
        if(dataObj.get("gender")!=null && !"".equals(dataObj.get("gender"))) {
            sb.append("&gender=" + URLEncoder.encode((String)dataObj.get("gender"), "UTF-8"));
        }
        
        // This call and getSCode below can each block for about 0.7 s while waiting for initSCode,
        // so this method can take over a second.
        sb.append("&limit_ad_tracking=" + TrackerInternalConst.getLimitAdTrackingEnabled(mContext));
        String s2s[] = getSCode(mContext);
        if(s2s!=null) {
            sb.append("&scode=" + s2s[0]);
            sb.append("&tstamp=" + s2s[1]);
        }
        sb.append("&scode_type=" + SCODE_TYPE);
        sb.append("&platform=" + PLATFORM);
        sb.append("&sdk_version=" + SDK_VERSION);
        sb.append("&lang=" + getLang());
        sb.append("&version=" + TrackerInternalConst.getOSVersion());
        sb.append("&manufacturer=" + TrackerInternalConst.getManufacturer());
        sb.append("&model=" + TrackerInternalConst.getDeviceModel());
        sb.append("&sdk_type=" + SDK_TYPE);
        sb.append("&network=" + getNetworkType(mContext));
        sb.append("&unique_app_id="+ mContext.getPackageName());


        //deeplink 로 부터 전달받은 값이 있다면 전달하고, (param_1 = cauly_rt_code, param_2= cauly_egmt_sec)
        //전환 만료 시간이 지나지 않았을 경우만 보내주도록한다.
        //만료 시간이 지났다면, 삭제한다.
        if(checkCoversionExpireTime()) {
        
            // Read only after checkCoversionExpireTime has confirmed the expiry time lies ahead;
            // otherwise that check has already deleted these three keys, and none of the params is
            // sent.
            String param1 = TrackerPrefUtil.getStrValue(mContext, "cauly_rt_code", null);
        
            if(param1 != null) {
                sb.append("&param_1=" + param1);
            }
        
            String param2 = TrackerPrefUtil.getStrValue(mContext, "cauly_egmt_sec", null);
        
            if(param2 != null) {
                sb.append("&param_2=" + param2);
            }
        
            String param3 = TrackerPrefUtil.getStrValue(mContext, "cauly_param_etc", null);
        
            if(param3 != null) {
                sb.append("&param_etc=" + param3);
            }
            
        }
        
        //Activity 에 있을때는 page 로 Activity 의 해시값이 있으면 넘김
        if (mContext instanceof Activity) {
            // Added only when the shared context is an Activity; an application context gives no
            // page parameter.
            sb.append("&page=" + getActivityName((Activity) mContext));
        }
        
        String deeplink = TrackerPrefUtil.getStrValue(mContext, "deeplink", null);
        
        if(deeplink!=null) {
        }

        return sb.toString();
    }

    public static JSONObject appendCommonParameters(JSONObject data) throws JSONException, UnsupportedEncodingException {

        // A null data object is returned as null. Unlike the URL overload, this one adds no
        // limit_ad_tracking field, and it stores URL-encoded user values even though the output is
        // JSON.
        if(data != null) {
    
            //패키지로 부터 추출
            if (isInstallCheck && mContext != null) {
                String trackCode = getTrackCode();
                if (trackCode == null) {
                    data.put("track_code", "CAULYINSTALLREFERRER");
                } else {
                    data.put("track_code", trackCode);
                }
            } else {
                // Android's JSONObject.put removes the key when the value is null, so a missing
                // track_code leaves the field out rather than sending "null".
                data.put("track_code", dataObj.get("track_code"));
            }

            if (dataObj.get("user_id") != null && !"".equals(dataObj.get("user_id"))) {
                data.put("user_id", URLEncoder.encode((String) dataObj.get("user_id"), "UTF-8"));
            }

            if (dataObj.get("age") != null && !"".equals(dataObj.get("age"))) {
                data.put("age", URLEncoder.encode((String) dataObj.get("age"), "UTF-8"));
            }

            if (dataObj.get("gender") != null && !"".equals(dataObj.get("gender"))) {
                data.put("gender", URLEncoder.encode((String) dataObj.get("gender"), "UTF-8"));
            }

            // Can wait up to about 0.7 s for the advertising ID; scode and tstamp are left out if
            // none arrives.
            String s2s[] = getSCode(mContext);
            if (s2s != null) {
                data.put("scode", s2s[0]);
                data.put("tstamp", s2s[1]);
            }
            data.put("scode_type", SCODE_TYPE);
            data.put("platform", PLATFORM);
            data.put("sdk_version", SDK_VERSION);
            data.put("lang", getLang());
            data.put("version", TrackerInternalConst.getOSVersion());
            data.put("manufacturer", TrackerInternalConst.getManufacturer());
            data.put("model", TrackerInternalConst.getDeviceModel());
            data.put("sdk_type", SDK_TYPE);
            data.put("network", getNetworkType(mContext));
            data.put("unique_app_id", mContext.getPackageName());


            //deeplink 로 부터 전달받은 값이 있다면 전달하고, (param_1 = cauly_rt_code, param_2= cauly_egmt_sec)
            //전환 만료 시간이 지나지 않았을 경우만 보내주도록한다.
            //만료 시간이 지났다면, 삭제한다.
            if (checkCoversionExpireTime()) {

                String param1 = TrackerPrefUtil.getStrValue(mContext, "cauly_rt_code", null);

                if (param1 != null) {
                    data.put("param_1", param1);
                }

                String param2 = TrackerPrefUtil.getStrValue(mContext, "cauly_egmt_sec", null);

                if (param2 != null) {
                    data.put("param_2", param2);
                }

                String param3 = TrackerPrefUtil.getStrValue(mContext, "cauly_param_etc", null);

                if (param3 != null) {
                    data.put("param_etc", param3);
                }
            }

            if (mContext instanceof Activity) {
                data.put("page", getActivityName((Activity) mContext));
            }
        }

        return data;
    }

    private static String getTrackCode(){
        String trackCode = null;
        
        try {
            PackageManager pm = mContext.getPackageManager();
            // Reads application-level meta-data from the manifest. The result is null when there
            // is no meta-data bundle, the key is missing, or the package lookup fails.
            Bundle metaData = pm.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                trackCode = metaData.getString("cauly_track_code");
                Logger.writeLog(Logger.LogLevel.Debug, "track_code: " + metaData.getString("cauly_track_code"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            
            trackCode = null;
        }
        return trackCode;
    }
    
    //전환 시간체크
    public static boolean checkCoversionExpireTime() {
        
        boolean isValid = true;
        long current = System.currentTimeMillis();
        // A missing expiry time defaults to 0, so any current time exceeds it. Without a stored
        // expiry the method returns false and clears the deeplink values.
        long time = TrackerPrefUtil.getLongValue(mContext, "deeplink_expire_time", 0);
        // Once the stored expiry is in the past, the expiry and all three deeplink parameter keys
        // are removed together. Later calls then also return false until new values and a new
        // expiry are written.
        if(current > time) {
            TrackerPrefUtil.removeValue(mContext, "deeplink_expire_time");
            TrackerPrefUtil.removeValue(mContext, "cauly_rt_code");
            TrackerPrefUtil.removeValue(mContext, "cauly_egmt_sec");
            TrackerPrefUtil.removeValue(mContext, "cauly_param_etc");
            
            isValid = false;
        }
        
        return isValid;
    }
    
   
    
}
