package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One answer of a topic vote, with its count and share of the votes once the vote is counted.
 */
public class TopicVoteOption {
    @SerializedName("id")
    public long id;
    @SerializedName("title")
    public String title;
    @SerializedName("vote_count")
    public int voteCount;
    /** Share of the votes, 0 to 100. */
    @SerializedName("vote_percent")
    public float votePercent;
    /** 1 when the user chose this option. */
    @SerializedName("vote_status")
    public int voteStatus;
    @SerializedName("is_selected")
    public boolean isSelected;

    public float getRate() {
        return votePercent;
    }

    public String getPercentText() {
        return Math.round(votePercent) + "%";
    }
}
