/*
 * Adapter whose constructor registers the placeholder binder for type Any.
 */
package com.ss.android.buzz.placeholder

import me.drakeet.multitype.MultiTypeAdapter

open class PlaceholderRegistry : MultiTypeAdapter() {
    init {
        register(Any::class.java, PlaceholderItemViewBinder())
    }

    companion object {
    }
}
