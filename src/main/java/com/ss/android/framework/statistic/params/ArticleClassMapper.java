package com.ss.android.framework.statistic.params;

import java.util.Locale;

/** The article class as events send it: the feed's class name in lower case. */
public final class ArticleClassMapper {

    private ArticleClassMapper() {
    }

    /** The event value of an article's class; a missing class gives "". */
    public static String toArticleClass(String articleClass) {
        return articleClass == null ? "" : articleClass.trim().toLowerCase(Locale.ENGLISH);
    }
}
