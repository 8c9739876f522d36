package com.bytedance.common.utility.collection;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners or filters that may be changed while it is iterated: each iteration walks a
 * snapshot, so an item removed during the loop is still visited in that loop.
 */
public class IterableContainer<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public void add(T item) {
        items.addIfAbsent(item);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
