package com.ss.android.article.ugc.flags;

/** App-level flags for posting: whether local videos are picked as albums, and the app's source code sent with a post. */
public class LegacyFlags {
    public boolean enabled;
    public int code;
}
