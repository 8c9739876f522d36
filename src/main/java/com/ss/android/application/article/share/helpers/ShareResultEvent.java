package com.ss.android.application.article.share.helpers;

import androidx.fragment.app.FragmentManager;

import com.ss.android.share.IShareSummary;

/** Posted when a share came back, so the page can show what follows it in its fragment manager. */
public class ShareResultEvent {
    public final FragmentManager fragmentManager;
    public final IShareSummary summary;

    public ShareResultEvent(FragmentManager fragmentManager, IShareSummary summary) {
        this.fragmentManager = fragmentManager;
        this.summary = summary;
    }
}
