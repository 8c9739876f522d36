@file:JvmName("x")

package androidx.core.h

import android.view.View
import android.view.ViewGroup

fun ViewGroup.a(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var index = 0
        override fun hasNext(): Boolean {
            return index < childCount
        }

        override fun next(): View {
            return a()
        }

        fun a(): View {
            // Throws rather than returning null when the index is past the last child.
            return getChildAt(index++)
                ?: throw IndexOutOfBoundsException()
        }

        override fun remove() {
            // Steps back first, so the next call reads the child that slid into the removed slot.
            removeViewAt(--index)
        }
    }
}

fun ViewGroup.b(): Sequence<View> {
    return object : Sequence<View> {
        override fun iterator(): Iterator<View> = a()
    }
}
