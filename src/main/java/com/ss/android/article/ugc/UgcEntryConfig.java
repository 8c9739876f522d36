package com.ss.android.article.ugc;

import java.util.Arrays;
import java.util.List;

/** The publish entries the app offers, as the publish panel shows them; none means no UGC tab. */
public class UgcEntryConfig {
    private final List<UgcType> entries = Arrays.asList(UgcType.LOCAL_MEDIA_CHOOSER_PIC,
            UgcType.VIDEO_LINK, UgcType.LOCAL_MEDIA_CHOOSER_VIDEO);

    public List<UgcType> getEntries() {
        return entries;
    }
}
