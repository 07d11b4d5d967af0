/*
 * Gathers the stored API and private logs for the days DateUtil.diffOfDate counts from a start
 * date to today, packs them into one JSON body, and posts it to collectLog.m. buildLogJson reads
 * the log database one day at a time and send posts the result. On a 000 reply, markSent deletes
 * the sent days and stores today as pref_yesterday. The database and preferences come from the
 * APIManager singleton, so every other request shares them. If no log row exists at all, nothing
 * is sent.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.db.TMSDB;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectLog implements IPMSConsts {

    private APIManager apiManager;
    private PMSDB db;
    private Prefs prefs;

    public CollectLog(Context context) {
        this.apiManager = APIManager.getInstance(context);
        this.db = apiManager.getTmsDb();
        this.prefs = apiManager.getPrefs();
    }

    /**
     * Returns the key with the largest value, or an empty string for an empty map. With <= a later
     * key wins a tie, and HashMap iteration order is unspecified, so the choice among equal values
     * is not fixed.
     */
    private String maxKey(HashMap<String, Long> map) {

        long max = 0;
        String maxKey = "";
        long val;

        Set<String> keys = map.keySet();
        for (String key : keys) {
            val = map.get(key);

            if (max <= val) {
                max = val;
                maxKey = key;
            }
        }

        return maxKey;
    }

    /**
     * Ignores params. Deletes the stored logs one day at a time, starting at the date saved in
     * pref_yesterday and stepping forward diffOfDate times: a difference of 2 deletes the saved
     * date and the day after. An exception returns false and leaves the preferences unchanged.
     */
    private boolean markSent(JSONObject params) {

        try {
            String sendDate = prefs.getString("pref_yesterday");
            String currentDate = DateUtil.getNowDateMo();
            long beforeDays = DateUtil.diffOfDate(sendDate, currentDate);

            for (int i = 0; i < beforeDays; i += 1) {
                db.deleteLog(sendDate);
                sendDate = DateUtil.getTomorrowDate(sendDate);
            }

            // 오늘 날짜 저장
            prefs.putString("pref_yesterday", DateUtil.getNowDateMo());

            prefs.putBoolean("pref_oneday_log", true);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps the larger of the stored value and val, so the map holds the longest gap seen for each
     * key. A new key simply takes val.
     */
    private void updateMax(HashMap<String, Long> map, long val, String key) {
        if (map.containsKey(key)) {
            Long max = Long.valueOf(map.get(key));

            if (val < max) {
                val = max;
            }
        }

        map.put(key, val);
    }

    /**
     * The outer loop runs twice, first for type A rows under apiLogs and then for type P rows
     * under privateLogs. Each pass walks the same days from beginDate and puts one entry per day,
     * keyed by the date string. Returns null when no row of either type exists, or on a
     * JSONException.
     */
    public JSONObject buildLogJson(String beginDate) {

        JSONObject body = null;

        try {
            // key = prefix 키, value = 해당 prefix 키의 시간(발생 빈도)
            HashMap<String, Long> maxItem = new HashMap<String, Long>();
            body = new JSONObject();

            String type = "";
            String endDate = DateUtil.getNowDateMo();
            String day = beginDate;

            long days = DateUtil.diffOfDate(beginDate, endDate);

            Boolean isPushTest = false;

            for (int i = 0; i < 2; i += 1) {

                JSONObject json = new JSONObject();
                JSONObject log = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                StringBuilder logVal = new StringBuilder(1024);
                StringBuilder logKey = new StringBuilder(1024);

                String beforeMin = "000000";
                String before = "-1";
                String beforeHour = "00";
                int idx = 0;
                Cursor cursor = null;

                for (int j = 0; j < days; j += 1) {

                    idx = 0;
                    beforeMin = "000000";
                    before = "-1";
                    beforeHour = "00";
                    logKey.setLength(0);
                    logVal.setLength(0);
                    maxItem.clear();

                    if (i == 0) {
                        cursor = db.selectLog("A", day);
                        type = "apiLogs";
                    } else if (i == 1) {
                        cursor = db.selectLog("P", day);
                        type = "privateLogs";
                    }

                    for (Cursor it = cursor; cursor.moveToNext(); it = cursor) {

                        isPushTest = true;

                        Logs logItem = new Logs(it);

                        // API rows are copied only while api_log_flag is Y. With the flag off,
                        // they still mark the body as non-empty but add nothing.
                        if ("A".equals(logItem.logType) && "Y".equals(prefs.getString("api_log_flag"))) {
                            log.put("time", logItem.time);
                            log.put("api", logItem.api);
                            log.put("param", logItem.param);
                            log.put("result", logItem.result);
                            jsonArray.put(log);
                            log = new JSONObject();

                        } else if ("P".equals(logItem.logType) && "Y".equals(prefs.getString("private_log_flag"))) {

                            // Private rows are grouped by hour, taken from the first two
                            // characters of time, and their privateLog values are concatenated.
                            // The gap since the previous row is credited to the previous row's
                            // value in maxItem, so maxItem records how long each value lasted.
                            String currentMin = logItem.time;

                            String currentHour = currentMin.substring(0, 2);

                            long maxSecond = DateUtil.diffOfTime(beforeMin, currentMin, day);

                            if (currentHour.equals(beforeHour)) {
                                logVal.append(logItem.privateLog);

                                // before is -1 only for the day's first row, which has no earlier
                                // row to credit the gap to.
                                if (!before.equals("-1")) {
                                    updateMax(maxItem, maxSecond, before);
                                }
                            } else if (idx == 0) {
                                logVal.append(logItem.privateLog);
                            } else {

                                // string length 10개 제한
                                String strMax = logVal.toString();

                                // A finished hour keeps only its last 10 characters, so a
                                // 12-character string keeps characters 3 to 12.
                                if (strMax.length() >= 10) {
                                    strMax = strMax.substring(strMax.length() - 10, strMax.length());
                                }

                                // The gap that crosses into the new hour is credited to the old
                                // hour before it is flushed. The old hour's longest-lasting value
                                // then becomes one |-terminated entry of logKey.
                                updateMax(maxItem, maxSecond, before);

                                log.put(beforeHour, strMax);

                                logVal.delete(0, logVal.length());
                                logVal.append(logItem.privateLog);

                                logKey.append(maxKey(maxItem) + "|");
                                maxItem.clear();
                            }

                            // On the cursor's last row, the current hour is flushed the same way.
                            // S gets the per-hour keys with the trailing separator cut off: hours
                            // 09 and 10 with winners x and y give x|y.
                            if ((it.getCount() - 1) == idx) {

                                // string length 10개 제한
                                String strMax = logVal.toString();

                                if (strMax.length() >= 10) {
                                    strMax = strMax.substring(strMax.length() - 10, strMax.length());
                                }

                                logKey.append(maxKey(maxItem) + "|");

                                log.put(currentHour, strMax);
                                log.put("S", logKey.toString().substring(0, (logKey.length() - 1)));
                            }
                            before = logItem.privateLog;

                            idx += 1;

                            beforeHour = currentHour;
                            beforeMin = currentMin;

                        }
                    }

                    cursor.close();

                    // The A pass stores jsonArray under the day. The P pass stores the hour map
                    // and starts a new one for the next day.
                    if (i == 0) {
                        json.put(day, jsonArray);
                        day = DateUtil.getTomorrowDate(day);
                    } else if (i == 1) {
                        json.put(day, log);
                        log = new JSONObject();
                        day = DateUtil.getTomorrowDate(day);
                    }

                }

                body.put(type, json);
                day = beginDate;

            }

            if (!isPushTest) {
                body = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            body = null;
        }

        return body;
    }

    /**
     * When buildLogJson returns null, nothing is sent and the callback never runs. On 000,
     * markSent runs before the caller's callback, and every reply code reaches that callback.
     */
    public void send(final String beginDate, final APIManager.APICallback callback) {

        try {
            JSONObject sendParam = buildLogJson(beginDate);

            if (sendParam == null) {
                return;
            }

            apiManager.call("collectLog.m", sendParam,
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject params) {
                            if ("000".equals(code)) {
                                markSent(params);
                            }
                            if (callback != null) {
                                callback.response(code, params);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
