package com.ss.android.application.article.feed.stats

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.video.VideoController
import com.ss.android.uilib.utils.ViewUtils

/**
 * A class that contains the logic for updating feed items' view size when the screen width
 * changes. This includes manually adjusting the size of the video in videoController.
 */
class FeedLayoutHelper {
    /**
     * 0 means not yet known; adjustForWidth does nothing until updateFromContext has run.
     */
    private var screenWidth = 0
    /**
     * Last known Configuration orientation
     */
    private var orientation: Int = 0

    // View size remembered by rememberViewSize, used once by the next adjustForWidth
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var hasPendingSize = false

    fun updateFromContext(context: Context) {
        screenWidth = ViewUtils.getScreenWidth(context)
        orientation = context.resources.configuration.orientation
    }

    fun rememberViewSize(view: View) {
        viewHeight = view.height
        viewWidth = view.width
        hasPendingSize = true
    }

    /**
     * Records the new orientation if it changed; otherwise, unless the video is full screen,
     * adjusts the layout to the current screen width.
     */
    fun onConfigurationChanged(context: Context, newConfig: Configuration, videoController: VideoController?,
                               adapter: ArticleListAdapter?, view: View?) {
        val newOrientation = newConfig.orientation
        // On a rotation only the orientation is recorded, and no size is adjusted.
        if (newOrientation != orientation) {
            // Orientation Change, just update orientation
            orientation = newOrientation
            return
        }
        if (videoController != null && videoController.isFullScreen()) return

        adjustForWidth(ViewUtils.getScreenWidth(context), videoController, adapter, view)
    }

    /**
     * Scales the video by the ratio of [newWidth] to the previous screen width and refreshes
     * all items of [adapter].
     */
    fun adjustForWidth(newWidth: Int, videoController: VideoController?,
                       adapter: ArticleListAdapter?, view: View?) {
        // Skipped when the width is unchanged or still unknown; the zero check also prevents a
        // division by zero.
        if (screenWidth == newWidth || screenWidth == 0) return

        // Example: going from 720 to 1080 gives scale 1.5, so a 720x405 video becomes 1080x607.
        val scale = newWidth.toFloat() / screenWidth

        if (videoController != null && !videoController.isReleased()) {
            // Without a render view this returns before screenWidth is updated, so the next call
            // still scales from the old width.
            val videoView = videoController.getPlaybackInfo()?.view ?: return

            var viewWidth = videoView.width.toFloat()
            var viewHeight = videoView.height.toFloat()

            // A remembered size is used once, in place of the video view's current size.
            if (hasPendingSize) {
                hasPendingSize = false
                viewWidth = this.viewWidth.toFloat()
                viewHeight = this.viewHeight.toFloat()
            }

            if (viewWidth > 0 && viewHeight > 0) {
                val width = (viewWidth * scale).toInt()
                val height = (viewHeight * scale).toInt()
                videoController.resize(width, height, true)
                ViewUtils.setLayoutSize(view, width, height)
            }
        }

        // Stored after scaling; the next call computes its ratio from this width.
        screenWidth = newWidth
        // The non-null payload sends every row through the payload bind path.
        adapter?.notifyItemRangeChanged(0, adapter.itemCount, true)
    }
}
