/*
 * Common base type for the view holders of block list rows.
 */
package com.ss.android.application.app.block.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BlockViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
