/*
 * Implements RequestBuilder's option setters by writing each call into a single RequestOptions and
 * returning this for chaining, and leaves loading and submission to subclasses. optionsInternal is
 * the constructor's object itself, not a copy.
 */
package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable

abstract class BaseRequestBuilder<ResourceType>(imageOption: RequestOptions) :
    RequestBuilder<ResourceType> {

    val optionsInternal: RequestOptions = imageOption

    override fun placeholder(resourceId: Int): RequestBuilder<ResourceType> {
        optionsInternal.placeholder(resourceId)
        return this
    }

    override fun placeholder(placeholder: Drawable): RequestBuilder<ResourceType> {
        optionsInternal.placeholder(placeholder)
        return this
    }

    override fun thumbnail(): RequestBuilder<ResourceType> {
        // Sets dontAnimate(true), which in RequestOptions also clears any thumbnail value and
        // corner radii already set.
        optionsInternal.dontAnimate(true)
        return this
    }

    override fun error(resId: Int): RequestBuilder<ResourceType> {
        optionsInternal.error(resId)
        return this
    }

    override fun override(width: Int, height: Int): RequestBuilder<ResourceType> {
        optionsInternal.override(width, height)
        return this
    }

    override fun skipCache(): RequestBuilder<ResourceType> {
        // Records diskCache as true with its flag set, so a later merge carries it over.
        optionsInternal.diskCache(true)
        return this
    }

    override fun noAnimation(): RequestBuilder<ResourceType> {
        optionsInternal.animate(false)
        return this
    }
}
