package com.ss.android.utils.rx;

import rx.Subscriber;

/** Subscribes only to run the work: values are dropped and errors are swallowed. */
public class DefaultSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
