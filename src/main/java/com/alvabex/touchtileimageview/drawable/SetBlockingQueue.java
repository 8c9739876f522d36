package com.alvabex.touchtileimageview.drawable;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A blocking FIFO queue that holds each element once: adding one already queued does nothing.
 */
final class SetBlockingQueue<E> extends LinkedBlockingQueue<E> {
    @Override
    public synchronized boolean add(E e) {
        return !contains(e) && super.add(e);
    }
}
