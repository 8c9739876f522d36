package com.ss.android.application.commentbusiness.comment.list.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType

/**
 * base adapter of all comment adapters. provide basic list display type
 * */
abstract class BaseCommentAdapter<T, VH : RecyclerView.ViewHolder>(val displayType: CommentListDisplayType) : me.drakeet.multitype.ItemViewBinder<T, VH>()
