package com.ss.android.application.article.feed;

import com.google.gson.annotations.SerializedName;

/** The preview of a link in a post, as the feed sends it in "url_preview_list". */
public class UrlPreviewModel {
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("source_name")
    public String sourceName;

    /** The url the preview opens. */
    public String getLinkUrl() {
        return url;
    }

    /** The url as shown: without its scheme. */
    public String getDisplayUrl() {
        return url == null ? null : url.replaceFirst("^[a-zA-Z]+://", "");
    }
}
