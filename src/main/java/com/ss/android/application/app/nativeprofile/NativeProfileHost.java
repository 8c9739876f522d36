package com.ss.android.application.app.nativeprofile;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.uilib.base.page.AbsFragment;

/** The profile activity as the feed's services see it: the page it shows and the source of its event params. */
public interface NativeProfileHost {
    /** The profile page the activity shows, null before it is attached. */
    AbsFragment getCurrentFragment();

    /** The shown page as the source of share and detail event params, null when there is none. */
    DetailCallback getEventParamHelper();
}
