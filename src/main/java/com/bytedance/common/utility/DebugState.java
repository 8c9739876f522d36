package com.bytedance.common.utility;

import com.ss.android.article.pagenewark.AppConfig;

/** Whether this is a debug build. */
public class DebugState {
    public static boolean isDebug() {
        return AppConfig.IS_DEBUG;
    }
}
