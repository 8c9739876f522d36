package com.ss.android.share;

import com.google.gson.annotations.SerializedName;

/**
 * The extra share channel the server may put in the share sheet: its title, icon, the app's
 * package that receives the share, and the text shared.
 */
public class ShareContent2 {
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("share_text")
    private String shareText;

    public ShareContent2() {
    }

    public ShareContent2(String title, String iconUrl, String packageName) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShareText() {
        return shareText;
    }
}
