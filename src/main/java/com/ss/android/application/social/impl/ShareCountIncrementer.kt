/*
 * Adds one to today's share count, which refreshShareState resets and which the APK share check in
 * fillShareIntent compares against.
 */
package com.ss.android.application.social.impl

import com.ss.android.application.article.share.ShareCallback
import com.ss.android.buzz.BuzzModelConfig

/**
 * increase share count
 */
class ShareCountIncrementer : ShareCallback {
    override fun execute() {
        BuzzModelConfig.buzzToadyShareTimes.value = BuzzModelConfig.buzzToadyShareTimes.value + 1
    }
}
