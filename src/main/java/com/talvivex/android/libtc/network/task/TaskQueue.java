package com.talvivex.android.libtc.network.task;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Deque that inserts new elements at the head, so the newest task is taken first.
 */
class TaskQueue<E> extends LinkedBlockingDeque<E> {
    /**
     * add, offer and put all insert at the head. The newest waiting element is therefore taken
     * first (LIFO), while take and poll still read from the head.
     */
    @Override
    public boolean add(E e) {
        addFirst(e);
        return true;
    }

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        return offerFirst(e, timeout, unit);
    }

    @Override
    public void put(E e) throws InterruptedException {
        putFirst(e);
    }
}
