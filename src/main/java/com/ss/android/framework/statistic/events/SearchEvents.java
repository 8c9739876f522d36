package com.ss.android.framework.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The search words events: a module of words shown, each word shown, a word tapped. mRank counts
 * from 1; mSearchSource is where the words were (article_tag for an article's keywords).
 */
public final class SearchEvents {
    private SearchEvents() {
    }

    /** A module of words was shown: mItemNum words of mItemType at module rank mModuleRank. */
    public static class ModuleShow extends StatisticEvent {
        @SerializedName("item_type")
        public String mItemType;
        @SerializedName("item_num")
        public int mItemNum;
        @SerializedName("module_rank")
        public int mModuleRank;
        @SerializedName("query")
        public String mQuery;
        @SerializedName("search_source")
        public String mSearchSource;

        public ModuleShow() {
            super("search_module_show");
        }
    }

    /** A word was shown at rank mRank. */
    public static class WordShow extends StatisticEvent {
        @SerializedName("search_source")
        public String mSearchSource;
        @SerializedName("query")
        public String mQuery;
        @SerializedName("rank")
        public int mRank;
        @SerializedName("search_id")
        public String mSearchId;
        @SerializedName("word_type")
        public String mWordType;
        @SerializedName("word_content")
        public String mWordContent;

        public WordShow() {
            super("search_word_show");
        }
    }

    /** A word at rank mRank was tapped. */
    public static class WordClick extends StatisticEvent {
        @SerializedName("query")
        public String mQuery;
        @SerializedName("search_source")
        public String mSearchSource;
        @SerializedName("rank")
        public int mRank;
        @SerializedName("search_id")
        public String mSearchId;
        @SerializedName("word_content")
        public String mWordContent;
        @SerializedName("word_type")
        public String mWordType;

        public WordClick() {
            super("search_word_click");
        }
    }
}
