package com.ss.android.application.app.block.list

import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/**
 * 屏蔽列表 item binder
 */
abstract class BlockItemBinder<T : Any, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>()
