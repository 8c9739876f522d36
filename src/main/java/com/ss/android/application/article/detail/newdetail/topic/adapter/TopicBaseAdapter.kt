/*
 * Adapter base that adds bindItem, the hook row holders call when a row is tapped.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class TopicBaseAdapter<Model, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun bindItem(item: Model, position: Int)
}
