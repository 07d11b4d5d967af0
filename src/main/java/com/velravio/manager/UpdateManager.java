/*
 * Decides whether the installed app is behind the versions the server publishes.
 * checkLatestVersion reads the installed version name through getVersionName, stores it on
 * MainApplication, then asks the version API asynchronously. When a body arrives it compares the
 * installed version with last_version and version through compareVersions, writes three result
 * flags back into the same response object, records the outcome in AppPreferences and passes that
 * object to the caller's callback. Errors reach the caller only when the callback also implements
 * ApiCallback2.
 */
package com.velravio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velravio.MainApplication;
import com.velravio.api.ApiCallback2;
import com.velravio.api.ApiResponseVersion;
import com.velravio.api.NetworkUtil;
import com.velravio.api.ResultCallback;
import com.velravio.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateManager {

    public UpdateManager(Context context) {
        Activity activity = (Activity) context;
    }

    /**
     * Returns 1 only when version1 is lower than version2, and 0 otherwise (greater, equal, or
     * either one null). Parts compare as numbers, so "1.2" vs "1.10" gives 1 (2 < 10). A missing
     * part counts as 0, so "1.2" vs "1.2.0" gives 0. A part counts by its leading digits, so "1.2a"
     * reads as "1.2" and an empty part as 0.
     */
    public static int compareVersions(String version1, String version2) {
        if (version1 == null || version2 == null)
            return 0;
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");
        int maxLength = Math.max(v1Parts.length, v2Parts.length);

        for (int i = 0; i < maxLength; i++) {
            // Trimming and then cutting everything from the first non-digit keeps only the leading
            // digits, and the "0" prefix makes an empty remainder parse as 0 instead of throwing.
            // Example: " 10b" becomes "10", then "010", then 10. A run of digits too long for an
            // int still makes parseInt throw NumberFormatException.
            int v1 = i < v1Parts.length ? Integer.parseInt("0" + v1Parts[i].trim().replaceAll("\\D.*", "")) : 0;
            int v2 = i < v2Parts.length ? Integer.parseInt("0" + v2Parts[i].trim().replaceAll("\\D.*", "")) : 0;
            if (v1 < v2) {
                return 1; // version1 is less than version2
            } else if (v1 > v2) {
                return 0; // version1 is greater than version2
            }
        }

        return 0; // version1 is equal to version2
    }

    /**
     * Returns the installed package's versionName. It returns null when the package manager cannot
     * find this app's own package, and "" only if getPackageInfo returns null. A null result makes
     * every compareVersions call in checkLatestVersion return 0, so no update is flagged.
     */
    public String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("UpdateManager","err NameNotFoundException");
            return null;
        }

        if (packageInfo == null)
            return "";

        return packageInfo.versionName;
    }


    /**
     * The result arrives later on the Retrofit callback and is not returned.
     * MainApplication.versionName holds the installed version until a successful response replaces
     * it with last_version. On every failure path a callback that is not an ApiCallback2 receives
     * nothing.
     */
    public void checkLatestVersion(Context context, ResultCallback callbackObject) {
        final String currentVersion = getVersionName(context);
        MainApplication.getInstance().versionName = currentVersion;
        NetworkUtil.getApi().getLatestVersion()
                .enqueue(new Callback<ApiResponseVersion>() {
                    @Override
                    public void onResponse(Call<ApiResponseVersion> call, Response<ApiResponseVersion> response) {
                        if (response.isSuccessful()) {
                            boolean needsUpdate = true;
                            ApiResponseVersion initDeviceResponse = response.body();
                            // A successful status with an empty body is handled like a failure.
                            if (initDeviceResponse == null) {
                                if (callbackObject != null) {
                                    ApiCallback2 apiCallback2 = null;
                                    if (callbackObject instanceof ApiCallback2) {
                                        apiCallback2 = (ApiCallback2) callbackObject;
                                        apiCallback2.onError();
                                    }
                                }
                            } else {
                                String latestVersion = initDeviceResponse.last_version;
                                String forceVersion = initDeviceResponse.version;
                                MainApplication.getInstance().versionName = latestVersion;
                                // compareVersions returns 1 only when the installed version is
                                // strictly lower, so compCheck means a newer version exists.
                                // Example: installed "1.2.0" against last_version "1.10" gives 1
                                // and compCheck true; an equal or newer install gives false.
                                int check = compareVersions(currentVersion, latestVersion);
                                if (check == 1) {
                                    needsUpdate = true;
                                    String msg = "NEEDS_UPDATE : " + currentVersion + " TO " + latestVersion;

                                } else {
                                    needsUpdate = false;
                                    String msg = "NEEDS_NO_UPDATE : " + currentVersion + " VS " + latestVersion;
                                }
                                initDeviceResponse.compCheck = Boolean.valueOf(needsUpdate);

                                boolean needsUpdateForce = true;
                                // The same comparison against the response's version field sets
                                // compCheckForce. Installed "1.2" against version "1.3" makes it
                                // true, and against "1.2.0" makes it false.
                                check = compareVersions(currentVersion, forceVersion);
                                if (check == 1) {
                                    needsUpdateForce = true;
                                    String msg = "NEEDS_UPDATE(FORCE) : " + currentVersion + " TO " + forceVersion;
                                } else {
                                    needsUpdateForce = false;
                                    String msg = "NEEDS_NO_UPDATE(FORCE) : " + currentVersion + " VS " + forceVersion;
                                }
                                initDeviceResponse.compCheckForce = Boolean.valueOf(needsUpdateForce);

                                // A forced update needs both force_yn equal to "1" and an
                                // installed version below the forced version. With force_yn "1"
                                // but an install already at or above version, isForceUpdate stays
                                // false.
                                boolean isForce = false;
                                if ("1".equals(initDeviceResponse.force_yn)) {    // 강제 업데이트
                                    if (initDeviceResponse.compCheckForce) {
                                        isForce = true;
                                    }
                                }
                                initDeviceResponse.isForceUpdate = isForce;

                                // Stores true when the install is at or above last_version, and
                                // the value is written before the callback runs.
                                AppPreferences.getInstance().putBoolean("app_recent_version_yn", !initDeviceResponse.compCheck);

                                if (callbackObject != null) {
                                    callbackObject.onSuccess(initDeviceResponse);
                                }
                            }
                        } else {
                            // A non-2xx status reaches the caller only through
                            // ApiCallback2.onError.
                            int code = response.code();
                            String msg = "FAIL: initDevice: " + response.errorBody().toString();
                            if (callbackObject != null) {
                                ApiCallback2 apiCallback2 = null;
                                if (callbackObject instanceof ApiCallback2) {
                                    apiCallback2 = (ApiCallback2) callbackObject;
                                    apiCallback2.onError();
                                }
                            }
                        }

                    }

                    // Network or conversion failures are also reported only through
                    // ApiCallback2.onError, and the Throwable is not passed on.
                    @Override
                    public void onFailure(Call<ApiResponseVersion> call, Throwable t) {
                        if (callbackObject != null) {
                            ApiCallback2 apiCallback2 = null;
                            if (callbackObject instanceof ApiCallback2) {
                                apiCallback2 = (ApiCallback2) callbackObject;
                                apiCallback2.onError();
                            }
                        }
                    }
                });
    }
}
