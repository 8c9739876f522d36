package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of a user's profile as the server lists it (posts, notifications...).
 */
public class TopTab {
    @SerializedName("id")
    private String id;
    @SerializedName("show_name")
    private String showName;
    @SerializedName("is_default")
    private boolean isDefault;
    /** The page a web tab shows (tabs other than posts and notifications). */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
