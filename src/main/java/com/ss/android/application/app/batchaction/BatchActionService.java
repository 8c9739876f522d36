/*
 * Drains AppCore's queue of failed item actions on one background thread and posts each one as
 * JSON to the comment action URL. Any item whose reply message isn't "success", or whose post
 * throws, is collected and put back in the queue once the drain ends. The single executor is
 * shared by every start, so runs queued on it go one at a time, and release discards it.
 */
package com.ss.android.application.app.batchaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.network.NetworkClient;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the item actions that failed earlier (AppCore's queue) while the main page is up; an
 * action the server still refuses goes back in the queue for the next start.
 */
public class BatchActionService extends Service {
    private static ExecutorService sExecutor;

    /**
     * Made on first use, and made again after release. It is synchronized so that two starts at
     * once can't each make an executor.
     */
    private static synchronized ExecutorService executor() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    /** Stops sending: called when the app exits. */
    public static synchronized void release() {
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        executor().execute(() -> {
            java.util.List<BatchActionItem> failed = new java.util.ArrayList<>();
            BatchActionItem item;
            while ((item = AppCore.getInstance().pollBatchAction()) != null) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("action", item.action);
                    body.put("comment_id", item.id);
                    body.put("action_time", item.time);
                    String resp = NetworkClient.getInstance().post(BatchActionHelper.URL_COMMENT_ACTION, body.toString(), null);
                    // Any other message counts as failed. A reply that isn't JSON throws and is
                    // caught below.
                    if (!"success".equals(new JSONObject(resp).optString("message"))) {
                        failed.add(item);
                    }
                } catch (Exception e) {
                    failed.add(item);
                }
            }
            // Failed items are re-queued only after the drain ends. Adding them inside the loop
            // would let pollBatchAction hand them straight back, so a refused item could be
            // retried without end.
            for (BatchActionItem f : failed) {
                AppCore.getInstance().addBatchAction(f);
            }
            // This stops the service only if no newer start has come in since this one.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
