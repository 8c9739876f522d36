/*
 * Routes log calls through one lazily built Logger to a Delegate, dropping any call whose level
 * ranks below the configured threshold. The threshold is DEBUG when DebugState reports a debug
 * build and OFF otherwise, and it is set once when the instance is built.
 */
package com.bytedance.ttnet.hostmonitor;

import com.bytedance.common.utility.DebugState;

public class Logger {

    public interface Delegate {
        void info(String tag, String msg);
        void debug(String tag, String msg);
        void error(String tag, String msg, Throwable t);
        void error(String tagName, String msg);
    }

    public enum LogLevel {
        DEBUG, INFO, ERROR, OFF // enum entries are defined in the order of "log importance".
    }

    /**
     * LogLevel compares by declaration order, so a message passes when level.compareTo(message
     * level) <= 0. With level INFO, error passes because INFO comes before ERROR, but debug is
     * dropped. OFF drops all four kinds.
     */
    private LogLevel level = DebugState.isDebug() ? LogLevel.DEBUG : LogLevel.OFF;
    private Delegate delegate = new DefaultLogDelegate();

    private static class SingletonHolder {
        static final Logger instance = new Logger();
    }

    private Logger() { }

    public static void error(String tag, String msg) {
        if (SingletonHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            SingletonHolder.instance.delegate.error(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (SingletonHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            SingletonHolder.instance.delegate.error(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (SingletonHolder.instance.level.compareTo(LogLevel.INFO) <= 0) {
            SingletonHolder.instance.delegate.info(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SingletonHolder.instance.level.compareTo(LogLevel.DEBUG) <= 0) {
            SingletonHolder.instance.delegate.debug(tag, msg);
        }
    }
}
