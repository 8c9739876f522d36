/*
 * Base for holders of one item of type T, set at construction; subclasses build its view in
 * createView and fill it in bind.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.content.Context;
import android.view.View;

import com.ss.android.framework.statistic.article.EventParamHelper;

public abstract class TopicItemHolder<T> {
    protected T item;
    public TopicItemHolder(T item) {
        this.item = item;
    }

    public abstract View createView();

    public abstract void bind(Context context, TopicHost host, EventParamHelper eventParamExtended);
}
