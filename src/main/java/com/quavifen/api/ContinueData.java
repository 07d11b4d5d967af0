/*
 * Read once from one reply JSON and never changed; Quavifen builds a new one for each reply, and
 * starts from one built on an empty object.
 */
package com.quavifen.api;

import org.json.JSONObject;

/** The queue state of one "wait" reply: place, people behind, expected wait, progress, notices. */
public class ContinueData {
    private final int currentWaitCount;
    private final int currentNextCount;
    private final float currentWaitTimeSecond;
    private final float currentWaitPercent;
    private final int acountNotice;
    private final int updateAcount;

    ContinueData(JSONObject reply) {
        // optInt gives 0 for a missing or unparsable key, so an empty reply reads as all zeros.
        currentWaitCount = reply.optInt("nwait");
        currentNextCount = reply.optInt("nnext");
        // The two floats default to 0 the same way; a wait_time of 12.5 stays 12.5 seconds.
        currentWaitTimeSecond = (float) reply.optDouble("wait_time", 0);
        currentWaitPercent = (float) reply.optDouble("percent", 0);
        acountNotice = reply.optInt("notice");
        updateAcount = reply.optInt("update");
    }

    public int getCurrentWaitCount() { return currentWaitCount; }
    public int getCurrentNextCount() { return currentNextCount; }
    public float getCurrentWaitTimeSecond() { return currentWaitTimeSecond; }
    public float getCurrentWaitPercent() { return currentWaitPercent; }
    public int getAcountNotice() { return acountNotice; }
    public int getUpdateAcount() { return updateAcount; }
}
