package com.ss.android.application.article.ad.config2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One API's ad setting from the server: the API type and the ad placement types its requests
 * carry upload info for.
 */
public class AdApiConfig {
    @SerializedName("api_type")
    public String mApiType;
    @SerializedName("contain_placement_types")
    public List<String> mContainPlacementTypes;
}
