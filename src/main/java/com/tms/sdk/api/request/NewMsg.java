/*
 * Synchronises the server's message list into the local database through newMsg.m, then answers
 * from local queries. Every request ends in the six-argument request. It remembers its arguments,
 * posts them and, on "000", stores the page of messages and group summaries. A full page triggers
 * the next page with the same arguments, so the caller hears back only once isComplete is set. The
 * Callback overloads always sync all groups from page 1 with 20 rows, then filter locally by
 * group, read flag or page.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.tms.sdk.TMS;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsg extends BaseRequest {

    /**
     * Group code sent when no particular group is wanted; existing messages of type "H" or "L" are
     * also moved to this code.
     */
    public static final String SELECT_ALL_MSG_GRP_CD = "-1";
    public static final int DEFAULT_MSG_PER_PAGE = 20;
    /**
     * Arguments of the sync in progress, kept so requiredResultProc can ask for the next page. A
     * second request on the same instance before the first finishes overwrites them.
     */
    private String pType;
    private String pReqUserMsgId;
    private String pMsgGrpCode;
    private String pPageNum;
    private String pPageSize;
    /**
     * Cleared at the start of each page request. It is set to true only by a non-"000" code, an
     * empty msgs array, or a page shorter than the page size, and the caller's callback waits for
     * it.
     */
    private boolean isComplete;
    private APIManager.APICallback pApiCallback;

    public interface Callback {
        void response(APIResult result, ArrayList<Msg> msg);
    }

    public NewMsg(Context context) {
        super(context);
    }

    public void request(final APIManager.APICallback callback) {
        request(SELECT_ALL_MSG_GRP_CD, 1, DEFAULT_MSG_PER_PAGE, callback);
    }

    /**
     * The server sync covers all groups; the returned list comes from findAllMsgs after the local
     * database has been updated.
     */
    public void request(final Callback callback) {

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findAllMsgs());
            }
        });
    }


    /**
     * pageNum and pageSize shape only the local query, while the server fetch still uses page 1 of
     * 20. A pageNum below 1 or a negative pageSize returns without any request or callback.
     */
    public void request(final int pageNum, final int pageSize, final Callback callback) {

        if (pageNum < 1) {
            CLog.w("pageNum must bigger than 0");
            return;
        }

        if (pageSize < 0) {
            CLog.w("pageSize must bigger than -1");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsPerPage(pageNum, pageSize));
            }
        });
    }

    public void request(final String groupCode, final APIManager.APICallback callback) {
        request(groupCode, 1, DEFAULT_MSG_PER_PAGE, callback);
    }

    /**
     * An empty group code returns silently; otherwise all groups are synced and
     * findMsgsByMsgGrpCode filters locally.
     */
    public void request(final String msgGrpCode, final Callback callback) {

        if (TextUtils.isEmpty(msgGrpCode)) {
            CLog.w("msgGrpCode is empty");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsByMsgGrpCode(msgGrpCode));
            }
        });
    }

    public void request(final String msgGrpCode, final int pageNum, final int pageSize, final Callback callback) {

        if (TextUtils.isEmpty(msgGrpCode)) {
            CLog.w("msgGrpCode is empty");
            return;
        }

        if (pageNum < 1) {
            CLog.w("pageNum must bigger than 0");
            return;
        }

        if (pageSize < 0) {
            CLog.w("pageSize must bigger than -1");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsWithMsgGrpCodePerPage(msgGrpCode, pageNum, pageSize));
            }
        });
    }

    /**
     * The newest stored user message id picks the request type: "-1" gives "P" and anything else
     * gives "N". The id itself is sent as reqUserMsgId.
     */
    public void request(final String msgGrpCode, final int pageNum, final int pageSize, final APIManager.APICallback callback) {
        String lastUserMsgId = mDB.selectLastUserMsgId();
        request(getType(lastUserMsgId), lastUserMsgId, msgGrpCode, String.valueOf(pageNum), String.valueOf(pageSize), callback);
    }

    /**
     * Same validation as the paged overloads; the readYn filter, group and paging apply only to
     * the local query.
     */
    public void request(final boolean readYn, final String msgGrpCode, final int pageNum, final int pageSize, final Callback callback) {
        if (TextUtils.isEmpty(msgGrpCode)) {
            CLog.w("msgGrpCode is empty");
            return;
        }

        if (pageNum < 1) {
            CLog.w("pageNum must bigger than 0");
            return;
        }

        if (pageSize < 0) {
            CLog.w("pageSize must bigger than -1");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsByReadYNWithMsgGrpCodePerPage(readYn, msgGrpCode, pageNum, pageSize));
            }
        });
    }

    public void request(final boolean readYn, final String msgGrpCode, final Callback callback) {

        if (TextUtils.isEmpty(msgGrpCode)) {
            CLog.w("msgGrpCode is empty");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsByReadYNWithMsgGrpCode(readYn, msgGrpCode));
            }
        });
    }

    public void request(final boolean readYn, final int pageNum, final int pageSize, final Callback callback) {

        if (pageNum < 1) {
            CLog.w("pageNum must bigger than 0");
            return;
        }

        if (pageSize < 0) {
            CLog.w("pageSize must bigger than -1");
            return;
        }

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsByReadYNPerPage(readYn, pageNum, pageSize));
            }
        });
    }


    public void request(final boolean readYn, final Callback callback) {

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult, TMS.getInstance(mContext).findMsgsByReadYN(readYn));
            }
        });

    }

    private String getType(String lastUserMsgId) {
        return lastUserMsgId.equals("-1") ? "P" : "N";
    }

    /**
     * Resets isComplete and records every argument before posting, so the next-page call from
     * requiredResultProc replaces them with the new page number.
     */
    public void request(final String pType, final String pReqUserMsgId, final String pMsgGrpCode, final String pPageNum
            , final String pPageSize, final APIManager.APICallback callback) {

        isComplete = false;

        this.pType = pType;
        this.pReqUserMsgId = pReqUserMsgId;
        this.pMsgGrpCode = pMsgGrpCode;
        this.pPageNum = pPageNum;
        this.pPageSize = pPageSize;
        this.pApiCallback = callback;

        try {

            mApiManager.call("newMsg.m", getParam(pType, pReqUserMsgId, pMsgGrpCode, pPageNum, pPageSize)
                    , new APIManager.APICallback() {

                        @Override
                        public void response(String resultCode, JSONObject resultData) {

                            // On "000" the page is stored and may start the next page, leaving
                            // isComplete false; any other code ends the sync at once.
                            if ("000".equals(resultCode)) {
                                requiredResultProc(resultData);
                            } else {
                                isComplete = true;
                            }

                            // Only the response that finishes the sync gets here with isComplete
                            // true. Expired messages and empty groups are then purged, and the
                            // caller receives that last reply's code and data. With a null
                            // callback, neither the purge nor a response happens.
                            if (callback != null && isComplete) {
                                mDB.deleteExpireMsg();
                                mDB.deleteEmptyMsgGrp();

                                callback.response(resultCode, resultData);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Request body: type, reqUserMsgId and msgGrpCd at top level, with page and row nested in
     * pageInfo, all as strings. A JSONException returns null.
     */
    public JSONObject getParam(String type, String reqUserMsgId, String msgGrpCd, String page, String row) {

        JSONObject parameter;
        try {
            parameter = new JSONObject();
            parameter.put("type", type);
            parameter.put("reqUserMsgId", reqUserMsgId);
            parameter.put("msgGrpCd", msgGrpCd);

            JSONObject pageInfo = new JSONObject();
            pageInfo.put("page", page);
            pageInfo.put("row", row);

            parameter.put("pageInfo", pageInfo);
        } catch (JSONException e) {
            return null;
        }
        return parameter;
    }

    /**
     * Returns false if any parsing or database step throws, leaving isComplete false so the caller
     * is not answered for this page. It returns true otherwise, including for an empty array.
     */
    private boolean requiredResultProc(JSONObject result) {

        int length;

        try {

            HashMap<String, Msg> messageHash = new HashMap<>();

            // max_user_msg_id is overwritten from every successful page before its messages are
            // read.
            DataKeyUtil.setDBKey(mContext, "max_user_msg_id", result.getString("maxUserMsgId"));
            JSONArray msgs = result.getJSONArray("msgs");
            length = msgs.length();
            CLog.i("msgListSize=" + length);

            if (length < 1) {
                isComplete = true;
                return true;
            }

            for (int i = 0; i < length; i++) {
                Msg msg = new Msg(msgs.getJSONObject(i));

                // skip messages that expired before today
                if ((Long.parseLong(msg.expireDate) / 1000000) < (Long.parseLong(DateUtil.getNowDate()) / 1000000)) {
                    // Integer division by 1000000 drops the last six digits, so 12345678999999 and
                    // 12345678000000 both become 12345678 and compare equal. Skipped entries are
                    // neither stored nor grouped, but they still count toward length for paging.
                    continue;
                }

                // A message already stored under its userMsgId is updated in place; types "H" and
                // "L" are moved to group "-1" first.
                if (mDB.selectMsgWhereUserMsgId(msg.userMsgId) != null) {
                    if ("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
                        msg.msgGrpCd = "-1";
                    }
                    mDB.updateMsg(msg);
                } else {
                    // New messages are stored as not deleted. Types "H" and "L" get the msg text
                    // suffix and a group of their own below every existing code. With a smallest
                    // code of 5, the clamp gives 0 and the group becomes "-1"; with -3 it becomes
                    // "-4".
                    msg.delYn = "N";
                    if ("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
                        String userAgent = TMSUtil.getMsgTextSuffix(mContext);
                        if (!StringUtil.isEmpty(userAgent)) {
                            msg.msgText += userAgent;
                        }
                        int minMsgGrpCode = mDB.selectMinMsgCode();
                        minMsgGrpCode = minMsgGrpCode > 0 ? 0 : minMsgGrpCode;
                        msg.msgGrpCd = String.valueOf(minMsgGrpCode - 1);
                        mDB.insertMsgGrp(msg);
                    }

                    mDB.insertMsg(msg);
                }

                // For other types, one message per group is kept as the group's latest. A newcomer
                // replaces the held one only if its regDate is not earlier and its userMsgId is
                // larger: (regDate 100, id 7) loses to (100, 9) but not to (90, 12).
                if (!"H".equals(msg.msgType) && !"L".equals(msg.msgType)) {
                    if (!messageHash.containsKey(msg.msgGrpCd)) {
                        messageHash.put(msg.msgGrpCd, msg);

                    } else if (messageHash.containsKey(msg.msgGrpCd) && Long.parseLong(messageHash.get(msg.msgGrpCd).regDate) <= Long.parseLong(msg.regDate)) {
                        if (Long.parseLong(messageHash.get(msg.msgGrpCd).userMsgId) < Long.parseLong(msg.userMsgId)) {
                            messageHash.put(msg.msgGrpCd, msg);
                        }
                    }
                }
            }

            // Each group seen on this page is refreshed with its chosen message, or inserted when
            // no group row exists yet.
            for (String code : messageHash.keySet()) {
                Msg msg = messageHash.get(code);
                if (mDB.selectMsgGrp(code) != null) {
                    mDB.updateRecentMsgGrp(msg);
                } else {
                    mDB.insertMsgGrp(msg);
                }
            }

        } catch (Exception e) {
            return false;
        }

        try {

            // a full page means more messages may follow: fetch the next page
            if (length >= Integer.parseInt(pPageSize)) {
                // Compares the page's full length, not the stored count: 20 rows on a 20-row page
                // request page pPageNum+1, while 19 rows finish. A non-numeric page value throws
                // here and leaves isComplete false.
                request(pType, pReqUserMsgId, pMsgGrpCode, "" + (Integer.parseInt(pPageNum) + 1), pPageSize, pApiCallback);
            } else {
                isComplete = true;
            }
        } catch (Exception e) {
        }

        return true;
    }
}
