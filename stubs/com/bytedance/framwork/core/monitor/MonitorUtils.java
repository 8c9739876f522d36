// Stands in for the performance-monitoring SDK's log entry point: a common log (its type, its data
// and extra fields) is kept in memory, the latest first, instead of being uploaded.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class MonitorUtils {
    private static final int MAX_LOGS = 100;
    private static final LinkedList<JSONObject> sLogs = new LinkedList<>();

    private MonitorUtils() {
    }

    public static void monitorCommonLog(String logType, JSONObject data, JSONObject extra) {
        JSONObject log = new JSONObject();
        try {
            log.put("log_type", logType);
            log.put("data", data);
            log.put("extra", extra);
        } catch (org.json.JSONException e) {
            return;
        }
        synchronized (sLogs) {
            sLogs.addFirst(log);
            if (sLogs.size() > MAX_LOGS) {
                sLogs.removeLast();
            }
        }
    }

    public static List<JSONObject> getLogs() {
        synchronized (sLogs) {
            return new ArrayList<>(sLogs);
        }
    }
}
