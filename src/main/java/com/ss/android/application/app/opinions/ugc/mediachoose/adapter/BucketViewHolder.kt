/*
 * One row of the bucket list. bind shows the bucket's name, its media count, a check mark when it
 * is current, and its cover image with a placeholder and rounded corners. Tapping a row that is
 * not current asks the owning BucketAdapter to make it current with a refresh; the rows are then
 * rebound and the check mark moves.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.mediachooser.album.AlbumHelper.BucketInfo
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class BucketViewHolder(rootView: View, private val adapter: BucketAdapter) :
    RecyclerView.ViewHolder(rootView) {
    private val context: Context = rootView.context
    private val coverView =
        rootView.findViewById<SSImageView>(R.id.bucket_cover)
    private val nameView =
        rootView.findViewById<SSTextView>(R.id.bucket_name)
    private val countView =
        rootView.findViewById<SSTextView>(R.id.bucket_media_count)
    private val checkBox =
        rootView.findViewById<SSImageView>(R.id.bucket_checkbox)
    /**
     * Set by bind and read by the click listener, so a tap before the first bind would throw.
     */
    private lateinit var bucketInfo: BucketInfo
    /**
     * Built once per holder and reused on every bind; rows that are not current get a null image,
     * which clears the check.
     */
    private val checkedDrawable =
        VectorDrawableCompat.create(context.resources, R.drawable.vector_checkbox_on, null)

    init {
        rootView.setOnClickListener {
            // Tapping the current bucket again does nothing, which avoids a redundant refresh and
            // callback.
            if (!bucketInfo.isCurrent)
                adapter.setCurrentBucket(bucketInfo, true)
        }
    }

    fun bind(data: BucketInfo) {
        bucketInfo = data
        nameView.text = data.name
        countView.text = data.count.toString()
        checkBox.setImageDrawable(if (data.isCurrent) checkedDrawable else null)
        coverView.placeholderDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.venus_default_simple_image_placeholder
            )
        )
            .centerCrop().roundCorner(6f).load(data.imgPath)
    }
}
