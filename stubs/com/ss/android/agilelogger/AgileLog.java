/* Stands in for the maker's file logging library (alog): messages go to android.util.Log and, once
 * init has run, are appended to files in the configured folder (a new file past the per-file size,
 * oldest files dropped past the folder size). */
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class AgileLog {
    private static volatile AlogConfig sConfig;
    private static volatile boolean sDebug;
    private static File sCurrent;

    private AgileLog() {
    }

    public static synchronized void init(AlogConfig config) {
        sConfig = config;
        new File(config.dirPath).mkdirs();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** Frames of this class are skipped when the caller is looked up; nothing else depends on it here. */
    public static void setWrapperClass(String className) {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /** Lines are written as they come, so there is nothing buffered to flush. */
    public static void flush() {
    }

    public static void sync() {
    }

    /** The log files last written between start and end (ms), oldest first. */
    public static synchronized List<String> getLogFiles(long start, long end) {
        List<String> out = new ArrayList<>();
        for (File f : files()) {
            if (f.lastModified() >= start && f.lastModified() <= end) {
                out.add(f.getAbsolutePath());
            }
        }
        return out;
    }

    private static synchronized void write(String level, String tag, String msg) {
        AlogConfig config = sConfig;
        if (config == null) {
            return;
        }
        if (sCurrent == null || sCurrent.length() >= config.perFileSize) {
            sCurrent = new File(config.dirPath, "alog_" + System.currentTimeMillis() + "_" + files().size() + ".log");
        }
        try (FileWriter w = new FileWriter(sCurrent, true)) {
            w.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            return;
        }
        List<File> all = files();
        long total = 0;
        for (File f : all) {
            total += f.length();
        }
        for (int i = 0; total > config.maxDirSize && i < all.size() - 1; i++) {
            total -= all.get(i).length();
            all.get(i).delete();
        }
    }

    private static List<File> files() {
        File[] fs = sConfig == null ? null : new File(sConfig.dirPath).listFiles((d, n) -> n.startsWith("alog_"));
        List<File> list = new ArrayList<>(fs == null ? new ArrayList<>() : Arrays.asList(fs));
        list.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return list;
    }
}
