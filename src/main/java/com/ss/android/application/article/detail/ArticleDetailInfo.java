package com.ss.android.application.article.detail;

/** Counts and the user's state of an article as the info request returns them; -1 counts are unknown. */
public class ArticleDetailInfo {
    public final long groupId;
    public final long itemId;
    public boolean userDigg;
    public boolean userBury;
    public int diggCount = -1;
    public int buryCount = -1;
    public String shareUrl;
    public String displayUrl;
    public String displayTitle;

    public ArticleDetailInfo(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
