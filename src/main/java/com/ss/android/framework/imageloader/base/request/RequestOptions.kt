/*
 * Collects image request settings and records in a bit mask which setters were called, so merge
 * copies only the fields another options object set explicitly. Setters return this for chaining.
 * Two groups exclude each other: the placeholder id and drawable, and the trio of dontAnimate,
 * thumbnail and cornerRadii, where setting one clears the others and their bits. clone builds a
 * fresh object through merge and then replaces the radii, listener and context with copies.
 * buildModel turns a url list into a RequestModel.
 */
package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList

class RequestOptions {

    var placeholderId: Int? = null
        private set
    var placeholderDrawable: Drawable? = null
        private set
    var errorId: Int? = null
        private set
    var isAnimate: Boolean? = null
        private set
    var diskCache: Boolean? = null
        private set
    var skipMemory: Boolean? = null
        private set

    /**
     * Unlike the other nullable options, this starts at false rather than null; thumbnail() and
     * cornerRadii() reset it to null.
     */
    var dontAnimate: Boolean? = false
        private set
    var thumbnail: Float? = null
        private set
    var cornerRadii: CornerRadii? = null
        private set

    var overrideWidth: Int = 0
        private set
    var overrideHeight: Int = 0
        private set
    private var urlList: ImageUrlList? = null
    private var imageFormat: ImageFormat = ImageFormat.STANDARD

    var decodeFormat: ImageDecodeFormat =
            ImageDecodeFormat.PREFER_ARGB_8888
        private set
    var priority: Priority? = null
        private set

    private var listener: RequestListener? = null
    var context: ImageContext? = null
        private set
    /**
     * Private and read only by merge, so it reaches other objects only through merge or clone.
     */
    private var enabled: Boolean = false

    /**
     * Holds one bit per setter, from the constants in OptionsFactory; a set bit means the field
     * was assigned explicitly, even to null.
     */
    private var flags: Int = 0

    fun isAnimateSet(): Boolean {
        return flags and animateFlag != 0
    }

    fun placeholder(placeholderId: Int?): RequestOptions {
        this.placeholderId = placeholderId
        this.placeholderDrawable = null
        this.flags = this.flags or placeholderIdFlag
        // An id and a drawable placeholder exclude each other: this clears the drawable and its
        // bit, so a merge copies only the id.
        this.flags = this.flags and placeholderDrawableFlag.inv()
        return this
    }

    fun placeholder(drawable: Drawable?): RequestOptions {
        this.placeholderDrawable = drawable
        this.placeholderId = null
        this.flags = this.flags or placeholderDrawableFlag
        this.flags = this.flags and placeholderIdFlag.inv()
        return this
    }

    fun error(errorId: Int?): RequestOptions {
        this.errorId = errorId
        this.flags = this.flags or errorIdFlag
        return this
    }

    fun dontAnimate(dontAnimate: Boolean?): RequestOptions {
        this.dontAnimate = dontAnimate
        // Setting dontAnimate drops any thumbnail and corner radii along with their bits;
        // thumbnail() and cornerRadii() do the same to the other two, so at most one of the three
        // bits is set at a time.
        this.cornerRadii = null
        this.thumbnail = null
        this.flags = this.flags or dontAnimateFlag
        this.flags = this.flags and thumbnailFlag.inv()
        this.flags = this.flags and cornerRadiiFlag.inv()
        return this
    }

    fun animate(animate: Boolean?): RequestOptions {
        this.isAnimate = animate
        this.flags = this.flags or animateFlag
        return this
    }

    fun diskCache(diskCache: Boolean?): RequestOptions {
        this.diskCache = diskCache
        this.flags = this.flags or diskCacheFlag
        return this
    }

    fun skipMemory(skipMemory: Boolean?): RequestOptions {
        this.skipMemory = skipMemory
        this.flags = this.flags or skipMemoryFlag
        return this
    }

    fun thumbnail(thumbnail: Float?): RequestOptions {
        this.thumbnail = thumbnail
        this.cornerRadii = null
        this.dontAnimate = null
        this.flags = this.flags or thumbnailFlag
        this.flags = this.flags and cornerRadiiFlag.inv()
        this.flags = this.flags and dontAnimateFlag.inv()
        return this
    }

    fun cornerRadii(cornerRadii: CornerRadii?): RequestOptions {
        this.cornerRadii = cornerRadii
        this.dontAnimate = null
        this.thumbnail = null
        this.flags = this.flags or cornerRadiiFlag
        this.flags = this.flags and dontAnimateFlag.inv()
        this.flags = this.flags and thumbnailFlag.inv()
        return this
    }

    fun override(width: Int, height: Int): RequestOptions {
        // A negative width or height leaves the earlier size and the flag untouched; for example,
        // override(-1, 200) changes nothing, while override(0, 200) is stored.
        if (width < 0 || height < 0) {
            return this
        }
        this.overrideWidth = width
        this.overrideHeight = height
        this.flags = this.flags or overrideFlag
        return this
    }

    fun urlList(urlList: ImageUrlList?): RequestOptions {
        this.urlList = urlList
        this.flags = this.flags or urlListFlag
        return this
    }

    fun imageFormat(imageFormat: ImageFormat): RequestOptions {
        this.imageFormat = imageFormat
        this.flags = this.flags or imageFormatFlag
        return this
    }

