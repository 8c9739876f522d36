package com.ss.android.application.article.local;

import com.google.gson.annotations.SerializedName;

/** The body of /api/2/local/city_search: the text typed into the city search. */
public class CitySearchRequest {
    @SerializedName("keyword")
    public String keyword;

    public CitySearchRequest(String keyword) {
        this.keyword = keyword;
    }
}
