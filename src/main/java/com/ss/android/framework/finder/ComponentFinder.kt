package com.ss.android.framework.finder

import com.bytedance.service.locator.ServiceLocator
import com.ss.android.buzz.card.BitmapProvider
import com.ss.android.buzz.card.Card

/**
 * Returns the first registered provider of [requestedClass] whose cache key equals [key].
 */
fun <Material : Card, T : BitmapProvider<out Material>> ServiceLocator.findById(requestedClass: Class<T>, key: String): BitmapProvider<in Material>? {
    return ServiceLocator.serviceIterator(requestedClass).asSequence()
            .firstOrNull { it.getCacheKey() == key } as? BitmapProvider<in Material>
}
