package com.ss.android.application.article.share;

/** The names statistics give the share channels. */
public final class ShareChannelNames {
    private ShareChannelNames() {
    }

    public static final class Converter {
        private Converter() {
        }

        /** The statistics name of a share channel type, as the share page names it. */
        public static String getChannelName(int shareChannel) {
            return ShareProxyActivity.getChannelName(shareChannel);
        }
    }
}
