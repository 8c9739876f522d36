/*
 * Shows the tip on a profile page when the viewer and the profile are in a block relation, with an
 * unblock button only when the viewer did the blocking. bindTips checks blocked-by before
 * blocking, so if both hold, the blocked-by text wins and the button is hidden.
 */
package com.ss.android.application.app.block.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.article.whatshot.R
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.utils.ViewUtils

/**
 * 屏蔽功能用户主页屏蔽、被屏蔽提示布局
 */
class BlockedTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImpressionConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Views are looked up on first use, so bindTips must run after the layout with these ids has
     * been inflated into this view.
     */
    private val mTipsTextView: TextView by lazy { this.findViewById<TextView>(R.id.blocked_tips_title) }
    private val mBlockBtn: TextView by lazy { this.findViewById<TextView>(R.id.blocked_tips_layout_unblock_btn) }

    fun bindTips(unBlockClickListener: OnClickListener, profileInfoModel: ProfileInfoModel) {
        when {
            profileInfoModel.isBlockedByProfile() -> {
                // 用户被屏蔽了
                mTipsTextView.text = context.getString(R.string.no_privacy_tips_enter_homepage_by_blocked_user)
                ViewUtils.setVisibility(mBlockBtn, View.GONE)
            }
            profileInfoModel.isBlockingProfile() -> {
                // 用户屏蔽了他人
                mTipsTextView.text = context.getString(R.string.unblock_and_view_tips)
                ViewUtils.setVisibility(mBlockBtn, View.VISIBLE)
                // The listener is set on the whole layout, not on mBlockBtn, so a tap anywhere on
                // the tip triggers it. When neither case holds, nothing is changed and earlier
                // text and visibility stay.
                setOnClickListener(unBlockClickListener)
            }
        }
    }
}
