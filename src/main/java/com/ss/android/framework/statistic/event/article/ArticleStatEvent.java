package com.ss.android.framework.statistic.event.article;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * An article item's event in a list: the list's event and the article's statistics model combined in,
 * plus the article's own fields below.
 */
public class ArticleStatEvent extends StatisticEvent {
    @SerializedName("enter_from")
    public String mEnterFrom;
    @SerializedName("log_pb")
    public String mLogPb;
    @SerializedName("impr_id")
    public String mImprId;
    @SerializedName("media_id")
    public String mMediaId;
    @SerializedName("article_class")
    public String mArticleClass;
    @SerializedName("article_sub_class")
    public String mArticleSubClass;
}
