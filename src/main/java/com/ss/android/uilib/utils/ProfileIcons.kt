/*
 * Maps a string key to a vector drawable with its bounds set to the given size: "300" gives the
 * profile star, "301" the certificate, and any other key, including null, returns null. createIcon
 * only forwards to getVectorIcon, and @JvmStatic lets Java call both on the class.
 */
package com.ss.android.uilib.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.whatshot.R

open class ProfileIcons {
    companion object {
        @JvmStatic
        fun getVectorIcon(resources: Resources, key: String?, width: Int, height: Int): Drawable? {
            return when (key) {
                "300" -> {
                    // If create returns null, the bounds are skipped and null is returned.
                    VectorDrawableCompat.create(resources, R.drawable.vector_profile_star, null)?.apply {
                        setBounds(0,0, width, height)
                    }
                }
                "301" -> {
                    VectorDrawableCompat.create(resources, R.drawable.vector_profile_certificate, null)?.apply {
                        setBounds(0,0, width, height)
                    }
                }
                else -> null
            }
        }

        @JvmStatic
        fun createIcon(resources: Resources, key: String?, width: Int, height: Int): Drawable? =
            getVectorIcon(resources, key, width, height)
    }
}
