/*
 * Saves each app crash to a local Room table as it happens and later sends the saved crashes as
 * statistic events. `start` puts a listener on the shared `CrashHandler`. On each crash,
 * `recordCrash` builds a `CrashEvent`, asks `CrashEvent.isFiltered` whether to skip it, and
 * inserts a matching `CrashRecord`. `reportStoredCrashes` runs on a thread-pool task: it reads
 * every row, empties the table, then sends one event per row through `StatisticManager`. One
 * instance is shared through a `SingletonHolder`.
 */
package com.ss.android.application.startprotector;

import android.app.Application;

import com.bytedance.common.utility.LogUtil;
import com.ss.android.application.app.crash.CrashHandler;
import com.ss.android.application.startprotector.model.CrashEvent;
import com.ss.android.application.startprotector.record.CrashRecord;
import com.ss.android.application.startprotector.record.CrashRecordDao;
import com.ss.android.application.startprotector.record.CrashRecordDatabase;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.launch.LaunchMonitor;
import com.ss.android.network.threadpool.ThreadPoolTask;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.app.SingletonHolder;

import java.util.List;

/**
 * 启动保护
 */

public class StartProtector {

    static final String TAG = "a";

    /**
     * The holder builds the instance through `createInstance`, because the constructor is private;
     * `getInstance` returns whatever the holder keeps.
     */
    private static SingletonHolder<StartProtector> instanceHolder =
            new SingletonHolder<StartProtector>() {
                @Override
                protected StartProtector create() {
                    return createInstance();
                }

                protected StartProtector createInstance() {
                    return new StartProtector();
                }
            };

    public static StartProtector getInstance() {
        return instanceHolder.get();
    }

    private StartProtector() {
    }

    public void start(Application application) {
        final CrashHandler crashHandler = CrashHandler.getInstance();
        // `setCrashListener` returns the handler, so the install call chains onto it; the listener
        // is attached before installing, and so it covers the first crash as well.
        crashHandler.setCrashListener((throwable, detail) -> {
            recordCrash(crashHandler, throwable, detail);
        }).install(application);
    }

    /**
     * Runs inside the crash path, so the whole body sits in a catch of `Throwable` and any failure
     * while saving is dropped. `String.valueOf` turns a null throwable into the text "null" rather
     * than throwing. `mPageShown` stores the launch monitor's flag as 1 or 0.
     */
    private static void recordCrash(CrashHandler crashHandler, Throwable e, String detail) {
        try {
            CrashEvent crashInfo = new CrashEvent();
            crashInfo.mStacktrace = detail;
            crashInfo.mTimeStamp = System.currentTimeMillis();
            crashInfo.mErrorMessage = String.valueOf(e);
            crashInfo.mContinueCount = crashHandler.getContinueCount();
            crashInfo.mPageShown = LaunchMonitor.getInstance().pageShown ? 1 : 0;

            // Only events that `isFiltered` rejects are kept out of the database; everything else
            // is inserted at once.
            if (!CrashEvent.isFiltered(crashInfo)) {
                final CrashRecordDatabase db = CrashRecordDatabase.Companion.getInstance();
                final CrashRecordDao dao = db.getCrashRecordDao();
                // `String.valueOf(detail)` turns a null stack trace into "null", because the table
                // declares `stacktrace` NOT NULL.
                final CrashRecord record = new CrashRecord(String.valueOf(e), String.valueOf(detail), crashInfo.mContinueCount, crashInfo.mPageShown);
                dao.insert(record);
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * 上报保存的闪退数据
     */
    public void reportStoredCrashes() {
        new ThreadPoolTask() {

            @Override
            public void run() {
                try {
                    final CrashRecordDao dao = CrashRecordDatabase.Companion.getInstance().getCrashRecordDao();
                    final List<CrashRecord> records = dao.getAll();
                    // With no rows there is nothing to send, so the table is left untouched.
                    if (CollectionUtils.isEmpty(records)) {
                        return;
                    }
                    // The table is emptied before sending, so from here the in-memory list is the
                    // only copy, and a later call will not send these rows again.
                    dao.clearAll();
                    LogUtil.debug(TAG, "[crash] size-->" + records.size());
                    for (int i = 0; i < records.size(); i++) {
                        final CrashRecord crash = records.get(i);
                        LogUtil.debug(TAG, "[crash(" + i + ")] " + records.get(i).getErrorMsg());
                        // Each row is copied field by field into a fresh `CrashEvent`, because the
                        // statistic call takes the event type, not the row type.
                        CrashEvent crashInfo = new CrashEvent();
                        crashInfo.mTimeStamp = crash.getTimestamp();
                        crashInfo.mStacktrace = crash.getStacktrace();
                        crashInfo.mErrorMessage = crash.getErrorMsg();
                        crashInfo.mContinueCount = crash.getContinueCount();
                        crashInfo.mPageShown = crash.getPageShown();
                        // 上报
                        StatisticManager.sendEvent(crashInfo);
                    }


                } catch (Throwable e) {
                    // Any database or sending failure on this background task goes to
                    // `ErrorReporter` instead of ending the thread.
                    ErrorReporter.report(e);
                }
            }
        }.execute();
    }
}
