/*
 * Video texture view that resizes its own layout so its shape matches the video's aspect ratio,
 * once both the video size and the view size are known.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.view

import android.content.Context
import android.util.AttributeSet
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.video.TextureVideoView

class OpinionTextureView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : TextureVideoView(context, attributeSet, defStyle) {

    /**
     * 按视频宽高比调整控件尺寸
     */
    override fun setAspectRatio(videoWidth: Int, videoHeight: Int) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return
        }
        val w = this.width
        val h = this.height
        // Width and height stay 0 until the first layout pass, so there is nothing to scale from
        // yet.
        if (h <= 0 || w <= 0) {
            return
        }
        // Cross-multiplying compares the two ratios in integers, and equal ratios change nothing.
        // For a 1080x1920 view and a 1920x1080 video, 3686400 > 1166400, so this branch computes
        // 1080*1080/1920 = 607.
        if (h * videoWidth > w * videoHeight) {
            //按照控件的宽度缩放，计算出对应的高度
            val realWidth = w * videoHeight / videoWidth
            UIUtils.updateLayout(this, UIUtils.LAYOUT_PARAMS_KEEP_OLD, realWidth)
        } else if (h * videoWidth < w * videoHeight) {
            //按照控件的高度缩放，计算出对应的宽度
            val realHeight = h * videoWidth / videoHeight
            UIUtils.updateLayout(this, realHeight, UIUtils.LAYOUT_PARAMS_KEEP_OLD)
        }
    }
}
