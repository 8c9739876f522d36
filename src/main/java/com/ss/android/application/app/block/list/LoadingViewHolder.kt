/*
 * Inflates the loading progress bar layout as a block list row, and binding that row asks the
 * presenter to retry.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.whatshot.R

/**
 * View holder that shows a loading progress bar.
 */
class LoadingViewHolder : BlockViewHolder {
    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup)
        : this(inflater.inflate(R.layout.detail_loading_progress_bar, parent, false))

    /**
     * Each bind of this row calls retry once on the given presenter.
     */
    fun bind(presenter: Presenter) {
        presenter.retry()
    }
}
