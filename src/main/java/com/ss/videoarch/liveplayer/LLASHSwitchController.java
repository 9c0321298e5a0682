/*
 * Keeps a newest-first linked chain of bitrate switch requests for one player and passes them to a
 * VideoLiveManager. updateTargetBitrate pushes a request onto the head, picks the session id it
 * binds to, and sends the query string and packed bitrate as options 209 and 210.
 * onLLASHSwitchPerformed takes a JSON result, finishes the matching request and every older
 * pending one, and hands the session id and merged report info back to the manager.
 * getCurrentBitrate reads the newest finished request and getTargetBitrate reads the head. Every
 * public method is synchronized on the controller, because all of them read or rewrite the shared
 * head mLatestSwitch.
 */
package com.ss.videoarch.liveplayer;

import com.ss.videoarch.liveplayer.log.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LLASHSwitchController {
    private static final String TAG = "LLASHSwitchController";
    /**
     * Head of the chain, newest first. Null means nothing is recorded, either before the first
     * update or after removeAll.
     */
    private LLASHSwitch mLatestSwitch = null;

    /**
     * One switch request. It stays pending until onFinished is called, which gets a null result
     * when the request is finished without its own report.
     */
    private static class LLASHSwitch {
        private JSONObject mSwitchResult = null;
        private String mSessionId = null;
        private long mIdentifier = 0;
        public LLASHSwitch previousSwitch = null;
        private boolean mFinished = false;
        private int mTargetBitrate = -1;
        private String mQuery = null;
        private JSONObject mExtraReportInfo;

        public LLASHSwitch(long identifier, int targetBitrate, String query,
                           JSONObject extraReportInfo) {
            mIdentifier = identifier;
            mTargetBitrate = targetBitrate;
            mQuery = query;
            mExtraReportInfo = extraReportInfo;
        }

        /**
         * A null session id is ignored, so any id bound earlier is kept.
         */
        public void bindToSession(String sessionId) {
            if (sessionId == null) {
                return;
            }
            mSessionId = sessionId;
        }

        public void onFinished(JSONObject result) {
            mSwitchResult = result;
            mFinished = true;
        }

        public long getIdentifier() {
            return mIdentifier;
        }

        public int getTargetBitrate() {
            return mTargetBitrate;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public String getQuery() {
            return mQuery;
        }

        // extra report info merged with the switch result
        public JSONObject getReportInfo() {
            // When both objects exist, their JSON texts are joined and the seam "}{" becomes ",",
            // so {"a":1} and {"b":2} give {"a":1,"b":2}. A parse failure is printed and leaves the
            // result null.
            JSONObject reportInfo = null;
            if (mExtraReportInfo != null && mSwitchResult != null) {
                String result = mExtraReportInfo.toString() + mSwitchResult.toString();
                result = result.replace("}{", ",");
                try {
                    reportInfo = new JSONObject(result);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else if (mExtraReportInfo != null ) {
                reportInfo = mExtraReportInfo;
            }
            else if (mSwitchResult != null) {
                reportInfo = mSwitchResult;
            }

            return reportInfo;
        }

        public boolean isEqualTo(LLASHSwitch o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }
            // Bitrates count as equal unless both are positive and differ, so -1 matches 500.
            // Queries match when both are non-null and equal, or when both are the same reference,
            // which includes both null.
            boolean bitrateEqual =
                    !(this.mTargetBitrate > 0 && o.getTargetBitrate() > 0 &&
                            this.mTargetBitrate != o.getTargetBitrate());
            boolean queryEqual = (this.mQuery != null && o.getQuery() != null &&
                    this.mQuery.equals(o.getQuery())) || (this.mQuery == o.getQuery());
            return bitrateEqual && queryEqual;
        }

        public boolean isFinished() {
            return mFinished;
        }

        @Override
        public String toString(){
            String info = "(";
            info += mIdentifier + ", ";
            info += mTargetBitrate + ", ";
            info += mFinished + ", ";
            info += mQuery + ")";
            return info;
        }
    }

    /**
     * Walks from the head to the first finished request and returns its bitrate. Returns -1 when
     * no request has finished.
     */
    public synchronized int getCurrentBitrate() {
        LLASHSwitch currentSwitch = mLatestSwitch;
        while (currentSwitch != null) {
            if (currentSwitch.isFinished()) {
                break;
            }
            currentSwitch = currentSwitch.previousSwitch;
        }
        if (currentSwitch != null) {
            return currentSwitch.getTargetBitrate();
        }
        return -1;
    }

    public synchronized int getTargetBitrate() {
        if (mLatestSwitch != null) {
            return mLatestSwitch.getTargetBitrate();
        }
        return -1;
    }

    public synchronized void updateTargetBitrate(VideoLiveManager videoLiveManager,
                                                 long identifier, int targetBitrate,
                                                 String query, String sessionId,
                                                 JSONObject extraInfo) {
        if (videoLiveManager == null) {
            return;
        }
        // before the first frame, the first switch is treated as already finished
        if (videoLiveManager.haveFirstLiveFrame() == false && mLatestSwitch == null) {
            LLASHSwitch firstSwitch = new LLASHSwitch(identifier, targetBitrate, query,extraInfo);
            firstSwitch.bindToSession(sessionId);
            firstSwitch.onFinished(null);
            mLatestSwitch = firstSwitch;
            return;
        }

        LLASHSwitch currentSwitch = new LLASHSwitch(identifier, targetBitrate, query,extraInfo);

        // Links the new request in front of the old head, so older requests stay reachable through
        // previousSwitch.
        currentSwitch.previousSwitch = mLatestSwitch;
        mLatestSwitch = currentSwitch;

        MyLog.i(TAG, videoLiveManager + " did update latest switch info, targetBitrate: " +
                targetBitrate + ", identifier: " + identifier + ", query: " + query +
                ", sdkInfo: " + extraInfo);
        String finalSessionId = sessionId;
        // Finds the newest finished request, which is the one already in effect.
        currentSwitch = mLatestSwitch;
        while (currentSwitch != null) {
            if (currentSwitch.isFinished()) {
                break;
            }
            currentSwitch = currentSwitch.previousSwitch;
        }
        // When the new target matches the request already in effect, the new request reuses that
        // request's session id. When that id is null, the caller's sessionId is kept.
        if (currentSwitch != null && currentSwitch.isEqualTo(mLatestSwitch)) {
            MyLog.i(TAG, videoLiveManager + " waiting switch actions will be ignored, " +
                    "latest finished switch identifier: " + currentSwitch.getIdentifier() +
                    ", targetBitrate: " + currentSwitch.getTargetBitrate());
            finalSessionId = currentSwitch.getSessionId();
        }
        if (finalSessionId != null) {
            sessionId = finalSessionId;
        }
        mLatestSwitch.bindToSession(sessionId);

        // With session "s1" and query "a=b" this gives "_session_id=s1&a=b". An empty or null
        // query leaves only the session part.
        String queryString = "_session_id=" + mLatestSwitch.getSessionId();
        if (mLatestSwitch.getQuery() !=null && mLatestSwitch.getQuery().length() > 0) {
            queryString += "&";
            queryString += mLatestSwitch.getQuery();
        }
        videoLiveManager.setStringOption(209, queryString);
        // target bitrate in the high 32 bits, identifier in the low bits
        long fullBitrate = (((long) targetBitrate) << 32) | identifier;
        videoLiveManager.setLongOption(210, fullBitrate);

        MyLog.i(TAG, videoLiveManager + " did update llash target bitrate, " +
                "targetBitrate: " + mLatestSwitch.getTargetBitrate() +
                ", identifier: " + mLatestSwitch.getIdentifier() +
                ", sessionId: " + mLatestSwitch.getSessionId() +
                ", query: " + mLatestSwitch.getQuery());
        MyLog.i(TAG, videoLiveManager + " cached switch info: " + generateCachedSwitchInfo(false));
    }

    public synchronized void removeAll(VideoLiveManager videoLiveManager) {
        if (videoLiveManager == null) {
            return;
        }
        mLatestSwitch = null;
        // Zeroing option 210 clears the packed target that updateTargetBitrate sent.
        videoLiveManager.setLongOption(210, 0L);
    }

    public synchronized void onLLASHSwitchPerformed(VideoLiveManager videoLiveManager,
                                                    String result) {
        if (videoLiveManager == null || result == null) {
            return;
        }
        try {
            JSONObject resultObject = new JSONObject(result);
            // getLong throws when "identifier" is missing. The catch below then prints the
            // exception, and the manager is not notified.
            long resultIdentifier = resultObject.getLong("identifier");
            String sessionId = null;
            JSONObject reportInfo = null;
            boolean needCheck = false;
            LLASHSwitch currentSwitch = mLatestSwitch;
            // Requests newer than the match are skipped and stay pending. The match gets the
            // result object, and older pending requests are finished with null. The walk stops at
            // the first finished request. If nothing matches, the manager is still called, with a
            // null session id and null report info.
            while (currentSwitch != null) {
                if (currentSwitch.isFinished()) {
                    break;
                }
                if (currentSwitch.getIdentifier() == resultIdentifier) {
                    needCheck = true;
                }
                if (!needCheck) {
                    currentSwitch = currentSwitch.previousSwitch;
                    continue;
                }
                if (currentSwitch.getIdentifier() == resultIdentifier) {
                    currentSwitch.onFinished(resultObject);
                    reportInfo = currentSwitch.getReportInfo();
                    sessionId = currentSwitch.getSessionId();
                } else {
                    currentSwitch.onFinished(null);
                }

                currentSwitch = currentSwitch.previousSwitch;
            }
            videoLiveManager.handleLLASHSwitchPerformed(sessionId, reportInfo);
            MyLog.i(TAG, videoLiveManager + " did handle llash switch performed, " +
                    "sessionId: " + sessionId + ", reportInfo: " + reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a log string from newest to oldest. With includeFinished false it stops after the
     * first finished request. It ends with "..." when older requests remain past the stopping
     * point, and with the text "null" otherwise.
     */
    private String generateCachedSwitchInfo(boolean includeFinished) {
        String info = "";
        LLASHSwitch currentSwitch = mLatestSwitch;
        while (currentSwitch != null) {
            info += currentSwitch + " -> ";
            if (!includeFinished && currentSwitch.isFinished()) {
                break;
            }
            currentSwitch = currentSwitch.previousSwitch;
        }
        info += (currentSwitch != null && currentSwitch.previousSwitch != null) ? "..." : null;
        return info;
    }
}
