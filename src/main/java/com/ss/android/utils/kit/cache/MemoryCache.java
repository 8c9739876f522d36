package com.ss.android.utils.kit.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key-value cache shared across threads. Entries stay until removed.
 */
public class MemoryCache<K, V> {
    private final Map<K, V> entries = new HashMap<>();

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }

    public synchronized V remove(K key) {
        return entries.remove(key);
    }
}
