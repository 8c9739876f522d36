/*
 * An access-ordered LinkedHashMap that evicts its least recently used entry once it holds more
 * than cacheSize entries. It also keeps a fixed array of pending keys, one slot per entry of
 * capacity. containsPendingKey checks for a key and claims a slot for it,
 * checkIfContainsPendingKey only checks, and put or eviction frees the slot.
 */
package com.ss.android.application.article.detail.newdetail

class LRUCacheLinkedHashMap<K, V> @JvmOverloads constructor(private val cacheSize: Int = 16, loadFactor: Float = 0.75f,
                                                            lazyPending: Boolean = false) : LinkedHashMap<K, V>(
    cacheSize, loadFactor, true) {

    /**
     * Stays null when lazyPending is true, because nothing shown allocates it later. In that case
     * every pending-key method does nothing, and the lookups return false.
     */
    private var mPendingKeys: Array<Any?>? = null

    init {
        if (!lazyPending) {
            mPendingKeys = arrayOfNulls(this.cacheSize)
        }
    }

    constructor(cacheSize: Int, lazyPending: Boolean) : this(cacheSize, 0.75f, lazyPending)


    override val size: Int
        get() = super.size

    override val values: MutableCollection<V>
        get() = super.values

    /**
     * Called by LinkedHashMap after each insertion. It clears the eldest key's pending slot
     * whether or not that entry is evicted. Eviction happens only when size exceeds cacheSize:
     * with cacheSize 16, the 17th entry removes the oldest.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        removePendingKey(eldest.key)
        return size > this.cacheSize
    }

    override val keys: MutableSet<K>
        get() = super.keys

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = super.entries

    /**
     * 判断key是否存在mPendingKeys, 不存在时放入第一个空位
     */
    fun containsPendingKey(key: K): Boolean {
        // Scans every slot and remembers the first empty one. If the key is not found and no slot
        // is free, nothing is recorded and false is returned.
        var freeIndex = -1
        val iterator = mPendingKeys?.withIndex()?.iterator()
        while (iterator != null && iterator!!.hasNext()) {
            val indexedObject = iterator!!.next()
            val pendingKey = indexedObject.value
            if (pendingKey == key) { //已存在,退出
                return true
            }
            if (pendingKey == null && freeIndex < 0) {
                freeIndex = indexedObject.index
            }
        }
        // 本次置位
        if (freeIndex > -1 ) {
            mPendingKeys?.set(freeIndex, key)
        }
        return false
    }

    /**
     * 从mPendingKeys移除相应的key
     */
    fun removePendingKey(key: K) {
        // Clears only one slot, the last one holding the key.
        var foundIndex = -1
        val iterator = mPendingKeys?.withIndex()?.iterator()
        while (iterator != null && iterator!!.hasNext()) {
            val indexedObject = iterator!!.next()
            val pendingKey = indexedObject.value
            if (pendingKey == key) { //已存在
                foundIndex = indexedObject.index
            }
        }
        if (foundIndex > -1 ) {
            mPendingKeys?.set(foundIndex, null)
        }
    }

    /**
     * 判断key是否存在mPendingKeys
     */
    fun checkIfContainsPendingKey(key: K): Boolean {
        mPendingKeys?.let {
            return it.contains(key)
        }
        return false
    }

    /**
     * Storing a value ends the key's pending state before insertion, and insertion may then
     * trigger removeEldestEntry.
     */
    override fun put(key: K, value: V): V? {
        removePendingKey(key)
        return super.put(key, value)
    }

}
