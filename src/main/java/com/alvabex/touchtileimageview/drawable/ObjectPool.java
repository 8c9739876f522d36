package com.alvabex.touchtileimageview.drawable;

import java.util.ArrayDeque;

/**
 * A thread-safe pool holding at most maxSize objects.
 */
final class ObjectPool<T> {
    private final ArrayDeque<T> items = new ArrayDeque<>();
    private final int maxSize;

    ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    synchronized boolean offer(T item) {
        return items.size() < maxSize && items.offer(item);
    }

    synchronized T poll() {
        return items.poll();
    }

    synchronized int size() {
        return items.size();
    }
}
