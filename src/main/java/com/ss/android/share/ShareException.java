package com.ss.android.share;

/**
 * Why a share did not complete: the channel it went to, a code and a message.
 */
public class ShareException extends Exception {
    public static final int APP_NOT_INSTALL = 1;
    public static final int UNEXPECTED_RESULT = 2;
    public static final int NO_VIDEO_SHARE_DOWNLOAD_URL = 3;

    private final int channel;
    private final int code;

    public ShareException(int channel, int code, String message) {
        super(message);
        this.channel = channel;
        this.code = code;
    }

    public int getChannel() {
        return channel;
    }

    public int getCode() {
        return code;
    }
}
