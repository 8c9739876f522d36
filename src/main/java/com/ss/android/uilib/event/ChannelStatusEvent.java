package com.ss.android.uilib.event;

/** A channel's status tip: shown with its text, or cleared (show false, text null). */
public class ChannelStatusEvent {
    public final int channelType;
    public final boolean show;
    public final String text;

    public ChannelStatusEvent(int channelType, boolean show, String text) {
        this.channelType = channelType;
        this.show = show;
        this.text = text;
    }
}
