/*
 * Converts proxy video models into g and f. toVideoModel copies the model-level fields and URLs,
 * then calls toVideoInfo once for each entry of videos and adds the results to a.g in the same
 * order.
 */
package com.ss.android.ttvideo.wrapper

import android.util.Log
import com.ss.ttvideoengine.c.f
import com.ss.ttvideoengine.c.g
import tv.danmaku.ijk.media.player.entity.VideoInfoProxy
import tv.danmaku.ijk.media.player.entity.VideoModelProxy
import java.util.ArrayList

internal fun VideoModelProxy.toVideoModel(): g {
    return g().apply {
        a.b = this@toVideoModel.id
        a.m = this@toVideoModel.duration.toInt()
        a.e = this@toVideoModel.enableSsl
        a.i = this@toVideoModel.mainUrl
        a.j = this@toVideoModel.backUpUrl
        a.p = ""
        // a.k and a.g are created only when null, and k always ends up with two slots: the main
        // URL, then the backup URL.
        if (a.k == null) {
            a.k = arrayOfNulls<String>(2)
        }
        a.k[0] = mainUrl
        a.k[1] = backUpUrl
        if (a.g == null) {
            a.g = ArrayList()
        }

        for (videoInfo in this@toVideoModel.videos) {
            val info: f = videoInfo.toVideoInfo() ?: continue
            a.g.add(info)
        }
    }
}

internal fun VideoInfoProxy.toVideoInfo(): f {

    return f().apply {
        // Any exception is logged, and the partly filled f is still returned, with the fields
        // after the failing one left at their defaults.
        try {
            x = false
            g = vwidth
            h = vheight
            o = codecType
            val definitionHeight = try {
                definition.lowercase().split("p")[0].toInt()
            } catch (e: Exception) {
                0
            }
            // For example, "1080P" becomes "1080p", while "240p" and unparseable text (which gives
            // 0) both become "360p", because heights under 360 are raised to 360.
            p = if (definitionHeight < 360) "360p" else "${definitionHeight}p"
            a = urls.toTypedArray()
            q = preloadSize.toInt()
            r = preloadMinStep
            s = preloadMaxStep
            v = preloadInterval
            f = filehash
            w = userVideoProxy
            // Only the first four URLs go to b, c, d and e; any later ones are kept only in a.
            for ((index, url) in urls.withIndex()) {
                when (index) {
                    0 -> b = url
                    1 -> c = url
                    2 -> d = url
                    3 -> e = url
                }
            }
        } catch (ex: Exception) {
            Log.e("VideoModelTransform", ex.message.toString())
        }

    }
}
