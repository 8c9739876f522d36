/*
 * Binds one SettingItem's title, description and checked state to a reusable row and writes user
 * toggles back into that item. data tracks the currently bound item, so both listeners always
 * update whichever item the row shows.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSTextView

class SettingViewHolder(view: View, adapter: SettingAdapter): RecyclerView.ViewHolder(view) {
    private val titleView = view.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_title)
    private val descView = view.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_desc)
    private val switchView = view.findViewById<SwitchCompat>(R.id.opinion_privacy_setting_item_btn)
    private var data: OpinionPrivacySettingActivity.SettingItem? = null

    init {
        // Tapping the row flips the item relative to the switch's current state and pushes it to
        // the switch; before any bind, data is null and the switch is forced off.
        view.setOnClickListener {
            data?.checked = !switchView.isChecked
            switchView.isChecked = data?.checked ?: false
        }
        // Direct switch taps, and programmatic isChecked changes, land here.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            data?.checked = isChecked
        }
    }

    fun bind(settingItem: OpinionPrivacySettingActivity.SettingItem) {
        // data must be assigned before isChecked, because setting isChecked fires the listener
        // above and would otherwise write the new state into the previously bound item.
        data = settingItem
        titleView.text = settingItem.title
        descView.text = settingItem.desc
        switchView.isChecked = settingItem.checked
    }
}
