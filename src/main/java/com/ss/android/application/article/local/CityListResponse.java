package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of /api/2/local/city_list: a page of cities, the states, and the cities near the location
 * sent (empty when none is, or no location was sent).
 */
public class CityListResponse {
    @Expose
    @SerializedName("cities")
    public List<CityItem> mCities;
    @Expose
    @SerializedName("states")
    public List<CityItem> mStates;
    @Expose
    @SerializedName("top_cities")
    public List<CityItem> mTopCities;
}
