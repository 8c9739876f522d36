package com.ss.android.buzz.publish.dynamicfeature.entry;

import com.ss.android.buzz.publish.dynamicfeature.UGCVEEntryManager;

/** The server setting of the video editor entry: the entry that BuzzModelConfig.heloUgcVeEntry keeps. */
public class UgcVeEntrySetting extends UGCVEEntryManager.UGCVEEntry {
}
