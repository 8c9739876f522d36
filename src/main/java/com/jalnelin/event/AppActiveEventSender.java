/*
 * Keeps a launch time and a listener list as static state; sendAppActiveEvent logs app_active with
 * the source and launch time, then calls every registered listener in order.
 */
package com.jalnelin.event;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ss.android.framework.retrofit.AppLogSender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends the "app active" event with the last launch time, then tells the listeners it was sent. */
public final class AppActiveEventSender {
    /**
     * Copy-on-write lets a listener register while a send iterates; a listener added twice is
     * called twice.
     */
    private static final List<EventSendListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a send on another thread sees the latest mark; it stays 0 until
     * markAppLaunchTime runs.
     */
    private static volatile long sLaunchTime;

    private AppActiveEventSender() {
    }

    public interface EventSendListener {
        void onSend();
    }

    public static void registerListener(EventSendListener listener) {
        sListeners.add(listener);
    }

    public static void markAppLaunchTime(long launchTime) {
        sLaunchTime = launchTime;
    }

    public static void sendAppActiveEvent(Context context, String source) {
        JsonObject params = new JsonObject();
        params.addProperty("source", source);
        params.addProperty("launch_time", sLaunchTime);
        AppLogSender.send("app_active", params);
        for (EventSendListener listener : sListeners) {
            listener.onSend();
        }
    }
}
