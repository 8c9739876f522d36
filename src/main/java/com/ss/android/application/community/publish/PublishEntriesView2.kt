/*
 * Full-screen publish menu overlay that is added to the activity's content view on show() and
 * removed only once its hide animation ends. show() attaches the prebuilt rootView, runs a reveal
 * on the background and scales each entry in after a delay. Tapping an entry or the close icon, or
 * releasing the back key, calls hide(). hide() scales the entries out, runs conceal on the
 * background and detaches the view in conceal's end callback. The shared animating flag makes
 * hide() do nothing until the current show or hide animation has ended.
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

class PublishEntriesView2(
    val activity: AbsActivity,
    val listener: PublishEntries.OnUgcEntryClickListener?
) : PublishEntries {

    /**
     * Inflated once with no parent, so the same view is reattached on each show and gets its
     * layout params only when it is added.
     */
    val rootView: View = activity.layoutInflater.inflate(R.layout.community_publish_entries_view_old, null)

    /**
     * Set at the start of show() and hide() and cleared by their end callbacks; while it is true,
     * hide() returns at once.
     */
    private var animating: Boolean = false

    /**
     * The entry views are looked up lazily and may be null, so every use is null-safe; a missing
     * view simply gets no click handler or animation.
     */
    private val bottomCloseIconView by lazy {
        rootView.findViewById<View>(R.id.bottomCloseIconView)
    }
    private val linkIconView by lazy {
        rootView.findViewById<View>(R.id.linkIconView)
    }
    private val linkTextView by lazy {
        rootView.findViewById<View>(R.id.linkTextView)
    }
    private val videoAlbumIconView by lazy {
        rootView.findViewById<View>(R.id.videoAlbumIconView)
    }
    private val videoAlbumTextView by lazy {
        rootView.findViewById<View>(R.id.videoAlbumTextView)
    }
    private val cameraIconView by lazy {
        rootView.findViewById<View>(R.id.cameraIconView)
    }

    private val cameraTextView by lazy {
        rootView.findViewById<View>(R.id.cameraTextView)
    }

    /**
     * Unlike the entries, the title and background are force-unwrapped, so the layout must contain
     * them or the first access throws.
     */
    private val publishTitle by lazy {
        rootView.findViewById<TextView>(R.id.publish_title)!!
    }

    private val background by lazy {
        rootView.findViewById<RevealView>(R.id.background)!!
    }

    init {
        // Swallow touches so they don't reach the content underneath the overlay
        rootView.setOnTouchListener { _, _ ->
            true
        }

        bottomCloseIconView?.setOnClickListener {
            hide()
        }

        // Each entry hides the overlay first, then reports its matching UgcType to the listener.
        videoAlbumIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_GALLERY)
        }

        linkIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_LINK)
        }

        cameraIconView?.setOnClickListener {
            hide()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_CAMERA)
        }
    }

    override val isAttached: Boolean
        get() = rootView.parent != null

    override fun show() {
        // A second show() while attached does nothing, so the view is never added twice.
        if (isAttached) {
            return
        }

        animating = true

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        // Resetting the flag here keeps a failed show from leaving animating stuck at true.
        if (contentView == null) {
            animating = false
            return
        }
        val rootParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(rootView, rootParams)

        // Only the back key's ACTION_UP triggers hide() and is consumed; the matching down event
        // returns false.
        rootView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    hide()
                    return@setOnKeyListener true
                }
            }
            false
        }
        rootView.clearAnimation()
        rootView.visibility = View.VISIBLE
        // Focus is requested so that key events, including back, reach the key listener set above.
        rootView.requestFocus()

        val showAnimListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        }

        // This reveal's end callback is what clears animating, so a tap that calls hide() before
        // the reveal finishes is ignored.
        background.reveal(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0.0f, dpToPx(24, rootView.context),
                200, showAnimListener)

        scaleInView(publishTitle)
        cameraIconView?.let {
            scaleInView(it)
        }
        cameraTextView?.let {
            scaleInView(it)
        }

        videoAlbumIconView?.let {
            scaleInView(it)
        }
        videoAlbumTextView?.let {
            scaleInView(it)
        }
        linkIconView?.let {
            scaleInView(it)
        }
        linkTextView?.let {
            scaleInView(it)
        }

        listener?.onEntriesShown(activity)
    }

    override fun hide() {
        if (!isAttached || animating) {
            return
        }

        animating = true

        scaleOutView(publishTitle)
        cameraIconView?.let {
            scaleOutView(it)
        }
        cameraTextView?.let {
            scaleOutView(it)
        }

        videoAlbumIconView?.let {
            scaleOutView(it)
        }
        videoAlbumTextView?.let {
            scaleOutView(it)
        }
        linkIconView?.let {
            scaleOutView(it)
        }
        linkTextView?.let {
            scaleOutView(it)
        }

        val hideAnimListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Detaching only after conceal ends keeps isAttached true for the whole hide
                // animation, and onEntriesHidden fires only once the view is gone.
                rootView.visibility = View.GONE
                animation?.removeAllListeners()
                (rootView.parent as? ViewGroup)?.removeView(rootView)
                listener?.onEntriesHidden(activity)
                animating = false
            }
        }

        background.conceal(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0.0f, dpToPx(24, background.context),
                200, 200, hideAnimListener)
    }

    /**
     * Starts each view at zero scale and waits 200 ms, the same figure passed to reveal, before it
     * grows to full size over 200 ms.
     */
    private fun scaleInView(view: View) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(200L)
                .setDuration(200L).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    /**
     * Shrinks each view from its current scale with no delay, alongside conceal; only conceal's
     * callback finishes the hide, so these animations' ends are not tracked.
     */
    private fun scaleOutView(view: View) {
        view.animate().scaleX(0f).scaleY(0f).setStartDelay(0L)
                .setDuration(200L).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    companion object
}
