/*
 * Shows a full-width dialog anchored at the bottom of the screen. It lists action items in a
 * vertical RecyclerView and reports the tapped item to an ItemSelectListener. The list and adapter
 * are built only in onCreate, so a listener can be set before or after creation. setSelectListener
 * stores it and also hands it to the adapter if one already exists, and onCreate copies the stored
 * listener into the new adapter.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.adapter.ActionItemAdapter
import com.ss.android.application.article.comment.model.ActionItem
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.dialog.SafeDialog
import com.ss.android.uilib.utils.ViewUtils

class FeedbackDialog(context: Context, private val items: List<ActionItem>?) : SafeDialog(context, R.style.full_screen_dialog) {

    /**
     * Null until onCreate runs. It stays null when items is null, and then the list shows nothing.
     */
    private var adapter: ActionItemAdapter? = null
    private var selectListener: ItemSelectListener? = null

    fun setSelectListener(listener: ItemSelectListener?) {
        adapter?.listener = listener
        selectListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = RecyclerView(context)
        setContentView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        recyclerView.setBackgroundResource(R.drawable.bg_negative_feedback_layout_venus)
        recyclerView.setPadding(recyclerView.paddingLeft, ViewUtils.dpToPx(context, 8).toInt(), recyclerView.paddingRight, ViewUtils.dpToPx(context, 8).toInt())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        if (items != null) {
            adapter = ActionItemAdapter(items).apply {
                // Picks up a listener that setSelectListener stored before onCreate, while adapter
                // was still null.
                listener = selectListener
            }
            recyclerView.adapter = adapter
        }
        recyclerView.layoutManager = LinearLayoutManager(context)

        setCanceledOnTouchOutside(true)
        // These window settings come after setContentView. They make the dialog span the screen
        // width, sit at the bottom, keep the keyboard hidden and slide in with the vertical
        // animation.
        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            attributes.windowAnimations = R.style.AppTheme_Card_WindowAnim_Vertical
        }
    }

    interface ItemSelectListener {

        fun onItemSelected(item: ActionItem)

    }

}
