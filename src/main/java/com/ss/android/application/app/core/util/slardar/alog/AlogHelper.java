package com.ss.android.application.app.core.util.slardar.alog;

import com.ss.android.agilelogger.AgileLog;

import org.json.JSONObject;

/** The server's custom log commands: {"debug": true|false} switches the file log's debug mode, {"flush": true} writes it out. */
final class AlogHelper {
    private static volatile boolean sInited;

    private AlogHelper() {
    }

    static boolean isInited() {
        return sInited;
    }

    static void init() {
        sInited = true;
    }

    static void handleCommand(JSONObject params) {
        if (params.has("debug")) {
            AgileLog.setDebug(params.optBoolean("debug"));
        }
        if (params.optBoolean("flush")) {
            AgileLog.flush();
            AgileLog.sync();
        }
    }
}
