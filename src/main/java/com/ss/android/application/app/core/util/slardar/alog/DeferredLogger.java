/*
 * Buffers log lines in memory until AlogInit marks AgileLog ready, then replays them in order.
 * Each level method checks AlogInit.loggingEnabled and either queues a PendingLog or writes
 * straight to AgileLog. flushPendingLogs replays and clears the queue and then sets flushed. Both
 * queue methods synchronize on the class.
 */
package com.ss.android.application.app.core.util.slardar.alog;

import com.ss.android.agilelogger.AgileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * alog初始化之前的日志先缓存起来，初始化完成后再统一输出到alog
 */
public class DeferredLogger {
  /**
   * Guarded by the class lock; holds lines in arrival order.
   */
  private static List<PendingLog> pendingLogs = new ArrayList<>();

  /**
   * Once true, any later enqueue is replayed at once, covering a caller that read loggingEnabled
   * as false just before it changed.
   */
  private static boolean flushed;

  public static void verbose(String tag, String msg) {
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

  public static synchronized void flushPendingLogs() {
    PendingLog pendingLog;
    for (int i = 0; i < pendingLogs.size(); i++) {
      pendingLog = pendingLogs.get(i);
      // The level codes match those passed by the public methods; any other code is dropped
      // without output.
      if ("v".equals(pendingLog.level)) {
        AgileLog.verbose(pendingLog.tag, pendingLog.message);
      } else if ("d".equals(pendingLog.level)) {
        AgileLog.debug(pendingLog.tag, pendingLog.message);
      } else if ("i".equals(pendingLog.level)) {
        AgileLog.info(pendingLog.tag, pendingLog.message);
      } else if ("w".equals(pendingLog.level)) {
        AgileLog.warn(pendingLog.tag, pendingLog.message);
      } else if ("e".equals(pendingLog.level)) {
        AgileLog.error(pendingLog.tag, pendingLog.message);
      }
    }
    // Clearing after the loop keeps each line from being written twice.
    pendingLogs.clear();
    flushed = true;
  }

  private static synchronized void enqueue(String level, String tag, String message) {
    PendingLog pendingLog = new PendingLog();
    pendingLog.level = level;
    pendingLog.tag = tag;
    pendingLog.message = message;
    pendingLogs.add(pendingLog);
    if (flushed) {
      flushPendingLogs();
    }
  }

  /**
   * Plain holder for one queued line.
   */
  static class PendingLog {
    String level;
    String tag;
    String message;
  }
}
