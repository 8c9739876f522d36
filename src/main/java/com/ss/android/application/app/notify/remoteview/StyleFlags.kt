/*
 * Derives the layout decisions for one notification from its model and cached bitmap, computing
 * them once at construction. The style classes then read the stored booleans instead of
 * re-checking the model. A null model leaves every flag false. The companion checks use only the
 * model, so StyleFactory can call them without building a flags object or reading the cache.
 */
package com.ss.android.application.app.notify.remoteview

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal class StyleFlags(model: NotificationModel? = null,
                          bitmapCache: BitmapCache? = null) {


    private val videoStyle: Boolean
    private val largeImage: Boolean
    private val disableSmallLogo: Boolean
    private val customColors: Boolean
    private val originScale: Boolean
    private val hasImage: Boolean
    private val smallImageLargeStyle: Boolean
    private val largeLayout: Boolean
    private val abstractOnly: Boolean

    /**
     * The bitmap is fetched once here and shared by the image-dependent checks. The large-image
     * and origin-scale flags therefore reflect the cache at the moment this object is built.
     */
    init {
        if (model != null) {
            val img = bitmapCache?.getBitmap(model)
            videoStyle = isVideoModel(model)
            largeImage = canShowLargeImage(model, img)
            disableSmallLogo = model.disableSmallLogoIcon
            customColors = isColorCustomized(model)
            originScale = canShowOriginScale(model, img)
            hasImage = img != null
            smallImageLargeStyle = model.mSmallImageLargeStyle > 0
            largeLayout = isLargeLayout(model)
            abstractOnly = hasAbstractText(model)
        } else {
            this.videoStyle = false
            this.largeImage = false
            this.disableSmallLogo = false
            this.customColors = false
            this.originScale = false
            this.hasImage = false
            this.smallImageLargeStyle = false
            this.largeLayout = false
            this.abstractOnly = false
        }
    }

    fun isVideoStyle(): Boolean {
        return videoStyle
    }

    fun hasLargeImage(): Boolean {
        return largeImage
    }

    fun hasCustomColors(): Boolean {
        return customColors
    }

    fun hasOriginScale(): Boolean {
        return originScale
    }

    fun usesLargeLayout(): Boolean {
        return largeLayout
    }

    fun hasAbstractOnly(): Boolean {
        return abstractOnly
    }

    private fun canShowLargeImage(model: NotificationModel, img: Bitmap?): Boolean {
        // Besides a non-empty URL, the showLargeImage switch and a cached bitmap, this also
        // requires API 16 or later.
        return !TextUtils.isEmpty(model.largeImageUrl) &&
                model.showLargeImage && img != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    }

    private fun canShowOriginScale(model: NotificationModel, img: Bitmap?): Boolean {
        // Requires a video model and a bitmap whose width is no more than 4/3 of its height. For
        // example, 400x300 gives 1200 <= 1200 and passes, while 800x400 gives 2400 > 1600 and
        // fails.
        return isVideoModel(model) && model.showOriginScaleImage && img != null && img.width * 3 <= img.height * 4
    }

    private fun isColorCustomized(model: NotificationModel?): Boolean {
        // All three colour fields must differ from Int.MAX_VALUE. If any one still holds that
        // value, custom colours are off entirely.
        return model != null && model.bgColor != Int.MAX_VALUE && model.titleColor != Int.MAX_VALUE && model.textColor != Int.MAX_VALUE
    }

    /**
     * 判断是否显示摘要文字
     */
    private fun hasAbstractText(model: NotificationModel?): Boolean {
        // A positive custom content text size turns the abstract off, so a custom text size and an
        // abstract never apply together.
        return model != null &&
                !TextUtils.isEmpty(model.mAbstract) &&
                model.mShowAbstract > 0 &&
                model.mCustomContentTextSize <= 0
    }

    companion object {

        @JvmStatic
        fun isVideoModel(model: NotificationModel?): Boolean {
            return model != null && model.showVideoStyle && model.isVideo
        }

        fun isLargeLayout(model: NotificationModel): Boolean {
            // True for a small-image-large style, for a positive custom text size, or for a video
            // model with showVideoStyle set.
            return hasLargeStyle(model) || isVideoModel(model)
        }

        fun hasLargeStyle(model: NotificationModel): Boolean {
            return model.mSmallImageLargeStyle > 0 || model.mCustomContentTextSize > 0
        }

        fun isPushStyle(model: NotificationModel): Boolean {
            return model.mPushStyle > 0
        }
    }

}
