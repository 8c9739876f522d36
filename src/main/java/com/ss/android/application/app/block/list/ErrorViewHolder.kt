/*
 * Shows a load-failure row. The message depends on the exception type, and the retry button calls
 * presenter.retry.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.whatshot.R
import com.ss.android.network.NetworkNotAvailableException
import com.ss.android.uilib.base.SSTextView

class ErrorViewHolder(inflater: LayoutInflater, parent: ViewGroup) : BlockViewHolder(inflater.inflate(R.layout.block_user_error_item_binder_view, parent, false)) {
    private val errorTips: SSTextView = itemView.findViewById(R.id.block_user_list_error_item_binder_view_error_tips)!!
    private val retryButton: SSTextView = itemView.findViewById(R.id.block_user_list_error_item_binder_view_retry)!!

    fun bindError(e: Exception, presenter: Presenter) {
        retryButton.setOnClickListener {
            presenter.retry()
        }
        // Only NetworkNotAvailableException gets the no-connection text; every other exception
        // shows the generic unknown-error message.
        if (e is NetworkNotAvailableException) {
            errorTips.setText(R.string.ss_error_no_connections)
        } else {
            errorTips.setText(R.string.ss_error_unknown)
        }
    }
}
