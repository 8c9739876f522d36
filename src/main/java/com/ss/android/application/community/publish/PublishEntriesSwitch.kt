package com.ss.android.application.community.publish

import com.ss.android.application.community.CommunityConfig
import com.ss.android.uilib.base.page.AbsActivity

/**
 * Which page (aka implementation) to use.
 * */
class PublishEntriesSwitch(
    val activity: AbsActivity,
    val listener: PublishEntries.OnUgcEntryClickListener?
) : PublishEntries {

    /**
     * Shared by all instances. The first page built settles it from config if it is still null,
     * and later pages reuse that choice.
     */
    companion object {
        /**
         * Whether use the NEW UI or not.
         * `null` means "let me check about that".
         * */
        @JvmStatic
        var useNewPage: Boolean? = null
    }

    /**
     * Picked on first use, not at construction, so a value set before then still applies.
     */
    private val pageImpl by lazy {
        if (useNewPage == null) useNewPage = CommunityConfig.isPhotoUgcEnabled
        if (useNewPage == true) PublishEntriesView(
            activity,
            listener
        ) else PublishEntriesView2(activity, listener)
    }

    override val isAttached: Boolean
        get() = pageImpl.isAttached

    override fun show() {
        pageImpl.show()
    }

    override fun hide() {
        pageImpl.hide()
    }


}
