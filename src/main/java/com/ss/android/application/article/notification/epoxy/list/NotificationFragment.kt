package com.ss.android.application.article.notification.epoxy.list

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.social.SocialAccountState
import com.ss.android.notification.repository.NotificationListRepository
import com.ss.android.notification.ui.state.FooterState
import com.ss.android.notification.ui.state.NotificationItemState
import com.ss.android.notification.ui.state.NotificationState

/**
 * The notification inbox: the presenter's rows (one Epoxy model per notification) in a list, loaded when the
 * page first resumes and again on setMode (0 after an account change, 1 on a new badge). The
 * argument "type" keeps only that kind of notification.
 */
class NotificationFragment : Fragment() {
    private var presenter: NotificationPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = EpoxyRecyclerView(inflater.context)
        val notificationPresenter = NotificationPresenter(NotificationListRepository(inflater.context))
        val type = arguments?.getInt("type", 0) ?: 0
        notificationPresenter.getItemsLiveData().observe(viewLifecycleOwner) {
            list.setModels(it.filter { state -> type == 0 || state !is NotificationItemState || state.notificationBean.getType() == type }
                .mapNotNull { state -> buildModel(state) })
        }
        presenter?.let { lifecycle.removeObserver(it) }
        lifecycle.addObserver(notificationPresenter)
        presenter = notificationPresenter
        return list
    }

    /** A follow row (type 1, with its follower), a content row, or the footer that loads the next page. */
    private fun buildModel(state: NotificationState): EpoxyModel<*>? {
        if (state is FooterState) {
            return NotificationListFooterModel().setIdValue(-1L).setStatus(state.getStatus())
                .setLoadMoreListener(FooterLoadMoreListener { presenter?.loadMore() })
        }
        val bean = (state as? NotificationItemState)?.notificationBean ?: return null
        val user = bean.getUser()
        val time = DateUtils.getRelativeTimeSpanString((bean.getCreateTime() ?: 0L) * 1000).toString()
        val open = View.OnClickListener { v ->
            bean.getLink()?.let { link -> SchemeRouter.getInstance().openScheme(v.context, link, null) }
        }
        if (bean.getType() == 1 && user != null) {
            val follower = SocialAccountState().apply {
                accountId = user.getUserId().toString()
                displayName = user.getScreenName()
                bound = user.hasFollow()
            }
            return NotificationFollowViewModel().setIdValue(bean.getMsgId()).setText(bean.getContent()).setTime(time)
                .setIcon(user.getAvatarUrl()).setIconType(bean.getIconType() ?: 0).setStatus(bean.getStatus() ?: 1)
                .setFollowStatus(follower).setContentListener(open)
        }
        return NotificationMediaContentViewModel().setIdValue(bean.getMsgId()).setText(bean.getContent()).setTime(time)
            .setIcon(user?.getAvatarUrl()).setIconType(bean.getIconType() ?: 0).setStatus(bean.getStatus() ?: 1)
            .setMediaContent(bean.getContentMedia()?.getRefThumbUrl()).setContentListener(open)
    }

    /** How far the profile page's app bar is collapsed above this tab (0 fully open); this tab has no pull-to-refresh to switch by it. */
    var appBarOffset = 0
        private set

    fun onAppBarOffsetChanged(verticalOffset: Int) {
        appBarOffset = verticalOffset
    }

    /** The profile page's block helper, for blocking from a notification row; null until the page binds it. */
    private var blockUserPresenter: com.ss.android.application.community.blockuser.BlockUserPresenter? = null

    fun setBlockUserPresenter(presenter: com.ss.android.application.community.blockuser.BlockUserPresenter?) {
        blockUserPresenter = presenter
    }

    /** Both modes reload the list from the server. */
    fun setMode(mode: Int) {
        presenter?.refresh()
    }
}
