/*
 * Shows the error footer of a comment list, picking the message and which view is visible from the
 * exception type passed to showError.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.network.NetworkNotAvailableException
import com.ss.android.utils.network.ForbiddenException

class ErrorViewHolder(inflater: LayoutInflater, parent: ViewGroup)
  : RecyclerView.ViewHolder(inflater.inflate(R.layout.comment_list_footer_error_item, parent, false)) {

  private val emptyTips: TextView = itemView.findViewById(R.id.empty_tips)
  private val errorContainer: View = itemView.findViewById(R.id.ss_alt_view)
  private val errorTextView: TextView = itemView.findViewById(R.id.ss_text)
  private val retryButton: View = itemView.findViewById(R.id.ss_retry)

  fun showError(e: Exception, listener: View.OnClickListener) {
    // The listener goes on the error container before the branch. It is therefore attached even in
    // the forbidden case, which hides that container.
    errorContainer.setOnClickListener(listener)
    // Each branch sets the visibility of both emptyTips and errorContainer, so a recycled holder
    // never keeps the earlier state. For example, a ForbiddenException shows only the not-allowed
    // tip. Any exception not matched earlier falls to the unknown-error text.
    when (e) {
      is NetworkNotAvailableException -> {
        errorTextView.text = itemView.context.getString(R.string.ss_error_no_connections)
        emptyTips.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
      }

      is ForbiddenException -> {
        emptyTips.text = itemView.context.getString(R.string.buzz_comment_not_allowed)
        emptyTips.visibility = View.VISIBLE
        errorContainer.visibility = View.GONE
      }

      else -> {
        errorTextView.text = itemView.context.getString(R.string.ss_error_unknown)
        emptyTips.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
      }
    }
  }
}
