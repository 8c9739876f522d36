/*
 * Binder that inflates placeholder_feedcard for whatever item it is given. Binding fills in no
 * item data. It only checks the holder type and reports a mismatch to CrashReporter instead of
 * throwing.
 */
package com.ss.android.buzz.placeholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.utils.CrashReporter
import me.drakeet.multitype.ItemViewBinder

class PlaceholderItemViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(R.layout.placeholder_feedcard, parent, false)
        return PlaceholderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // A wrong holder type is logged and binding returns without crashing.
        if (holder !is PlaceholderViewHolder) {
            val illegalArgumentException = IllegalArgumentException("wrong view holder type: $holder\nfor item: $item")
            CrashReporter.logException(illegalArgumentException)
            return
        }
    }
}
