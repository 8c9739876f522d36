package com.ss.android.application.article.notification.epoxy.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.notification.repository.NotificationListRepository
import com.ss.android.notification.ui.state.NotificationItemState
import com.ss.android.notification.ui.state.NotificationState

/**
 * The notification inbox: the presenter's rows (one per notification) in a list, loaded when the
 * page first resumes and again on setMode (0 after an account change, 1 on a new badge). The
 * argument "type" keeps only that kind of notification.
 */
class NotificationFragment : Fragment() {
    private var presenter: NotificationPresenter? = null
    private val items = ArrayList<NotificationState>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val state = items[position]
                (holder.itemView as TextView).text =
                    if (state is NotificationItemState) state.notificationBean.getContent() else ""
            }

            override fun getItemCount() = items.size
        }
        val notificationPresenter = NotificationPresenter(NotificationListRepository(inflater.context))
        val type = arguments?.getInt("type", 0) ?: 0
        notificationPresenter.getItemsLiveData().observe(viewLifecycleOwner) {
            items.clear()
            items.addAll(it.filter { state -> type == 0 || (state is NotificationItemState && state.notificationBean.getType() == type) })
            list.adapter?.notifyDataSetChanged()
        }
        lifecycle.addObserver(notificationPresenter)
        presenter = notificationPresenter
        return list
    }

    /** Both modes reload the list from the server. */
    fun setMode(mode: Int) {
        presenter?.refresh()
    }
}
