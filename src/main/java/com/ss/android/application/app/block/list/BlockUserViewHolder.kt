/*
 * Renders one blocked-user row: avatar, name, optional description, follower count and an unblock
 * button that turns into a spinner while the request runs. bind resets every view from the item,
 * which matters because holders are reused. A tap on the whole row goes to presenter.onSelected.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.block.model.BlockListItem
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class BlockUserViewHolder(inflater: LayoutInflater, parent: ViewGroup) : BlockViewHolder(inflater.inflate(R.layout.block_user_data_item_binder_view, parent, false)) {
    /**
     * Each lookup uses !!, so building the holder throws if the layout is missing any of these
     * ids.
     */
    private val avatar: SSImageView = itemView.findViewById(R.id.block_user_list_avatar)!!
    private val userName: SSTextView = itemView.findViewById(R.id.block_user_list_user_name)!!
    private val description: SSTextView = itemView.findViewById(R.id.block_user_list_description)!!
    private val followCount: SSTextView = itemView.findViewById(R.id.block_user_list_follow_count)!!
    private val unBlockBtn: SSTextView = itemView.findViewById(R.id.block_user_list_unblock_btn)!!
    private val unBlockLoadingProgressView: CircularProgressView = itemView.findViewById(R.id.block_user_list_loading_progress_view)!!

    fun bind(item: BlockListItem.BlockEvent, presenter: Presenter) {
        // Only reload the avatar when the bound url changed
        if (avatar.getTag(R.id.tag_image_info) != item.avatarUrl) {
            avatar.placeholder(R.drawable.headportrait_loading).circleCrop().loadModel(item.avatarUrl)
            avatar.setTag(R.id.tag_image_info, item.avatarUrl)
        }
        userName.text = item.userName
        item.description.let {
            // A null or blank description sets the view to GONE, so it takes no space.
            if (it.isNullOrBlank()) {
                ViewUtils.setVisibility(description, View.GONE)
            } else {
                description.text = it
                ViewUtils.setVisibility(description, View.VISIBLE)
            }
        }
        item.followerCount.let {
            val context = itemView.context
            // A null follower count shows as 0. The number goes through NumberFormatter and is
            // then put into the followers_count string.
            followCount.text = String.format(context.getString(R.string.followers_count), NumberFormatter.format(context, it ?: 0L))
        }

        // The listener is set again on each bind so it captures the current item, not one from an
        // earlier use of this holder.
        itemView.setOnClickListener {
            presenter.onSelected(item)
        }

        // While loading, the row is disabled and the button text is cleared so only the spinner
        // shows. The else branch must restore all four settings, because a recycled holder may
        // still have the loading state.
        if (item.isLoading) {
            itemView.isEnabled = false
            itemView.isClickable = false
            unBlockBtn.text = ""
            unBlockLoadingProgressView.visibility = View.VISIBLE
        } else {
            unBlockBtn.text = itemView.context.resources.getString(R.string.unblock_user_title)
            unBlockLoadingProgressView.visibility = View.GONE
            itemView.isEnabled = true
            itemView.isClickable = true
        }
    }
}
