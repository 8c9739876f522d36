// Stands in for the vendor video engine's playback event log (not served by any registry):
// the engine adds one event per finished play; the listener is told and pops them.
package com.ss.ttvideoengine.log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private JSONArray mEvents = new JSONArray();
    private c mListener;

    public void setListener(c listener) {
        mListener = listener;
    }

    public void addEvent(JSONObject event) {
        synchronized (this) {
            mEvents.put(event);
        }
        if (mListener != null) {
            mListener.a();
        }
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray events = mEvents;
        mEvents = new JSONArray();
        return events;
    }
}
