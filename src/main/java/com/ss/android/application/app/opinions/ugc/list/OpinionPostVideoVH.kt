/*
 * Shows one picked video in a list of post attachments. Binding stores the media info, shows its
 * formatted duration and starts a background coroutine that reads the video's size. Back on the
 * main thread it sizes the cover to the full item width at the video's aspect ratio and loads a
 * rounded image from the path. If reading the size throws, a rounded cover with a placeholder is
 * loaded instead. Taps on the cover and the delete icon pass the bound info to the adapter.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpinionPostVideoVH(root: View, private val adapter: PostImageAdapter) : RecyclerView.ViewHolder(root),
    View.OnClickListener {
    private val context = root.context
    private val imageView: SSImageView = root.findViewById(R.id.opinion_post_video_cover)
    private val deleteView: SSImageView = root.findViewById(R.id.opinion_post_video_delete)
    private val timeText: SSTextView = root.findViewById(R.id.opinion_post_video_time_text)
    /**
     * Null until the first bind, and onClick passes it to the adapter as it is.
     */
    private var mediaInfo: AlbumHelper.MediaInfo? = null
    /**
     * Holds the pending cover load, so a rebind can cancel it.
     */
    private var coverJob: Job? = null
    private val itemWidth: Int
    private val itemHeight: Int

    init {
        // Item width is the screen width minus 32dp.
        itemWidth = (ViewUtils.getScreenWidth(context) - 32.dpToPx(context)).toInt()
        itemHeight = (itemWidth * 0.56f).toInt()
        imageView.layoutParams = imageView.layoutParams.apply {
            this.width = itemWidth
        }

        imageView.setOnClickListener(this)
        deleteView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opinion_post_video_cover -> adapter.previewMedia(mediaInfo)
            R.id.opinion_post_video_delete -> adapter.removeItem(mediaInfo)
        }
    }

    fun bind(info: AlbumHelper.VideoInfo) {
        mediaInfo = info

        val path = info.videoPath
        // Cancels this holder's earlier cover load before starting one for the new path.
        coverJob?.cancel()
        coverJob = launchCoverLoad(path)
        timeText.text = AlbumHelper.formatDuration(info.duration)
    }

    /**
     * Runs in GlobalScope on the background dispatcher, and the finally block releases the
     * retriever on every path.
     */
    private fun launchCoverLoad(path: String) = GlobalScope.launch(ExecutorProvider.backgroundDispatcher) {
        val retriever = MediaMetadataRetriever()
        try {
            val size = OpinionUgcUtil.getVideoSize(retriever, path)
            val width = size.width
            val height = size.height
            // keep the video's aspect ratio at the full item width
            val finalHeight = itemWidth * height / width

            val radius = 6.dpToPx(context)
            withContext(Dispatchers.Main) {
                // -2 is WRAP_CONTENT, so the row shrinks to fit the resized cover.
                ViewUtils.setLayoutSize(itemView, -2, -2)
                ViewUtils.setLayoutSize(imageView, itemWidth, finalHeight)
                imageView.ssContext(itemWidth, finalHeight)
                    .asFallback(R.drawable.venus_default_simple_image_placeholder)
                    .displayRadius(radius)
                    .load(path)
            }
        } catch (iae: IllegalArgumentException) {
            withContext(Dispatchers.Main) {
                showCover(path)
            }
            // Only this branch logs; other runtime errors fall back silently.
            Log.e("", "", iae)
        } catch (ex: java.lang.RuntimeException) {
            withContext(Dispatchers.Main) {
                showCover(path)
            }
        } finally {
            try {
                // Errors from release are swallowed so they cannot escape the coroutine.
                retriever.release()
            } catch (ex: java.lang.RuntimeException) {
            }
        }
    }

    /**
     * Fallback with no known size: the same 6dp radius is set for all eight corner values.
     */
    private fun showCover(path: String) {
        val radius = 6.dpToPx(context)
        imageView.placeholderDrawable(ContextCompat.getDrawable(context, R.drawable.venus_default_simple_image_placeholder))
            .corners(CornerRadii().setRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)))
            .load(path)
    }
}
