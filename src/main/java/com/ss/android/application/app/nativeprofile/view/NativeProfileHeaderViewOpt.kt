/*
 * Profile header that inflates its own layout at construction and caches each child view in a
 * nullable field. Callers fill it piecemeal: bind sets avatar, name, verify icon, description and
 * follow-arrow visibility from a ProfileInfoModel; the post, following and follower methods set
 * counters and click listeners; bindFollowState and bindPresenter configure the follow button. As
 * a BannerView it swaps between a banner image and a bottom divider line, and resetToDefault
 * restores the placeholder avatar.
 */
package com.ss.android.application.app.nativeprofile.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.banner.BannerView
import com.ss.android.application.app.nativeprofile.ProfileStateHelper
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.community.blockuser.BlockUserCallback
import com.ss.android.application.social.SocialAccountState
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivityFromView
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

class NativeProfileHeaderViewOpt @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BannerView {
    /**
     * Every view field starts null and is filled by findViewById in initView; a field stays null
     * if the layout lacks that id, which is why most uses go through safe calls.
     */
    private var avatarView: SSImageView? = null
    var mAvatarName: SSTextView? = null
    private var postsGroup: View? = null
    private var followingGroup: View? = null
    private var followersGroup: View? = null
    private var postCountView: SSTextView? = null
    private var followingCountView: SSTextView? = null
    private var followersCountView: SSTextView? = null
    var followArrowView: SSImageView? = null
        private set
    var followArrowBackground: View? = null
        private set
    var followBtn: FollowButton? = null
        private set
    private var followBtnView: View? = null
    private var progressView: CircularProgressView? = null
    /**
     * initView limits this text to two lines.
     */
    var mProfileDescriptionText: AutoCollapseTextView? = null
    //推荐关注区的layout stub
    var recommendWrapperLayoutViewStub: ViewStub? = null
        private set

    //banner pic
    private var bannerView: SSImageView? = null
    private var bottomLineDivider: View? = null

    /**
     * Property initializers and init blocks run in source order, so this block must stay below the
     * field declarations; placed above them, the null initializers would wipe the views found in
     * initView.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // findViewById calls below search it.
        inflate(context, R.layout.native_profile_header_normal_opt, this)
        avatarView = findViewById(R.id.profile_avatar)
        mAvatarName = findViewById(R.id.profile_name)
        postsGroup = findViewById(R.id.view_group_posts)
        followingGroup = findViewById(R.id.view_group_following)
        followersGroup = findViewById(R.id.view_group_followers)
        postCountView = findViewById(R.id.label_text_post_count)

        followingCountView = findViewById(R.id.label_text_following_count)
        followersCountView = findViewById(R.id.label_text_followers_count)
        followBtn = findViewById(R.id.profile_follow_btn)
        followBtnView = followBtn
        followArrowView = findViewById(R.id.profile_follow_arrow_icon)
        followArrowBackground = findViewById(R.id.profile_follow_arrow_background)
        recommendWrapperLayoutViewStub = findViewById(R.id.recommend_user_layout_stub)
        progressView = findViewById(R.id.loading_progress_view)
        mProfileDescriptionText = findViewById(R.id.profile_description)
        mProfileDescriptionText?.setMaxLines(2)
        bannerView = findViewById(R.id.banner_pic)
        bottomLineDivider = findViewById(R.id.profile_bottom_line_divider)
        followBtn?.setColors(R.color.C3_test, R.color.C0_test)
        followBtn?.setProgressView(progressView)
    }

    /**
     * A null model leaves every view as it was; counts and follow state are bound by their own
     * methods.
     */
    fun bind(model: ProfileInfoModel?, avatarClick: OnClickListener?) {
        model?.let {
            val avatarUrl = model.avatarUrl
            val name = model.name
            loadAvatar(avatarUrl, name, avatarClick)
            setVerifyIcon(model.verify)
            setDescription(model.description)
            // The arrow shows only when isCurrentUserOrUnset and ProfileStateHelper.check both
            // return false; either returning true hides it.
            setFollowArrowVisible(!ProfileEntryLauncher.isCurrentUserOrUnset(model.userId) && !ProfileStateHelper.check(findActivityFromView() as Activity?))
        }
    }

    private fun setFollowArrowVisible(show: Boolean) {
        // Background and icon are toggled together so one never shows without the other.
        ViewUtils.setViewVisibility(followArrowBackground, if (show) VISIBLE else GONE)
        ViewUtils.setViewVisibility(followArrowView, if (show) VISIBLE else GONE)
    }

    fun bindPosts(count: Int, clickListener: OnClickListener?) {
        postCountView?.text = NumberFormatter.format(count.toLong())
        // A null listener leaves any earlier listener on the group in place rather than clearing
        // it; bindFollowing and bindFollowers behave the same way.
        if (clickListener != null) {
            postsGroup?.setOnClickListener(clickListener)
        }
    }

