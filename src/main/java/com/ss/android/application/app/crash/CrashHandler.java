/*
 * Installs itself as the process-wide default uncaught-exception handler. On each crash it adds
 * one to a counter in the "crash_handler" preferences, turns the stack trace into a string for the
 * listener, then passes the crash to whichever default handler was installed before it. Until
 * install has run, getContinueCount returns 0 and crashes are not counted.
 */
package com.ss.android.application.app.crash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: counts crashes in a row (kept in prefs), hands each crash with its
 * stack trace to the listener, then to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashListener {
        void onCrash(Throwable throwable, String detail);
    }

    private static final CrashHandler sInstance = new CrashHandler();

    private CrashListener mListener;
    private Thread.UncaughtExceptionHandler mPrevious;
    private SharedPreferences mPrefs;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public CrashHandler setCrashListener(CrashListener listener) {
        mListener = listener;
        return this;
    }

    public void install(Application application) {
        mPrefs = application.getSharedPreferences("crash_handler", Context.MODE_PRIVATE);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This check stops a second install from recording itself as the previous handler, which
        // would make uncaughtException call itself without end.
        if (current != this) {
            mPrevious = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public int getContinueCount() {
        return mPrefs == null ? 0 : mPrefs.getInt("continue_count", 0);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (mPrefs != null) {
            // commit, unlike apply, writes before returning, so the new count is stored before
            // control passes on.
            mPrefs.edit().putInt("continue_count", getContinueCount() + 1).commit();
        }
        StringWriter detail = new StringWriter();
        e.printStackTrace(new PrintWriter(detail));
        if (mListener != null) {
            mListener.onCrash(e, detail.toString());
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
