package com.ss.android.network.api;

import org.json.JSONObject;

/**
 * A background thread that calls the API. A reply counts as successful when its "message" is
 * "success".
 */
public abstract class AbsApiThread extends Thread {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private volatile boolean canceled;
    private volatile Thread worker;

    protected AbsApiThread() {
        super("AbsApiThread");
    }

    protected AbsApiThread(String name) {
        super(name);
    }

    protected AbsApiThread(String name, Priority priority) {
        super(name);
        setPriority(priority == Priority.HIGH || priority == Priority.IMMEDIATE ? MAX_PRIORITY
                : priority == Priority.LOW ? MIN_PRIORITY : NORM_PRIORITY);
    }

    protected AbsApiThread(Priority priority) {
        this("AbsApiThread", priority);
    }

    /** Whether this query may be answered from local data first (run4Local); none may by default. */
    public boolean needTryLocal() {
        return false;
    }

    /** Answers from local data, on the worker thread before run; true when it did, and then run is skipped. */
    public boolean run4Local() {
        return false;
    }

    /** Starts the work on its own thread; a query that needTryLocal tries run4Local there first and runs only when that found nothing. */
    @Override
    public synchronized void start() {
        if (!needTryLocal()) {
            if (canceled) {
                return;
            }
            worker = this;
            super.start();
            return;
        }
        Thread thread = new Thread(() -> {
            if (!canceled && !run4Local() && !canceled) {
                run();
            }
        }, getName());
        thread.setPriority(getPriority());
        worker = thread;
        thread.start();
    }

    /** Asks the work to stop: a query not begun yet is not run, and its thread is interrupted. */
    public void cancel() {
        canceled = true;
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** A flag the server sends as true/false, 1/0 or their text; def when missing or anything else. */
    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        Object value = json != null ? json.opt(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return def;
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
