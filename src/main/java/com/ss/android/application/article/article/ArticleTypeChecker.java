package com.ss.android.application.article.article;

/** Groups of list styles. */
public final class ArticleTypeChecker {
    private ArticleTypeChecker() {
    }

    /** Forum, person and profile cards. */
    public static boolean isCardStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_FORUM_CARD_GIF && listStyle <= Article.LIST_STYLE_PROFILE_CARD_VIDEO
                || listStyle == Article.LIST_STYLE_FORUM_CARD_SINGLE_IMAGE || listStyle == Article.LIST_STYLE_PERSON_CARD_SINGLE_IMAGE;
    }

    /** Twitter-like posts of a source. */
    public static boolean isWebStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_KOL_TWITTER_NO_IMAGE && listStyle <= Article.LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE;
    }

    /** Posts of a media account (KOL) and their reposts. */
    public static boolean isMediaStyle(int listStyle) {
        return listStyle >= Article.LIST_STYLE_KOL_NO_IMAGE && listStyle <= Article.LIST_STYLE_REPOSTED_FORUM;
    }
}
