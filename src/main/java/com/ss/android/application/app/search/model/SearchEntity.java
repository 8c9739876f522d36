/*
 * Gson-mapped holders whose JSON keys come from their @SerializedName annotations. SearchTrending
 * wraps a list of HotWord entries plus a lines count, and SuggestionResult wraps a list of
 * SearchSuggestion entries. Only HotWord implements Serializable.
 */
package com.ss.android.application.app.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The search API's payloads: trending words and query suggestions.
 */
public class SearchEntity {
    public static class SearchTrending {
        @SerializedName("hot_words")
        public List<HotWord> hotWords;
        @SerializedName("lines")
        public int lines;

        public static class HotWord implements Serializable {
            @SerializedName("query")
            public String query;
            @SerializedName("type")
            public String type;
            @SerializedName("attribute")
            public String attribute;
        }
    }

    public static class SearchSuggestion {
        @SerializedName("key_word")
        public String keyWord;
        /**
         * start and end are plain ints taken from the payload as they come.
         */
        @SerializedName("start")
        public int start;
        @SerializedName("end")
        public int end;
    }

    public static class SuggestionResult {
        @SerializedName("suggestions")
        public ArrayList<SearchSuggestion> suggestions;
    }
}
