/*
 * Shows suggested users for an @ mention in the shared suggestion popup and reports the one
 * tapped. It works like the hashtag popup: init inflates a RecyclerView, setData replaces the
 * adapter's users, and a click reads the row position from the view tag and passes the name and id
 * to MentionSelectCallback. Each row shows an avatar, a following label for followed users and an
 * author-type icon after the name. The class is open so that subclasses can change it.
 */
package com.ss.android.application.article.opinion.sug.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.image.loadBzImage
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzUser
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

/**
 * @用户的sug弹窗，有可能被子类改写
 */
open class MentionSugPopupWindow constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defaultStyle: Int = 0)
    : SugPopupWindow(context, attrs, defaultStyle) {

    private val recyclerView: RecyclerView
    private val adapter: MentionSugAdapter

    /** The popup of a text view that takes the picked mention itself. */
    constructor(owner: View) : this(owner.context) {
        (owner as? MentionSelectCallback)?.let { setSelectCallback(it) }
    }

    companion object {
    }

    /**
     * Runs before the secondary constructor's body, so the adapter exists when that body calls
     * setSelectCallback.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.input_sug_popupwindow, null)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.input_sug_rv)!!
        adapter = MentionSugAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        this.contentView = contentView
    }

    fun setSelectCallback(mentionSugSelectCallback: MentionSelectCallback) : MentionSugPopupWindow {
        adapter.setSelectCallback(mentionSugSelectCallback)
        return this
    }

    fun setData(data: List<BuzzUser>?) {
        adapter.updateUsers(data)
    }

    interface MentionSelectCallback {
        fun onMentionUserSelected(userName: String?, userId: Long)
    }

    class MentionSugAdapter : RecyclerView.Adapter<MentionViewHolder>(), View.OnClickListener {
        private val users = ArrayList<BuzzUser>(10)
        private var selectCallback: MentionSelectCallback? = null

        fun setSelectCallback(callback: MentionSelectCallback?) {
            selectCallback = callback
        }

        fun updateUsers(data: List<BuzzUser>?) {
            users.clear()
            if (data != null) {
                users.addAll(data)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
            val user = users[position]
            // The placeholder drawable shows until the avatar loads.
            holder.avatarView.setPlaceholder(R.drawable.vector_pic_face).loadBzImage(user.avatar)
            holder.nameView.text = user.name

            // Rows are recycled, so both branches set visibility. Otherwise a reused row could
            // keep a stale label.
            if (user.isFollowed()) {
                holder.followView.setText(R.string.subscribe_following)
                ViewUtils.setVisibility(holder.followView, View.VISIBLE)
            } else {
                ViewUtils.setVisibility(holder.followView, View.GONE)
            }
            val context = holder.nameView.context
            // The icon is 14 dp square in pixels for this context. It is set on every bind, so a
            // null icon clears one left by a recycled row.
            val size = dpToPx(14, context).toInt()
            val icon = ProfileIcons.getVectorIcon(context.resources, user.authorInfo?.authType, size, size)
            holder.nameView.setCompoundDrawables(null, null, icon, null)

            holder.itemView.setOnClickListener(this)
            // The shared click listener reads this position to find the user, so it is refreshed
            // on every rebind.
            holder.itemView.tag = position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.input_mention_user_sug_item, parent, false)
            return MentionViewHolder(
                itemView
            )
        }

        override fun getItemCount(): Int {
            return users.size
        }

        /**
         * Non-Int tags go to Crashlytics, and out-of-range positions are ignored. The name passed
         * on may be null.
         */
        override fun onClick(v: View?) {
            val position = v?.tag as? Int
            if (position != null) {
                if (position in 0 until users.size) {
                    selectCallback?.onMentionUserSelected(users[position].name, users[position].id)
                }
            } else {
                Crashlytics.logException(Exception("mention user sug get position from ItemView.tag failed"))
            }
        }
    }

    class MentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: SSImageView
        val nameView : SSTextView
        val followView: SSTextView

        init {
            avatarView = itemView.findViewById<SSImageView>(R.id.sug_user_avatar)!!
            nameView = itemView.findViewById<SSTextView>(R.id.sug_user_name)!!
            followView = itemView.findViewById<SSTextView>(R.id.sug_user_follow_status)!!
        }
    }
}
