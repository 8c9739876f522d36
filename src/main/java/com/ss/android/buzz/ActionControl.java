package com.ss.android.buzz;

import com.google.gson.annotations.SerializedName;

/** What the server allows on an item; stored under the keys "1" (share) and "2" (repost). */
public class ActionControl {
    @SerializedName("1")
    private boolean shareEnabled = true;
    @SerializedName("2")
    private boolean repostEnabled = true;

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isRepostEnabled() {
        return repostEnabled;
    }

    public void setRepostEnabled(boolean repostEnabled) {
        this.repostEnabled = repostEnabled;
    }
}
