package com.ss.android.lockscreen.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A page of lock screen cells; unlockMode 1 opens the app after unlocking. */
public class FeedResponse {
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("unlock_mode")
    public long unlockMode;
    @SerializedName("data")
    public List<ScreenCell> cells;
    public int cursor;

    /** The given cells followed by the read-more card, with nothing more to load. */
    public static FeedResponse withReadMore(List<ScreenCell> cells) {
        FeedResponse response = new FeedResponse();
        response.cells = cells != null ? new ArrayList<>(cells) : new ArrayList<ScreenCell>();
        ScreenCell readMore = new ScreenCell();
        readMore.type = ScreenCell.Type.ReadMore;
        response.cells.add(readMore);
        return response;
    }
}
