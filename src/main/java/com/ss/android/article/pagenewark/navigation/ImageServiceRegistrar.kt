/*
 * Registers the default loader, cache and encoder services with the image service registry,
 * constructing a fresh instance of each on every configure call.
 */
package com.ss.android.article.pagenewark.navigation

import com.ss.android.framework.image.ImageCacheImpl
import com.ss.android.framework.image.ImageConfigurer
import com.ss.android.framework.image.ImageEncoderImpl
import com.ss.android.framework.image.ImageLoaderImpl
import com.ss.android.framework.image.service.ImageServiceRegistry

/**
 * Registers the default image services.
 */
class ImageServiceRegistrar : ImageConfigurer<ImageServiceRegistry> {

    override fun configure(registry: ImageServiceRegistry) {
        registry.addLoaderService(ImageLoaderImpl())
        registry.addCacheService(ImageCacheImpl())
        registry.addEncoderService(ImageEncoderImpl())
    }

}
