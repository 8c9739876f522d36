/*
 * Builds the Glide loader from the given option and stores it in ImageLoaderServiceManager's
 * loaders under the AvailableLoader.GLIDE value.
 */
package com.ss.android.framework.imageloader.glideloader

import com.ss.android.framework.imageloader.base.AvailableLoader
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager

class GlideLoaderInitializer : ImageLoaderInitializer {
    override fun initialize(imageLoaderOption: ImageLoaderOption) {
        val glideLoader = GlideLoaderBuilder(imageLoaderOption).build()
        ImageLoaderServiceManager.instance.loaders[AvailableLoader.GLIDE.value] = glideLoader
    }

    /**
     * Returns this same object, typed as the interface.
     */
    fun asInitializer(): ImageLoaderInitializer {
        return this
    }
}
