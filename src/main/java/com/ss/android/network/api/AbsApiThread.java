package com.ss.android.network.api;

import org.json.JSONObject;

/**
 * A background thread that calls the API. A reply counts as successful when its "message" is
 * "success".
 */
public abstract class AbsApiThread extends Thread {
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    protected AbsApiThread() {
        super("AbsApiThread");
    }

    protected AbsApiThread(String name) {
        super(name);
    }

    protected AbsApiThread(String name, Priority priority) {
        super(name);
        setPriority(priority == Priority.HIGH ? MAX_PRIORITY : priority == Priority.LOW ? MIN_PRIORITY : NORM_PRIORITY);
    }

    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /** A reply that says the signed-in session is no longer valid: data.name "session_expired". */
    public static boolean isSessionExpired(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data != null && "session_expired".equals(data.optString("name"));
    }
}
