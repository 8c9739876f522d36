/*
 * An overlay shown when an ad video completes. It inflates its own layout, finds the icon, button
 * text, button container and background views, and keeps the background's GradientDrawable so the
 * button color can be changed later. The superclass hooks for icon style, click listener, color
 * and text are filled in here. setCompleteVisible always passes true to the superclass, whatever
 * argument it gets.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class BuzzVideoAdCompleteLayout : VideoCompleteOverlay {
    var mCompleteLayoutImage: SSImageView? = null
    var mCompleteLayoutText: SSTextView? = null
    var mCompleteLayout: ViewGroup? = null
    var mCompleteLayoutBg: SSImageView? = null
    var actionBtnGradientDrawable: GradientDrawable? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Lookups run here so the view fields are set before any setter is called.
        inflateLayout()
    }

    override fun getLayout(): Int {
        return R.layout.buzz_video_ad_complete_layout
    }

    override fun inflateLayout() {
        super.inflateLayout()
        // Reads inflatedView after the superclass step, using the ids of the layout that getLayout
        // returns.
        mCompleteLayoutImage = inflatedView.findViewById(R.id.complete_layout_image)
        mCompleteLayoutText = inflatedView.findViewById(R.id.complete_layout_text)
        mCompleteLayout = inflatedView.findViewById(R.id.complete_layout_button)
        mCompleteLayoutBg = inflatedView.findViewById(R.id.complete_layout_bg)
        // This is null when the background is not a GradientDrawable, and setActionButtonColor
        // then does nothing.
        actionBtnGradientDrawable = mCompleteLayoutBg?.background as? GradientDrawable
    }

    override fun setIconStyle(iconStyle: Int) {
        // 1: download icon, otherwise view-more icon
        if (iconStyle == 1) {
            VectorDrawableCompat.create(context.resources, R.drawable.vector_ad_download, null)?.let {
                mCompleteLayoutImage?.setImageDrawable(it)
            }
        } else {
            VectorDrawableCompat.create(context.resources, R.drawable.vector_ad_view_more, null)?.let {
                mCompleteLayoutImage?.setImageDrawable(it)
            }
        }
    }

    override fun setOnCompleteClickListener(listener: View.OnClickListener?) {
        mCompleteLayout?.setOnClickListener(listener)
        // The same listener goes on both the button and the whole inflated view, so a tap anywhere
        // on the overlay triggers it.
        inflatedView?.setOnClickListener(listener)
    }

    override fun setCompleteVisible(visible: Boolean) {
        // The argument is ignored, so the overlay is always shown.
        super.setCompleteVisible(true)
    }

    override fun setActionButtonColor(color: String?) {
        try {
            // Color.parseColor throws on a malformed or unknown color string, and the catch then
            // applies a fixed default color.
            actionBtnGradientDrawable?.setColor(Color.parseColor(color))
        } catch (exception: Exception) {
            actionBtnGradientDrawable?.setColor(Color.parseColor("#2090E6"))
        }
    }

    override fun setButtonText(text: String?) {
        // A null text leaves the current label unchanged.
        text?.let { mCompleteLayoutText?.setText(text) }
    }
}
