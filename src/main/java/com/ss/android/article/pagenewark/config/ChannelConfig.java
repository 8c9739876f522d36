package com.ss.android.article.pagenewark.config;

import com.ss.android.article.pagenewark.AppConfig;

/**
 * The build's channel switches. SUB_CHANNEL is set when the build names a sub channel: its text is
 * "null" (four letters) when there is none.
 */
public final class ChannelConfig {
    public static final boolean SUB_CHANNEL = AppConfig.SUB_CHANNEL != null && !"null".equals(AppConfig.SUB_CHANNEL)
            && !AppConfig.SUB_CHANNEL.isEmpty();

    private ChannelConfig() {
    }
}
