/*
 * A RecyclerView adapter that lists the media picked for a post, either all images or all videos,
 * because every position reports the one view type set through setViewType. Image holders are told
 * whether the list holds a single item and whether to animate at once, while video holders get the
 * item cast to VideoInfo. Preview and delete taps come back from the holders and are passed on to
 * the MediaSelectionListener. setViewType does not notify the RecyclerView by itself.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.article.whatshot.R

class PostImageAdapter(private val postActivity: com.ss.android.application.app.opinions.ugc.MediaSelectionListener) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_IMAGE = 1
        const val VIEW_TYPE_VIDEO = 2
    }

    private val items = ArrayList<AlbumHelper.MediaInfo>()

    /**
     * Returned for every position, so one list never mixes image and video rows.
     */
    private var viewType = VIEW_TYPE_IMAGE

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_IMAGE) {
            return PostImageViewHolder(
                inflater.inflate(
                    R.layout.opinion_post_image_vh, parent,
                    false
                ), this
            )
        }
        return OpinionPostVideoVH(
                inflater.inflate(
                        R.layout.opinion_post_video_vh, parent,
                        false
                ), this)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OpinionPostVideoVH) {
            // In video mode each item must be a VideoInfo, or this cast throws ClassCastException.
            holder.bind(items[position] as AlbumHelper.VideoInfo)
        } else if (holder is PostImageViewHolder) {
            // The flag is consumed by the first image holder bound, so after setItems only one
            // bind animates without delay.
            holder.bind(items[position], itemCount == 1, pendingAnimation)
            pendingAnimation = false
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Replaces the items; calls notifyDataSetChanged only when shouldNotify is true.
     */
    fun setItems(data: List<AlbumHelper.MediaInfo>, shouldNotify: Boolean) {
        items.clear()
        items.addAll(data)
        // A lone item gets the large single layout, and this flag lets its next bind skip the
        // holder's 300 ms wait.
        if (items.size == 1) {
            pendingAnimation = true
        }
        if (shouldNotify) {
            notifyDataSetChanged()
        }
    }

    fun removeItem(info: AlbumHelper.MediaInfo?) {
        val index = items.indexOf(info)
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
            // Going from two items to one turns the survivor into the single layout, so it is
            // rebound.
            if (itemCount == 1) {
                notifyItemChanged(0)
            }
        }
        // The listener is told even when the item was not found in the list.
        info?.let { postActivity.onMediaRemove(it) }
    }

    private var pendingAnimation = false

    fun previewMedia(info: AlbumHelper.MediaInfo?) {
        info?.let { postActivity.onMediaPreview(it, viewType == VIEW_TYPE_VIDEO) }
    }
}
