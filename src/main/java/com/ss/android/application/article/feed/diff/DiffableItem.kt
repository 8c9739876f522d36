package com.ss.android.application.article.feed.diff

/**
 * An object for [DiffAdapterBase] to compare
 */
interface DiffableItem<T> {

    /**
     * Difference between this and the given object, used as the change payload.
     *
     * The default implementation returns no payload.
     */
    fun getChangePayload(other: DiffableItem<T>): Any? {
        // A null payload makes DiffUtil send a plain change, so the adapter rebinds the whole
        // item.
        return null
    }

    /**
     * Whether this and the given object represents the same entity with the same ID.
     * e.g., a different version of the same article.
     */
    fun areItemsTheSame(other: DiffableItem<T>): Boolean

    /**
     * Whether the given item means the same state of the current item. For example, the content of
     * an article.
     */
    fun areContentsTheSame(other: DiffableItem<T>): Boolean
}
