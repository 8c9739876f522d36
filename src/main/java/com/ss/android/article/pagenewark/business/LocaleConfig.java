/*
 * Constant locale lists: the supported locales and a shared empty array.
 */
package com.ss.android.article.pagenewark.business;

public final class LocaleConfig {

    public static final String[] supportedLocales = {"en_us"};
    public static final String[] emptyLocales = new String[0];

}
