// Stand-in for the live player's VideoLiveManager (ByteDance's live player SDK, not to be had): only the members
// LLASHSwitchController calls. It plays no stream; it keeps the options it is given and the switch results it is handed.
package com.ss.videoarch.liveplayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoLiveManager {
    /** The real player sets this when it renders its first frame; here whoever plays the player sets it. */
    public boolean firstLiveFrame;
    public final Map<Integer, String> stringOptions = new HashMap<>();
    public final Map<Integer, Long> longOptions = new HashMap<>();
    /** Session and report of each performed switch, in the order handed over. */
    public final List<String> performedSessions = new ArrayList<>();
    public final List<JSONObject> performedReports = new ArrayList<>();

    public boolean haveFirstLiveFrame() {
        return firstLiveFrame;
    }

    public void setStringOption(int key, String value) {
        stringOptions.put(key, value);
    }

    public void setLongOption(int key, long value) {
        longOptions.put(key, value);
    }

    public void handleLLASHSwitchPerformed(String sessionId, JSONObject reportInfo) {
        performedSessions.add(sessionId);
        performedReports.add(reportInfo);
    }
}
