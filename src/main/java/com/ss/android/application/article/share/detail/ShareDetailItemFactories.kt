package com.ss.android.application.article.share.detail

import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.utils.CrashReporter

class ShareDetailItemFactories {
    companion object Factory {
        /**
         * Maps a share type to its detail item. Unknown types are logged as exceptions and
         * return null rather than throwing.
         */
        fun createItem(shareType: Int): ShareDetailItem? {
            when (shareType) {
                0 -> return ShareDetailItem("facebook", 16)
                1 -> return ShareDetailItem("twitter", 17)
                2 -> return ShareDetailItem("fb_messenger", 25)
                // Types 3 and 30 build identical disabled items; 31 reuses action id 26 but
                // reports whatsappapk.
                3 -> return ShareDetailItem("whatsapp_status", 26, enabled = false)
                4 -> return ShareDetailItem("line", 28)
                5 -> return ShareDetailItem("message", 30)
                6 -> return ShareDetailItem("email", 32)
                7 -> return ShareDetailItem("system", 13, enabled = false)
                // Only this item fills systemChannelName, from action 8's extra share channel; it is
                // empty when that channel is null.
                8 -> return ShareDetailItem("system", 33, systemChannelName = (ShareProvider.getInstance().getActionById(8).extraShareChannel?.getTitle() ?: ""))
                24 -> return ShareDetailItem("kakaotalk", 34)
                25 -> return ShareDetailItem("kakaostory", 35)
                26 -> return ShareDetailItem("band", 36)
                27 -> return ShareDetailItem("facebookstory", 37)
                29 -> return ShareDetailItem("xender", 38)
                30 -> return ShareDetailItem("whatsapp_status", 26, enabled = false)
                31 -> return ShareDetailItem("whatsappapk", 26, enabled = false)
                34 -> return ShareDetailItem("whatsapp_contact", 41)
                else -> {
                    CrashReporter.logException(RuntimeException("unknown share DetailActionItemFactory: $shareType"))
                    return null
                }
            }
        }
    }
}
