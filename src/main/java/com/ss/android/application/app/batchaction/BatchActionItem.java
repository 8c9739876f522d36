package com.ss.android.application.app.batchaction;

/** An action on an item that failed to reach the server and waits to be sent again. */
public class BatchActionItem {
    public final String action;
    public final long id;
    public final int actionType;
    public final long time;
    public final String extra;

    public BatchActionItem(String action, long id, int actionType, long time, String extra) {
        this.action = action;
        this.id = id;
        this.actionType = actionType;
        this.time = time;
        this.extra = extra;
    }
}
