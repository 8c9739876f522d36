/*
 * Carries feed query results, posted as Messages, to a FeedCallback on the handler's thread. The
 * callback is held only weakly, so a pending message does not keep it alive; once it is collected,
 * messages are dropped. what 10 delivers a result with isLocalData true, what 11 delivers it with
 * false, and other codes are ignored.
 */
package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FeedHandler extends Handler{
    private final WeakReference<FeedCallback> listenerRef;
    private final FeedCallback listener;

    /**
     * super() binds to the creating thread's Looper, so this must be built on a thread that has
     * one.
     */
    public FeedHandler(FeedCallback feedCallback) {
        super();
        listenerRef = new WeakReference<>(feedCallback);
        listener = null;
    }

    @Override
    public void handleMessage(Message msg) {
        FeedCallback listenerToCall;
        if (listener != null) {
            listenerToCall = listener;
        } else {
            listenerToCall = listenerRef.get();
        }
        if (listenerToCall == null) {
            return;
        }
        if (msg.what == 10 || msg.what == 11) {
            ArticleQuery query = (ArticleQuery) msg.obj;
            boolean fromLocal = msg.what == 10;
            // A 403 goes to onHttpError and skips onResult.
            if (403 == query.httpStatus) {
                listenerToCall.onHttpError(query.httpStatus);
                return;
            }

            listenerToCall.onResult(fromLocal, query);
        }
    }

}
