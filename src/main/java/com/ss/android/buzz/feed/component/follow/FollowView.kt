/*
 * Draws a follow button that switches between a loading spinner, a followed icon and a
 * not-followed text label. A presenter is supplied through setPresenter. bindModel then turns the
 * model's selected flag into state 4 or 5 via FollowStateStore and installs a throttled click
 * handler. That handler notifies the presenter and the optional FollowClickListener. setViewState
 * picks icons, backgrounds, colors and text sizes from mViewStyle, so setMViewStyle should run
 * before it. Child views are found once and reused through findCachedView.
 */
package com.ss.android.buzz.feed.component.follow

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.utils.ViewUtils

class FollowView @JvmOverloads constructor(context : Context, attributeSet: AttributeSet ?= null, defStyle : Int = 0) : FrameLayout(context, attributeSet, defStyle) , FollowContract.View2{


    /**
     * Receives the follow state a click asks for, which is the opposite of the bound model's
     * isSelected at click time.
     */
    interface FollowClickListener {
        fun onClick(selected: Boolean)
    }
    /**
     * Style code read by setViewState and all three helpers; it defaults to 2. For example, style
     * 6 picks the dark focus icon, colors and background.
     */
    private var mViewStyle = 2
    /**
     * Must be set through setPresenter before any click. The click handler reads it, and an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: FollowContract.Presenter
    /**
     * Created lazily on the first findCachedView call and keyed by view id.
     */
    private var viewCache:HashMap<Int, View?>?=null

    /**
     * The JVM getter is renamed so it does not clash with the getCtx() override below; both return
     * the view's context.
     */
    @get:JvmName("ctxValue")
    private val ctx: Context
        get() = context

    override fun setPresenter(presenter: FollowContract.Presenter) {
        this.presenter = presenter
    }

    override fun getCtx(): Context = context

    /**
     * May stay null; clicks still reach the presenter when it is.
     */
    var followClickListener: FollowClickListener ?=null

