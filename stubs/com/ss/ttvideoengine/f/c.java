// Stands in for the vendor video engine's log switch (not served by any registry).
package com.ss.ttvideoengine.f;

public class c {
    public static int logLevel;

    public static void a(int enable, int level) {
        logLevel = enable == 0 ? 0 : level;
    }
}
