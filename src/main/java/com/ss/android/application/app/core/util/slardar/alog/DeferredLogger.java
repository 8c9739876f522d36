package com.ss.android.application.app.core.util.slardar.alog;

import com.ss.android.agilelogger.AgileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * alog初始化之前的日志先缓存起来，初始化完成后再统一输出到alog
 */
public class DeferredLogger {
  /**
   * Grows without limit until flushPendingLogs and keeps the order of calls.
   */
  private static List<PendingLog> pendingLogs = new ArrayList<>();

  private static boolean flushed;

  public static void verbose(String tag, String msg) {
    // Checked on every call. Once the flag is true, messages skip the queue.
    if (!AlogInit.loggingEnabled) {
      enqueue("v", tag, msg);
    } else {
      AgileLog.verbose(tag, msg);
    }
  }

  public static void debug(String tag, String msg) {
    if (!AlogInit.loggingEnabled) {
      enqueue("d", tag, msg);
    } else {
      AgileLog.debug(tag, msg);
    }
  }

  public static void info(String tag, String msg) {
    if (!AlogInit.loggingEnabled) {
      enqueue("i", tag, msg);
    } else {
      AgileLog.info(tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    if (!AlogInit.loggingEnabled) {
      enqueue("w", tag, msg);
    } else {
      AgileLog.warn(tag, msg);
    }
  }

  public static void error(String tag, String msg) {
    if (!AlogInit.loggingEnabled) {
      enqueue("e", tag, msg);
    } else {
      AgileLog.error(tag, msg);
    }
  }

  /**
   * Writes queued entries in order, then empties the queue. Entries with an unknown level are
   * dropped. AgileLog must already be initialized.
   */
  public static synchronized void flushPendingLogs() {
    PendingLog pl;
    for (int i = 0; i < pendingLogs.size(); i++) {
      pl = pendingLogs.get(i);
      if ("v".equals(pl.level)) {
        AgileLog.verbose(pl.tag, pl.message);
      } else if ("d".equals(pl.level)) {
        AgileLog.debug(pl.tag, pl.message);
      } else if ("i".equals(pl.level)) {
        AgileLog.info(pl.tag, pl.message);
      } else if ("w".equals(pl.level)) {
        AgileLog.warn(pl.tag, pl.message);
      } else if ("e".equals(pl.level)) {
        AgileLog.error(pl.tag, pl.message);
      }
    }
    pendingLogs.clear();
    flushed = true;
  }

  private static synchronized void enqueue(String level, String tag, String message) {
    PendingLog pl = new PendingLog();
    pl.level = level;
    pl.tag = tag;
    pl.message = message;
    pendingLogs.add(pl);
    if (flushed) {
      flushPendingLogs();
    }
  }

  static class PendingLog {
    String level;
    String tag;
    String message;
  }
}