    fun decodeFormat(decodeFormat: ImageDecodeFormat): RequestOptions {
        this.decodeFormat = decodeFormat
        this.flags = this.flags or decodeFormatFlag
        return this
    }

    fun priority(priority: Priority?): RequestOptions {
        // A null priority is ignored without setting the bit, so a merge can never clear an
        // earlier priority.
        if (priority == null) {
            return this
        }
        this.priority = priority
        this.flags = this.flags or priorityFlag
        return this
    }

    fun listener(listener: RequestListener?): RequestOptions {
        this.listener = listener
        this.flags = this.flags or listenerFlag
        return this
    }

    fun enable(enabled: Boolean): RequestOptions {
        this.enabled = enabled
        this.flags = this.flags or enableFlag
        return this
    }

    fun context(context: ImageContext?): RequestOptions {
        this.context = context
        this.flags = this.flags or contextFlag
        return this
    }

    fun merge(other: RequestOptions?): RequestOptions {
        if (other == null) {
            return this
        }
        // Each field flagged in other is applied through its setter, so the exclusion rules still
        // hold: if other set thumbnail, this object's dontAnimate and corner radii are cleared as
        // well. Values are assigned by reference, including corner radii, listener and context.
        if (other.flags and placeholderIdFlag != 0) {
            placeholder(other.placeholderId)
        }
        if (other.flags and placeholderDrawableFlag != 0) {
            placeholder(other.placeholderDrawable)
        }

        if (other.flags and errorIdFlag != 0) {
            error(other.errorId)
        }

        if (other.flags and dontAnimateFlag != 0) {
            dontAnimate(other.dontAnimate)
        }

        if (other.flags and animateFlag != 0) {
            animate(other.isAnimate)
        }

        if (other.flags and diskCacheFlag != 0) {
            diskCache(other.diskCache)
        }

        if (other.flags and skipMemoryFlag != 0) {
            skipMemory(other.skipMemory)
        }

        if (other.flags and thumbnailFlag != 0) {
            thumbnail(other.thumbnail)
        }

        if (other.flags and cornerRadiiFlag != 0) {
            cornerRadii(other.cornerRadii)
        }

        if (other.flags and overrideFlag != 0) {
            override(other.overrideWidth, other.overrideHeight)
        }

        if (other.flags and urlListFlag != 0) {
            urlList(other.urlList)
        }

        if (other.flags and imageFormatFlag != 0) {
            imageFormat(other.imageFormat)
        }

        if (other.flags and listenerFlag != 0) {
            listener(other.listener)
        }
        if (other.flags and contextFlag != 0) {
            context(other.context)
        }
        if (other.flags and decodeFormatFlag != 0) {
            decodeFormat(other.decodeFormat)
        }
        if (other.flags and priorityFlag != 0) {
            priority(other.priority)
        }
        if (other.flags and enableFlag != 0) {
            enable(other.enabled)
        }
        return this
    }

    /**
     * Returns null when no url list was set; otherwise it returns a new RequestModel on each call,
     * of type NONE if the list is empty.
     */
    fun buildModel(): RequestModel? {
        var requestModel: RequestModel? = null
        val list = urlList
        if (list != null) {
            requestModel = RequestModel(list)
        }
        return requestModel
    }

    companion object OptionsFactory {

        private const val placeholderIdFlag = 1 shl 1
        private const val placeholderDrawableFlag = 1 shl 2
        private const val errorIdFlag = 1 shl 3
        private const val dontAnimateFlag = 1 shl 4
        private const val animateFlag = 1 shl 5
        private const val diskCacheFlag = 1 shl 6
        private const val thumbnailFlag = 1 shl 7
        private const val cornerRadiiFlag = 1 shl 8
        private const val overrideFlag = 1 shl 9
        private const val urlListFlag = 1 shl 11
        private const val imageFormatFlag = 1 shl 12
        private const val listenerFlag = 1 shl 13
        private const val contextFlag = 1 shl 14
        private const val decodeFormatFlag = 1 shl 15
        private const val priorityFlag = 1 shl 16
        private const val enableFlag = 1 shl 17
        private const val skipMemoryFlag = 1 shl 18
    }

    fun clone(): RequestOptions {
        val optionsHolder = RequestOptions()
        optionsHolder.merge(this)

        // merge copied the radii by reference, so they are replaced with a copy here. The flag
        // check keeps the bit as it was, because radii set by applyThumbnail carry no bit, and
        // going through cornerRadii() would also clear the thumbnail value.
        val radii = cornerRadii
        if (radii != null) {
            if (flags and cornerRadiiFlag != 0) {
                optionsHolder.cornerRadii(radii.copy())
            } else {
                optionsHolder.cornerRadii = radii.copy()
            }
        }
        // merge also shared listener and context, so here they are replaced with the results of
        // their copy() methods.
        val listener = listener
        if (listener != null) {
            optionsHolder.listener(listener.copy())
        }
        val context = context
        if (context != null) {
            optionsHolder.context(context.copy())
        }
        return optionsHolder
    }

    fun applyThumbnail() {
        // Turns a positive thumbnail value into equal radii on all eight corners; for example, 12f
        // gives eight 12f values, while zero, a negative value or null leaves cornerRadii as it
        // is. The radii bit is not set and thumbnail is kept.
        if (thumbnail != null && thumbnail!! > 0) {
            cornerRadii = CornerRadii().also {
                it.fillAll(thumbnail!!)
            }
        }
    }
}
