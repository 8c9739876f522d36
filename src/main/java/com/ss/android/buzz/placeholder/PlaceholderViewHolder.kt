/*
 * Holder with no fields that wraps the inflated placeholder view.
 */
package com.ss.android.buzz.placeholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
