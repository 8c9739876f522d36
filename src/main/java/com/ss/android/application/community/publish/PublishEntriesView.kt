/*
 * Overlays the activity's content view with post-creation entries for album, video and link, using
 * a background reveal and scale animations of the entry views. show attaches the inflated view and
 * starts the reveal; hide runs the reverse and detaches the view only when the conceal ends. The
 * isDismissing flag is shared by both and blocks hide while an animation is running. Entry clicks
 * hide the overlay and pass the chosen UgcType to the listener.
 */
package com.ss.android.application.community.publish

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.util.RevealView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.dpToPx

/**
 * This is a view for "Post Create Entrance".
 * */
class PublishEntriesView(
    val activity: AbsActivity,
    val listener: PublishEntries.OnUgcEntryClickListener?
) : PublishEntries {

    /**
     * Inflated once without a parent and reused for every show; whether it currently has a parent
     * is what isAttached reports.
     */
    val rootView = activity.layoutInflater.inflate(R.layout.community_publish_entries_view, null)

    private val actionTitle by lazy { rootView.findViewById<View>(R.id.community_ugc_entry_action_title) }
    private val albumIconView by lazy { rootView.findViewById<View>(R.id.albumIconView) }
    private val albumTextView by lazy { rootView.findViewById<View>(R.id.albumTextView) }
    private val videoIconView by lazy { rootView.findViewById<View>(R.id.videoCommunityIconView) }
    private val videoTextView by lazy { rootView.findViewById<View>(R.id.videoCommunityTextView) }
    private val closeIconView by lazy { rootView.findViewById<View>(R.id.closeIconView) }
    private val linkIconView by lazy { rootView.findViewById<View>(R.id.linkCommunityIconView) }
    private val linkTextView by lazy { rootView.findViewById<View>(R.id.linkCommunityTextView) }
    private val titleTextView by lazy { rootView.findViewById<TextView>(R.id.publish_title) }
    /**
     * Unlike the other lookups, this one asserts non-null, so a layout without this view fails on
     * first use in show or hide.
     */
    private val background by lazy { rootView.findViewById<RevealView>(R.id.background)!! }

    /**
     * True from the start of show until the reveal ends, and from the start of hide until the view
     * is removed; hide does nothing while it is set.
     */
    private var isDismissing = false

    init {
        // Consume all touches so they don't reach the views below
        rootView.setOnTouchListener { _, _ -> true }
        closeIconView?.setOnClickListener { hide() }
        // Each entry hides first and then reports its type; if the reveal is still running hide
        // returns early, but the click is still reported.
        albumIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.LOCAL_MEDIA_CHOOSER_PIC)
        }
        linkIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_LINK)
        }
        videoIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.LOCAL_MEDIA_CHOOSER_VIDEO)
        }
    }

    override val isAttached: Boolean
        get() = rootView.parent != null

    override fun show() {
        // Repeat calls while the view is on screen are ignored, so the view is never added twice.
        if (isAttached) return
        isDismissing = true

        val parent = activity.findViewById<ViewGroup>(android.R.id.content)
        if (parent == null) {
            isDismissing = false
            return
        }
        parent.addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Only the release of the back key closes the overlay and is consumed; other key events
        // are left to the rest of the view tree.
        rootView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                hide()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        rootView.clearAnimation()
        rootView.visibility = View.VISIBLE
        // The key listener only receives events while the root view has focus, hence the request.
        rootView.requestFocus()
        background.reveal(
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, dpToPx(24, rootView.context), 200,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Ends the window in which hide is ignored.
                    isDismissing = false
                }
            })
        // Each entry view starts at scale 0 and grows to full size after a 200 ms delay, over 200
        // ms.
        titleTextView?.animateIn()
        videoIconView?.animateIn()
        videoTextView?.animateIn()
        albumIconView?.animateIn()
        albumTextView?.animateIn()
        linkIconView?.animateIn()
        linkTextView?.animateIn()
        actionTitle?.animateIn()
        listener?.onEntriesShown(activity)
    }

    override fun hide() {
        // Nothing to hide when detached, and a hide during an animation is dropped rather than
        // queued.
        if (!isAttached || isDismissing) return
        isDismissing = true
        titleTextView?.animateOut()
        videoIconView?.animateOut()
        videoTextView?.animateOut()
        albumIconView?.animateOut()
        albumTextView?.animateOut()
        linkIconView?.animateOut()
        linkTextView?.animateOut()
        actionTitle?.animateOut()
        background.conceal(
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, dpToPx(24, background.context), 200, 200,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Detaching here, after the conceal, is what makes isAttached false and lets
                    // show run again.
                    rootView.visibility = View.GONE
                    animation?.removeAllListeners()
                    (rootView.parent as? ViewGroup)?.removeView(rootView)
                    listener?.onEntriesHidden(activity)
                    isDismissing = false
                }
            })
    }

    private fun View.animateIn() {
        scaleX = 0f
        scaleY = 0f
        animate()
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(200)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Shrinks over 200 ms with no delay, alongside the background conceal started in hide.
     */
    private fun View.animateOut() {
        animate()
            .scaleX(0f)
            .scaleY(0f)
            .setStartDelay(0)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }
}
