/*
 * All access is synchronized on the list. iterator() builds a snapshot, so callers can loop while
 * other threads add or remove. Collected entries are dropped only by remove or clear, so until
 * then they take space and appear in iteration.
 */
package com.ss.android.utils.kit.collection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of listeners held weakly, so a registered screen can still be collected. Iterating walks a
 * copy; entries already collected come back as null.
 */
public class AdViewList<T> implements Iterable<T> {
    private final List<WeakReference<T>> items = new ArrayList<>();

    public synchronized void add(T item) {
        // Duplicates are judged by identity (==), not equals, and a null item is ignored.
        if (item != null && !contains(item)) {
            items.add(new WeakReference<>(item));
        }
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized void remove(T item) {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            T held = it.next().get();
            // Also drops references whose object has been collected, so each remove call compacts
            // the whole list.
            if (held == null || held == item) {
                it.remove();
            }
        }
    }

    private boolean contains(T item) {
        for (WeakReference<T> ref : items) {
            if (ref.get() == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> copy = new ArrayList<>(items.size());
        for (WeakReference<T> ref : items) {
            copy.add(ref.get());
        }
        return copy.iterator();
    }
}
