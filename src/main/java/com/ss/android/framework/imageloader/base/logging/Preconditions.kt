package com.ss.android.framework.imageloader.base.logging

/** Argument and state checks of the image loader. */
object Preconditions {
    @JvmStatic
    fun check(condition: Boolean, message: String) {
        require(condition) { message }
    }

    /** Fails with a message naming the operation when state is not the expected one. */
    @JvmStatic
    fun checkState(state: Boolean, expected: Boolean, operation: String) {
        check(state == expected) { "$operation needs state $expected" }
    }
}
