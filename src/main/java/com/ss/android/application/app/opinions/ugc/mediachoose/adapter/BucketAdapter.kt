/*
 * Lists album buckets and keeps track of the current one. Each row is a BucketViewHolder that
 * calls setCurrentBucket when tapped. That method sets isCurrent on every stored bucket, can
 * redraw, and then tells the callback so the media grid can switch. setData replaces the whole
 * list.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper.BucketInfo
import com.ss.android.application.app.opinions.ugc.mediachoose.MediaChooseCallback
import com.ss.android.article.whatshot.R

class BucketAdapter(private val fragment: MediaChooseCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Id of the bucket last passed to setCurrentBucket; it stays 0 until that call.
     */
    private var selectedBucketId = 0
    private val buckets = ArrayList<BucketInfo>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.opinion_media_choose_bucket_item_vh,
                parent, false
            )
        return BucketViewHolder(view, this)
    }

    override fun getItemCount() = buckets.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BucketViewHolder
        viewHolder.bind(buckets[position])
    }

    /**
     * The callback is told even when refreshData is false, so a caller can update the flags
     * without redrawing and still switch content.
     */
    fun setCurrentBucket(data: BucketInfo, refreshData: Boolean) {
        selectedBucketId = data.id
        for (info in buckets) {
            info.isCurrent = info.id == selectedBucketId
        }
        if (refreshData) notifyDataSetChanged()
        fragment.onBucketSelected(data)
    }

    fun setData(data: List<BucketInfo>, refreshData: Boolean) {
        // Only the list is copied; the BucketInfo objects are shared with the caller, so isCurrent
        // changes made here show in the caller's objects too.
        buckets.clear()
        buckets.addAll(data)
        if (refreshData) {
            notifyDataSetChanged()
        }
    }
}
