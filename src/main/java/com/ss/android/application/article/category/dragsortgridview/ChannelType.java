package com.ss.android.application.article.category.dragsortgridview;

/** The kinds of rows of the channel editor; a row's view type is the ordinal. */
public enum ChannelType {
    TYPE_LABEL,
    TYPE_DEFAULT_SELECTED,
    TYPE_CHANEL_MY,
    TYPE_DIVIDER,
    TYPE_CHANNEL_MORE;

    public static ChannelType getCategoryTypeByValue(int value) {
        return values()[value];
    }
}