    /**
     * Inflates the layout as children of this FrameLayout, then defaults to wrap-content size
     * until a parent assigns other layout params.
     */
    init {
        FrameLayout.inflate(context, R.layout.buzz_follow_view_layout,this )
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun getMViewStyle(): Int {
        return mViewStyle
    }

    override fun setMViewStyle(viewStyle: Int) {
        mViewStyle =viewStyle
        // Styles 3 and 10 switch the label to the join string with 6-unit horizontal padding on
        // each side. Other styles leave the text and padding untouched, so moving away from style
        // 3 keeps the join label.
        if (3 == mViewStyle || 10 == mViewStyle) {
            (findCachedView(R.id.follow_btn) as TextView).setText(R.string.follow_join)
            (findCachedView(R.id.follow_btn) as TextView).setPadding( ViewUtils.cellSpacing(ctx, 6).toInt(), 0, ViewUtils.cellSpacing(ctx, 6).toInt(), 0)
        }
    }

    fun getFvVisibility(): Int {
        return visibility
    }

    override fun setFvVisibility(visibility: Int) {
        setVisibility(visibility)
    }

    fun isViewEnabled(): Boolean {
        return isEnabled
    }

    override fun setFVEnabled(value: Boolean) {
        this.isEnabled = value
    }

    /**
     * For example, a model with isSelected true shows state 4 (followed), and false shows state 5
     * (not followed).
     */
    override fun bindModel(model: FollowRequest) {
        setViewState(FollowStateStore.getSelectedStyle(model.isSelected))
        // Each bind installs a new listener in place of the previous one, and
        // ThrottledClickListener with argument 500 filters rapid repeat clicks.
        setOnClickListener(object : ThrottledClickListener(500){
            override fun onThrottledClick(v: View?) {
                presenter.onFollowClick()
                // The model is captured by reference, so a change to its isSelected after binding
                // is seen here at click time.
                followClickListener?.onClick(!model.isSelected)
            }
        })
    }

    fun setFollowViewClickListener(followClickListener: FollowClickListener) {
        this.followClickListener=followClickListener
    }

    /**
     * Handles code 3 (loading), 4 (followed) and 5 (not followed); any other code leaves the view
     * unchanged.
     */
    override fun setViewState(state: Int) {
        when (state) {
            // loading
            3 -> {
                val loading_color : Int
                if (2 ==mViewStyle) {
                   loading_color = ctx.resources.getColor(R.color.c3)
                } else if (6 ==mViewStyle) {
                    loading_color = ctx.resources.getColor(R.color.buzz_username_focus_color)
                } else {
                    // Styles other than 2 and 6 take the label color for the current
                    // View.isSelected, so the spinner matches the text it replaces.
                    loading_color = resolveTextColor(isSelected,mViewStyle)
                }
                (findCachedView(R.id.follow_loading_view) as CircularProgressView).setColor(loading_color)
                (findCachedView(R.id.follow_loading_view) as CircularProgressView).setThickness(5)
                (findCachedView(R.id.follow_loading_view) as CircularProgressView).setVisibility(View.VISIBLE)
                (findCachedView(R.id.follow_btn) as TextView).setVisibility(View.INVISIBLE)
                (findCachedView(R.id.following_btn) as AppCompatImageView).setVisibility(View.INVISIBLE)
            }
            // followed
            4 -> {
                // Stores the followed flag in View.isSelected, which a later loading state reads
                // to pick the spinner color.
                isSelected = true
                var followedIcon : Drawable? =null
                var followedIconRes : Int = R.drawable.vector_followed_checkdone
                // Styles not listed here, such as 4 or 5, fall through to the dark unfocus icon.
                when(mViewStyle) {
                    1 -> followedIconRes =  R.drawable.vector_followed_20px
                    2 -> followedIconRes =  R.drawable.vector_followed_16px
                    6 -> followedIconRes =  R.drawable.vector_followed_16px_dark_focus
                    7 -> followedIconRes =  R.drawable.vector_followed_16px_dark_unfocus
                    8 -> followedIconRes =  R.drawable.vector_followed_20px
                    3 -> followedIconRes= R.drawable.vector_followed_checkdone
                    10 -> followedIconRes= R.drawable.vector_followed_checkdone
                    else -> followedIconRes =  R.drawable.vector_followed_16px_dark_unfocus
                }
                // If create returns null, setImageDrawable clears the icon instead of failing.
                followedIcon = VectorDrawableCompat.create(this.resources, followedIconRes, null)
                (findCachedView(R.id.following_btn) as AppCompatImageView).setImageDrawable(followedIcon)
                // Only the background changes here, because the text label is hidden in this
                // state.
                updateBackground(isSelected,mViewStyle)
                (findCachedView(R.id.follow_loading_view) as CircularProgressView).setVisibility(View.INVISIBLE)
                (findCachedView(R.id.follow_btn) as TextView).setVisibility(View.INVISIBLE)
                (findCachedView(R.id.following_btn) as AppCompatImageView).setVisibility(View.VISIBLE)
            }
            // not followed
            5 -> {
                isSelected = false
                updateTextColor(isSelected,mViewStyle)
                updateBackground(isSelected,mViewStyle)
                // The text size is 12 cell-spacing units, or 14 for styles 1, 3 and 10. It is
                // applied in pixels because cellSpacing already returns a pixel float.
                var text_size:Float =ViewUtils.cellSpacing(ctx, 12)
                if (1 ==mViewStyle || 3 ==mViewStyle|| 10 ==mViewStyle) {
                    text_size = ViewUtils.cellSpacing(ctx, 14)
                }
                (findCachedView(R.id.follow_btn) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size)
                (findCachedView(R.id.follow_loading_view) as CircularProgressView).setVisibility(View.INVISIBLE)
                (findCachedView(R.id.following_btn) as AppCompatImageView).setVisibility(View.INVISIBLE)
                (findCachedView(R.id.follow_btn) as TextView).setVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
    }

    private fun updateTextColor(isSelected: Boolean, followUiStyle: Int) {
        val text_color = this.resolveTextColor(isSelected, followUiStyle)
        (findCachedView(R.id.follow_btn) as TextView).setTextColor(text_color)
    }

    /**
     * Only styles 6, 7, 3 and 10 set a background, and only style 6 depends on isSelected. Any
     * other style keeps whatever background it already had.
     */
    private fun updateBackground(isSelected: Boolean, followUiStyle: Int) {
        // 更新背景
        if (followUiStyle == 6) {
            if (!isSelected) {
                setBackgroundResource(R.drawable.buzz_follow_btn_bg_feed_style_dark_focus_unfollow)
            } else {
                setBackgroundResource(R.drawable.buzz_follow_btn_bg_feed_style_dark_focus_following)
            }
        } else if (followUiStyle == 7) {
            setBackgroundResource(R.drawable.buzz_follow_btn_bg_feed_style_dark_unfocus)
        } else if (followUiStyle == 3) {
            setBackgroundResource(R.drawable.buzz_follow_btn_bg_topic)
        } else if (followUiStyle == 10) {
            setBackgroundResource(R.drawable.buzz_follow_btn_bg_topic_cricket_main)
        }

    }

    /**
     * 解析当前follow view text的字体颜色
     *
     */
    private fun resolveTextColor(isSelected: Boolean, followUiStyle: Int) :Int{
        // This default is what styles without a branch, such as 4, get on every API level.
        var text_color:Int = ctx.resources.getColor(R.color.c6)
        if (followUiStyle == 2) {
            if (isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color= this.resources.getColor(R.color.c3, this.context.theme)
                } else {
                    text_color= ctx.resources.getColor(R.color.c3)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color =  this.resources.getColor(R.color.c6, this.context.theme)
                } else {
                    text_color = ctx.resources.getColor(R.color.c6)
                }
            }
        } else if (followUiStyle == 1 || followUiStyle == 3) {
            if (isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color=  this.resources.getColor(R.color.c3, this.context.theme)
                } else {
                    text_color= ctx.resources.getColor(R.color.c3)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color = this.resources.getColor(R.color.white, this.context.theme)
                } else {
                    text_color = ctx.resources.getColor(R.color.white)
                }
            }
        } else if (followUiStyle == 6) {
            if (isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color =  this.resources.getColor(R.color.buzz_username_focus_color, this.context.theme)
                } else {
                    text_color= ctx.resources.getColor(R.color.buzz_username_focus_color)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color= this.resources.getColor(R.color.c6, this.context.theme)
                } else {
                    text_color= ctx.resources.getColor(R.color.c6)
                }
            }
        } else if (followUiStyle == 7) {
            // unfocused的颜色
            if (isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color= this.resources.getColor(R.color.buzz_dark_unfocus_text_color, this.context.theme)
                } else {
                    text_color= ctx.resources.getColor(R.color.buzz_dark_unfocus_text_color)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color = this.resources.getColor(R.color.buzz_dark_unfocus_text_color, this.context.theme)
                } else {
                    text_color = ctx.resources.getColor(R.color.buzz_dark_unfocus_text_color)
                }
            }
        } else if (followUiStyle == 8 || followUiStyle == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                text_color = this.resources.getColor(R.color.follow_text_color, this.context.theme)
            } else {
                text_color = ctx.resources.getColor(R.color.follow_text_color)
            }
        }
        return text_color
    }

    /**
     * Looks up a child with findViewById on the first request and stores it, so later calls skip
     * the lookup. A null result is stored too, but it counts as a miss and is searched again on
     * the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The !! holds because the map was created just above if it was missing.
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