    fun bindFollowing(count: Long, clickListener: OnClickListener?) {
        followingCountView?.text = NumberFormatter.format(count)
        if (clickListener != null) {
            followingGroup?.setOnClickListener(clickListener)
        }
    }

    fun bindFollowers(count: Long, clickListener: OnClickListener?) {
        followersCountView?.text = NumberFormatter.format(count)
        if (clickListener != null) {
            followersGroup?.setOnClickListener(clickListener)
        }
    }

    /**
     * A non-empty URL is loaded with the current avatar drawable as placeholder, falling back to
     * the face vector, so a rebind keeps the old picture until the new one arrives; an empty URL
     * shows the face vector directly.
     */
    private fun loadAvatar(avatarUrl: String, name: String, clickListener: OnClickListener?) {
        if (!StringUtils.isEmpty(avatarUrl)) {
            ImageLoaderServiceManager.getDefaultLoader().forContext(context)
                .asDrawable()
                .load(avatarUrl)
                .placeholder(avatarView?.drawable ?: VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null)!!)
                .thumbnail()
                .listener(object : DrawableTarget {
                    // The avatar becomes clickable only once an image result arrives; the
                    // empty-URL branch below never sets a click listener.
                    override fun onResult(resource: Drawable, fromCache: Boolean, request: ImageRequest?) {
                        avatarView?.setImageDrawable(resource)
                        clickListener?.run {
                            avatarView?.setOnClickListener(clickListener)
                        }
                    }

                    // Status is ignored, so only onResult changes the view.
                    override fun onStatus(success: Boolean, request: ImageRequest?) {}

                })
                .into(avatarView!!)
        } else {
            ImageLoaderServiceManager.getDefaultLoader().forContext(context)
                .loadResource(R.drawable.vector_pic_face)
                .into(avatarView!!)
        }
        // A whitespace-only name counts as blank and hides the name view.
        if (name.isBlank()) {
            ViewUtils.setViewVisibility(mAvatarName, GONE)
        } else {
            mAvatarName?.text = name
            ViewUtils.setViewVisibility(mAvatarName, VISIBLE)
        }
    }

    private fun setDescription(str: String?) {
        // Null, empty or whitespace-only descriptions hide the text view instead of showing an
        // empty block.
        if (str.isNullOrBlank()) {
            ViewUtils.setVisibility(mProfileDescriptionText, GONE)
        } else {
            ViewUtils.setVisibility(mProfileDescriptionText, VISIBLE)
            mProfileDescriptionText?.setContent(str)
        }
    }

    /**
     * Hands the state, action callback and event parameters to the follow button; nothing is
     * stored in this view.
     */
    fun bindFollowState(status: SocialAccountState, callback: FollowButton.FollowActionCallback, eventParamHelper: EventParamHelper) {
        followBtn?.bindStatus(status)
        followBtn?.setFollowActionCallBackListener(callback)
        followBtn?.setEventParamHelper(eventParamHelper)
    }

    fun setFollowVisibility(visible: Boolean) {
        ViewUtils.setVisibility(followBtn, if (visible) VISIBLE else GONE)
    }

    private fun setVerifyIcon(originVerifyInfo: String) {
        // The verify string is parsed and its auth_type picks a 20 dp square icon, placed at the
        // right end of the name text.
        val verifyInfo = UserTypeUtils.parseVerifyInfo(originVerifyInfo)
        val iconSize = ViewUtils.dpToPx(context, 20).toInt()
        val drawable = ProfileIcons.createIcon(resources, verifyInfo.auth_type, iconSize, iconSize)
        mAvatarName?.setCompoundDrawables(null, null, drawable, null)
    }

    fun getView(): View? {
        return this
    }

    fun release() {

    }

    /**
     * Passes the block-user presenter through to the follow button.
     */
    fun bindPresenter(presenter : BlockUserCallback){
        followBtn?.setBlockUserPresenter(presenter)
    }

    fun setFollowAction(showAction: Boolean, userName: String, userId: Long) {
        followBtn?.resetLoadingState()
    }

    /**
     * Banner and bottom divider are shown alternately: showing the banner hides the divider, and
     * hide reverses both.
     */
    override fun showBanner(imgRes: Drawable, listener: OnClickListener) {
        ViewUtils.setVisibility(bannerView, VISIBLE)
        ViewUtils.setVisibility(bottomLineDivider, GONE)
        bannerView?.setImageDrawable(imgRes)
        bannerView?.setOnClickListener(listener)
    }

    override fun hide() {
        ViewUtils.setVisibility(bottomLineDivider, VISIBLE)
        ViewUtils.setVisibility(bannerView, GONE)
    }

    /**
     * Only the avatar, name and description are reset; counts, follow button, arrow and banner
     * keep their current state, and the avatar click listener stays attached.
     */
    fun resetToDefault() {
        avatarView?.setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null))
        ViewUtils.setViewVisibility(mAvatarName, GONE)
        ViewUtils.setViewVisibility(mProfileDescriptionText, GONE)
    }
}
