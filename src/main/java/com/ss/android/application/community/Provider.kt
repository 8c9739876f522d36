package com.ss.android.application.community

/**
 * A functional interface for providing instances of a type.
 *
 * @param T The type of instances provided.
 */
fun interface Provider<T> {

    /**
     * Returns an instance.
     */
    fun get(): T
}
