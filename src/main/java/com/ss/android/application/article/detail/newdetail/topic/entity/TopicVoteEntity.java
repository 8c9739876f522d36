package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote of the topic page: its question, whether it is single (1) or multiple choice, its options
 * and whether the user has voted; also the answer of the vote request.
 */
public class TopicVoteEntity {
    @SerializedName("vote_id")
    public long voteId;
    @SerializedName("title")
    public String title;
    @SerializedName("vote_type")
    public int voteType;
    @SerializedName("is_voted")
    public boolean isVoted;
    @SerializedName("options")
    public List<TopicVoteOption> options = new ArrayList<>();
    /** 1 adds a row inviting the user to comment after the options. */
    @SerializedName("comment_guide")
    public int commentGuide;
    @SerializedName("vote_guide_text")
    public String voteGuideText;
    @SerializedName("voted_guide_text")
    public String votedGuideText;

    /** Fills this vote from its JSON; false when the JSON is no vote. */
    public boolean parse(JSONObject json) {
        TopicVoteEntity parsed = GsonProvider.getGson().fromJson(json.toString(), TopicVoteEntity.class);
        if (parsed == null || parsed.voteId == 0 || parsed.options == null) {
            return false;
        }
        voteId = parsed.voteId;
        title = parsed.title;
        voteType = parsed.voteType;
        isVoted = parsed.isVoted;
        options = parsed.options;
        commentGuide = parsed.commentGuide;
        voteGuideText = parsed.voteGuideText;
        votedGuideText = parsed.votedGuideText;
        return true;
    }
}
