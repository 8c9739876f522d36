/*
 * A singleton Glide downsample strategy that picks a power-of-two scale factor. The factor keeps
 * the decoded image at least as large as the requested size on both sides, and the strategy asks
 * for quality rounding.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

internal class QualityDownsampleStrategy private constructor() : DownsampleStrategy() {

    companion object {
        val instance = QualityDownsampleStrategy()

    }

    override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int,
                                       requestedWidth: Int, requestedHeight: Int): SampleSizeRounding {

        return SampleSizeRounding.QUALITY
    }

    override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int,
                                requestedWidth: Int, requestedHeight: Int): Float {

        if (requestedWidth <= 0 || requestedHeight <= 0) {
            return 1f
        }
        // Double the sample size while the halved source still covers the requested size
        var width = sourceWidth shr 1
        var height = sourceHeight shr 1
        var ss = 1
        while (width >= requestedWidth && height >= requestedHeight) {
            ss = ss shl 1
            width = width shr 1
            height = height shr 1
        }

        // Example: for a 4000x3000 source and a 1000x750 request, 2000x1500 fits so ss=2, 1000x750
        // fits so ss=4, 500x375 does not, and the result is 0.25.
        return 1.0f/ss
    }

}
