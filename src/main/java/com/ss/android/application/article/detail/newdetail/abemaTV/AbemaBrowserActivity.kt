package com.ss.android.application.article.detail.newdetail.abemaTV

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Browser page for Abema profiles and videos. Its url, page type, group id and media id travel in
 * one nested Bundle under the "bundle_abema" extra (the shape AbemaDeepLinkRouter.resolveIntent
 * builds too).
 */
class AbemaBrowserActivity : BrowserActivity() {

    /** The feed cell handed over with launcher.setCellRef before the launch; null when none was. */
    private var cellRef: CellRef? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        cellRef = launcher.takeCellRef()
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        // BrowserActivity reads the page url from the "url" extra when use_param is set.
        val abema = intent?.getBundleExtra(BUNDLE_ABEMA)
        if (abema != null) {
            intent.putExtra("use_param", true)
            intent.putExtra("url", abema.getString(BUNDLE_ABEMA_URL))
        }
        super.setupViews()
    }

    class Launcher {
        private var pendingCellRef: CellRef? = null

        /** The next launched page receives this cell. */
        fun setCellRef(cellRef: CellRef?) {
            pendingCellRef = cellRef
        }

        internal fun takeCellRef(): CellRef? {
            val ref = pendingCellRef
            pendingCellRef = null
            return ref
        }

        /**
         * Opens the page with the caller's event params. source is the page type under the name
         * the feed card uses; it defaults to type.
         */
        fun launch(
                context: Context,
                eventParamHelper: EventParamHelper,
                url: String?,
                groupId: Long = 0L,
                mid: Long = 0L,
                type: String? = null,
                source: String? = type) {
            val intent = Intent(context, AbemaBrowserActivity::class.java)
            intent.putExtras(EventParamHelper(eventParamHelper, AbemaBrowserActivity::class.java.name).toBundle())
            val bundle = Bundle().apply {
                putString(BUNDLE_ABEMA_URL, url)
                putString(BUNDLE_ABEMA_PAGE_TYPE, source)
                putLong("group_id", groupId)
                putLong("user_id", mid)
            }
            intent.putExtra(BUNDLE_ABEMA, bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        const val BUNDLE_ABEMA = "bundle_abema"
        const val BUNDLE_ABEMA_URL = "bundle_abema_url"
        const val BUNDLE_ABEMA_PAGE_TYPE = "bundle_abema_page_type"

        val launcher = Launcher()

        fun start(
                context: Context,
                eventParamHelper: EventParamHelper,
                url: String?,
                groupId: Long,
                mid: Long,
                type: String?) {
            launcher.launch(context, eventParamHelper, url, groupId = groupId, mid = mid, type = type)
        }

        /** The profile page opened next receives this cell. */
        fun prepare(cellRef: CellRef?) {
            launcher.setCellRef(cellRef)
        }

        /** Opens the media's profile page, recording where it was entered from. */
        fun openAbemaProfile(
                context: Context,
                eventParamHelper: EventParamHelper,
                url: String,
                mediaId: Long,
                enterFrom: String) {
            eventParamHelper.putParam("enter_from", enterFrom)
            launcher.launch(context, eventParamHelper, url, mid = mediaId, type = "abema_profile")
        }
    }
}
