/*
 * Maps a push payload's JSON keys onto public fields with Gson. The whole model is handed to
 * StyleFactory, and MessageShowHandler also reads the id, title, text, URLs and open link. The
 * class has a no-argument constructor, so keys missing from the payload leave the initializers in
 * place: text stays empty, abstract_line_num stays 1 and the three colours stay Integer.MAX_VALUE.
 */
package com.ss.android.application.app.notify.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One push message as shown in the notification bar: its text, images, style switches and the deep
 * link it opens. Colours are Integer.MAX_VALUE when the message sets none.
 */
public class NotificationModel {
    /**
     * Serves as both the notification id and its tap intent's request code, so two messages with
     * the same id replace each other.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("text")
    public String text = "";
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("large_image_url")
    public String largeImageUrl;
    @SerializedName("avatar_url")
    public String mAvatarUrl;
    @SerializedName("show_large_image")
    public boolean showLargeImage;
    @SerializedName("show_origin_scale_image")
    public boolean showOriginScaleImage;
    @SerializedName("show_video_style")
    public boolean showVideoStyle;
    @SerializedName("is_video")
    public boolean isVideo;
    @SerializedName("video_duration")
    public int videoDuration;
    @SerializedName("disable_small_logo_icon")
    public boolean disableSmallLogoIcon;
    @SerializedName("abstract")
    public String mAbstract;
    @SerializedName("show_abstract")
    public int mShowAbstract;
    @SerializedName("abstract_line_num")
    public int mAbstractLineNum = 1;
    @SerializedName("content_text_size")
    public int mCustomContentTextSize;
    @SerializedName("small_image_large_style")
    public int mSmallImageLargeStyle;
    @SerializedName("push_style")
    public int mPushStyle;
    @SerializedName("bg_color")
    public int bgColor = Integer.MAX_VALUE;
    @SerializedName("title_color")
    public int titleColor = Integer.MAX_VALUE;
    @SerializedName("text_color")
    public int textColor = Integer.MAX_VALUE;

    /**
     * Makes a new Gson on each call; a malformed payload throws JsonSyntaxException.
     */
    public static NotificationModel fromJson(String json) {
        return new Gson().fromJson(json, NotificationModel.class);
    }
}
