/*
 * Holds only the inflated loading footer layout, with no binding step. The view is not attached to
 * parent, because RecyclerView adds it itself.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R

class LoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
		inflater.inflate(R.layout.comment_list_footer_loading_item, parent, false))
