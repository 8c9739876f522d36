package com.ss.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages to a listener held weakly.
 */
public class MessageHandler extends Handler {
    public interface ExtraListener {
        void handleMsg(Message msg);
    }

    private final WeakReference<ExtraListener> listener;

    /** Handles messages on the calling thread's looper. */
    public MessageHandler(ExtraListener listener) {
        this(Looper.myLooper(), listener);
    }

    public MessageHandler(Looper looper, ExtraListener listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        ExtraListener extraListener = listener.get();
        if (extraListener != null) {
            extraListener.handleMsg(msg);
        }
    }
}
