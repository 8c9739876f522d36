package com.ss.android.application.article.detail;

import java.util.List;

/** The keyword tags shown under an article; keywords is null when there are none. */
public class KeywordTags {
    public int maxLines = 1;
    public List<KeywordTag> keywords;

    public static class KeywordTag {
        public String content;
        public String openUrl;
    }
}
