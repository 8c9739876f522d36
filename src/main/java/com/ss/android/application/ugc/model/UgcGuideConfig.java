/*
 * Gson model for the bottom-tab guide config stored in UgcGuideSettings.ugcTabTipsGuide; each
 * field reads the JSON key in its annotation, and the Integer fields stay null when their key is
 * absent.
 */
package com.ss.android.application.ugc.model;

import com.google.gson.annotations.SerializedName;

public class UgcGuideConfig {
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("duration")
    public Integer duration;
    @SerializedName("times")
    public Integer times;
}
