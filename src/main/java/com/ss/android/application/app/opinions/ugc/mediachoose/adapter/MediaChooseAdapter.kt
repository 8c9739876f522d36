/*
 * Drives the media grid. mediaList holds the current bucket's media, plus an empty ImageInfo at
 * index 0 when showCapture is on. getItemViewType turns that slot into a capture cell and the rest
 * into video or image cells, depending on the chooser's media type. Holders report taps through
 * onMediaClick and onCaptureClick, which forward them to the MediaChooseCallback. Call
 * setShowCapture before setData, because setData reads the flag when it builds the list.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper.ImageInfo
import com.bytedance.mediachooser.album.AlbumHelper.MediaInfo
import com.bytedance.mediachooser.album.AlbumHelper.VideoInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.application.app.opinions.ugc.mediachoose.MediaChooseCallback
import com.ss.android.article.whatshot.R

class MediaChooseAdapter(
    private val fragment: MediaChooseCallback,
    private val chooserConfig: ImageChooserConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        // view type
        private const val CAPTURE_TYPE = 0
        private const val IMAGE_TYPE = 1
        private const val VIDEO_TYPE = 2
    }

    private val mediaList = arrayListOf<MediaInfo>()
    /**
     * Read by setData, getItemViewType and onBindViewHolder; changing it without calling setData
     * again leaves position 0 out of step with the placeholder.
     */
    private var showCapture: Boolean = true
    fun setShowCapture(show: Boolean) {
        this.showCapture = show
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than capture or video, including the image type, gets a plain
        // MediaViewHolder.
        return when {
            viewType == CAPTURE_TYPE -> {
                val itemView = layoutInflater
                    .inflate(R.layout.opinion_media_choose_capture_vh, parent, false)
                CaptureViewHolder(
                    itemView, this,
                    chooserConfig.getMediaType()
                )
            }
            viewType == VIDEO_TYPE -> {
                val itemView = layoutInflater
                    .inflate(R.layout.opinion_media_choose_image_item_vh, parent, false)
                VideoViewHolder(itemView, this)
            }
            else -> {
                val itemView = layoutInflater
                    .inflate(R.layout.opinion_media_choose_image_item_vh, parent, false)

                MediaViewHolder(itemView, this)
            }
        }
    }

    // setData has already put the capture placeholder into mediaList.
    override fun getItemCount() = mediaList.size

    override fun getItemViewType(position: Int) = when {
        showCapture && position == 0 -> CAPTURE_TYPE
        // Media type 2 turns every cell except the capture cell into a video cell, so
        // onBindViewHolder casts those entries to VideoInfo.
        chooserConfig.getMediaType() == 2 -> VIDEO_TYPE
        else -> IMAGE_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The capture placeholder has nothing to bind, and the size check skips positions past the
        // end of the list.
        if (showCapture && position == 0 || position >= mediaList.size) return
        when (holder) {
            is VideoViewHolder -> holder.bind(mediaList[position] as VideoInfo, position)
            is MediaViewHolder -> holder.bind(mediaList[position], position)
        }
    }

    fun setData(data: List<MediaInfo>, notify: Boolean) {
        val preMediaSize = mediaList.size
        mediaList.clear()
        mediaList.addAll(data)
        // capture item
        if (showCapture) mediaList.add(0, ImageInfo())
        if (notify) {
            // On a shrink, the tail is reported removed and then everything is refreshed. For
            // example, going from 10 to 6 removes 4 starting at 6. Otherwise the old rows are
            // marked changed and the added ones inserted.
            if (preMediaSize > 0 && preMediaSize > mediaList.size) {
                notifyItemRangeRemoved(mediaList.size, preMediaSize - mediaList.size)
                notifyDataSetChanged()
            } else {
                // On a first fill, preMediaSize is 0, so no rows are marked changed and everything
                // is inserted. When the sizes are equal, the insert count is 0.
                notifyItemRangeChanged(0, preMediaSize)
                notifyItemRangeInserted(preMediaSize, mediaList.size - preMediaSize)
            }
        }
    }

    /**
     * A null entry, for example from a tap before the first bind, is dropped.
     */
    fun onMediaClick(info: MediaInfo?) {
        info?.let {
            fragment.onMediaClick(it)
        }
    }

    fun onCaptureClick() {
        // Media type 2 asks for media permission; every other type asks for camera permission.
        if (chooserConfig.getMediaType() == 2) {
            fragment.requestMediaPermission()
        } else {
            fragment.requestCameraPermission()
        }
    }

    /**
     * Each entry's position is the adapter position its holder recorded at the last bind. Bucket
     * ids 4098 and 4097 refresh every entry, any other id refreshes only entries whose bucketId
     * matches, and a null id refreshes nothing.
     */
    fun refreshItems(data: List<MediaInfo>, selectBucketId: Int?) {
        for (mediaInfo in data) {
            if ((selectBucketId != null && selectBucketId == mediaInfo.bucketId)
                || (selectBucketId != null && selectBucketId == 4098)
                || (selectBucketId != null && selectBucketId == 4097)
            )
                notifyItemChanged(mediaInfo.position)
        }
    }
}
