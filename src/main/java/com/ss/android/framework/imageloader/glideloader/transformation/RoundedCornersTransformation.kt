/*
 * Clips a bitmap to a rounded rectangle with separate radii for each corner, as a Glide
 * Transformation. transform draws the rounded path into a pooled ARGB_8888 bitmap of the source's
 * own size, then paints the source over it so only pixels inside the path remain. equals, hashCode
 * and updateDiskCacheKey all derive from the radii, so instances with equal radii share cache
 * entries.
 */
package com.ss.android.framework.imageloader.glideloader.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersTransformation : Transformation<Bitmap> {
    private val bitmapPool: BitmapPool
    /**
     * Eight values, an x and y radius for each corner in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private val radii: FloatArray

    constructor(context: Context, radii: FloatArray):this(Glide.get(context).bitmapPool, radii)

    constructor(bitmapPool: BitmapPool , radii: FloatArray) {
        this.bitmapPool = bitmapPool
        this.radii = radii
    }

    private val transformationId: String = "com.bumptech.glide.load.resource.bitmap.RoundedCornersTransformation"
    private val keyBytes: ByteArray = transformationId.toByteArray(Key.CHARSET)
    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    /**
     * outWidth and outHeight are ignored; the result always matches the source dimensions.
     */
    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        // With fewer than eight radii, or all of them zero, the input resource is returned
        // unchanged and no bitmap is allocated.
        if (radii.size < 8 || radii[0] == 0f && radii[1] == 0f && radii[2] == 0f && radii[3] == 0f && radii[4] == 0f && radii[5] == 0f && radii[6] == 0f && radii[7] == 0f) {
            return resource
        }
        val source = resource.get()
        val width = source.width
        val height = source.height
        // A pool miss falls back to a newly created bitmap; either way it is tied to the pool
        // through BitmapResource.obtain.
        val bitmap = (this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))!!
        val canvas = Canvas(bitmap)
        // Paint.ANTI_ALIAS_FLAG smooths the curved corner edges.
        canvas.drawFilter = PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG)
        val bounds = RectF()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val path = Path()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(bounds, this.radii, Path.Direction.CW)
        canvas.save()
        // Fills the path with the paint's default opaque color, marking the area where the source
        // may show.
        canvas.drawPath(path, paint)
        // SRC_ATOP draws source pixels only where the destination is already opaque, so the
        // corners outside the path stay transparent.
        paint.xfermode = xfermode
        val width1 = source.width
        val height1 = source.height
        // The full source rect maps onto bounds of the same size, so no scaling happens.
        canvas.drawBitmap(source, Rect(0, 0, width1, height1), bounds, paint)
        paint.xfermode = null
        canvas.restore()
        return BitmapResource.obtain(bitmap, this.bitmapPool)!!
    }

    /**
     * Only radii are compared; the bitmap pool plays no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RoundedCornersTransformation) {
            return this.radii.contentEquals(other.radii)
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return Util.hashCode(this.transformationId.hashCode(), this.radii.contentHashCode())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this.keyBytes)
        // Four bytes per float, so eight radii add 32 bytes after the id bytes.
        val radiusData = ByteBuffer.allocate(this.radii.size * 4)
        for (i in this.radii) {
            radiusData.putFloat(i)
        }
        messageDigest.update(radiusData.array())
    }
}
