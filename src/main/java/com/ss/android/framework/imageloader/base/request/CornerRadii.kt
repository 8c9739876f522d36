/*
 * Holds eight corner radius values, which stay null until fillAll or setRadii is called; copy
 * gives a fresh array, so a copy and its source do not share values.
 */
package com.ss.android.framework.imageloader.base.request

import com.ss.android.framework.imageloader.base.logging.Preconditions

/**
 * 圆角属性，保存8个圆角半径值
 */
class CornerRadii {

    var radii: FloatArray? = null
        private set

    fun fillAll(radius: Float) {
        ensureRadii().fill(radius)
    }

    fun setRadii(radii: FloatArray): CornerRadii {
        Preconditions.check(radii.size == 8, "radii should have exactly 8 values")
        // Keeps the caller's array itself, so later edits to that array change these radii.
        this.radii = radii
        return this
    }

    private fun ensureRadii(): FloatArray {
        if (radii == null) {
            radii = FloatArray(8)
        }
        return radii!!
    }

    fun copy(): CornerRadii {
        return CornerRadii().also {
            it.radii = this.radii?.copyOf()
        }
    }

}
