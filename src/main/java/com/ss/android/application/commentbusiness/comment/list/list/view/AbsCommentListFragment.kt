/*
 * Shows the comments of one article inside a fragment. It finds the article's group id, item id
 * and aggregation type, builds a list model and a presenter, connects them to a view helper on a
 * recycler view, and reports impression and stay-time events. onAttach creates the presenter.
 * onCreate removes the fragment when no valid comment context is found. onViewCreated builds the
 * view helper and attaches the presenter. onDestroyView destroys the presenter and unregisters
 * from EventBus. The found context is cached in a field and written to saved state, so a recreated
 * fragment can find it again, while subclasses supply the recycler view and the impression area
 * view.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.Constants
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.DetailEventHelper
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListContext
import com.ss.android.application.commentbusiness.comment.list.CommentListPresenter
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenterImpl
import com.ss.android.commentcore.CommentAreaStayEvent
import com.ss.android.commentcore.list.SortType
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.list.CommentListModel
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler
import com.bytedance.article.common.impression.ImpressionManager
import com.ss.android.framework.page.BaseFragmentPage
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.NetworkClient
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.getFragmentStack
import com.ss.android.article.whatshot.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

abstract class AbsCommentListFragment : BaseFragmentPage(),
    DetailEventHelper.DetailEventListener, CommentListView, MessageHandler.ExtraListener {

    companion object {
        /**
         * Used whenever the comment context is not a CommentListContext, both in setupListView and
         * when wrapping a context into ParcelableCommentContext.
         */
        private val defaultDisplayType: CommentListDisplayType = CommentListDisplayType.BUBBLE
    }

    /**
     * Created in onAttach; setupListView dereferences it with !!, so the view must not be set up
     * before the fragment is attached.
     */
    private var presenter: CommentListPresenter? = null
    protected var listView: CommentListViewHelper? = null
    /**
     * Cache filled by getCommentContext; a null value here makes the next lookup search all
     * sources again.
     */
    private var commentContext: CommentInfo? = null

    override val hostActivity: Activity?
        get() = activity

    override val pageContext: BaseFragmentPage
        get() = this


    protected val currentListView: CommentListViewHelper?
        get() = listView

    protected abstract val recyclerView: RecyclerView

    protected abstract val impressionProvider: CommentAreaView

    /**
     * Lazy, so it is first built in setupListView, after the context has passed isValidContext;
     * every getter uses getCommentContext()!! and would throw without a context.
     */
    private val mImpressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup() {
            override fun getKeyName() = getCommentContext()!!.groupId.toString()
            override fun getListType() = 2
            override fun getExtra(): JSONObject? {
                val json = JSONObject()

                // Missing event parameters fall back to defaults: topic_id to "0", the others to
                // an empty string; on a JSONException the group reports no extra at all.
                try {
                    json.put("group_id", getCommentContext()!!.groupId)
                    json.put("item_id", getCommentContext()!!.itemId)
                    json.put("aggr_type", getCommentContext()!!.aggrType)
                    json.put("impr_id", eventParamHelper.getString("impr_id", ""))
                    json.put("topic_id", eventParamHelper.getString("topic_id", "0"))
                    json.put("comment_click_by", eventParamHelper.getString("comment_click_by", ""))
                    json.put("view_tab", eventParamHelper.getString("view_tab", ""))
                    json.put("category_name", eventParamHelper.getString("category_name", ""))
                    json.put("enter_from", eventParamHelper.getString("enter_from", ""))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return null
                }

                return json

            }
        }
    }
    private val messageHandler = MessageHandler(this)


    private val mActionHelper: BatchActionHelper by lazy { BatchActionHelper(context!!, AppCore.getInstance()) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = CommentListPresenterImpl()
    }

    /**
     * The model always starts sorted by SortType.TOP, and the !! calls rely on the context having
     * been validated first.
     */
    private fun createListModel(): CommentListModel {
        return CommentListModel(
            context!!,
            Constants.API_HOST_I,
            Constants.API_VERSION,
            NetworkClient.getInstance(),
            getCommentContext()!!.groupId,
            getCommentContext()!!.itemId,
            getCommentContext()!!.aggrType,
            SortType.TOP
        )
    }

    /**
     * Shows a no-network toast and returns false when offline; callers return early instead of
     * opening any UI.
     */
    private fun checkNetwork(): Boolean {
        return if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
            false
        } else
            true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing savedInstanceState lets the lookup use the saved context after recreation;
        // commitAllowingStateLoss lets the removal go through even after state was saved, and the
        // early return skips the event parameters.
        if (!isValidContext(getCommentContext(savedInstanceState))) {
            fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        eventParamHelper.apply {
            put("comment_view_position", "comment_area")
            put("report_position", "comment_area")
            // Full-screen state is captured once, at creation, as 1 or 0.
            put("is_fullscreen", if (VideoCenter.getInstance().isFullScreen()) 1 else 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checked again because onViewCreated still runs if the removal from onCreate is not yet
        // applied; the log records whether state was being restored and the fragment stack.
        if (isValidContext(getCommentContext(savedInstanceState))) {
            setupListView(view)
        } else {
            CrashReporter.logException(
                IllegalStateException(
                    "no valid comment list context. restore state: ${savedInstanceState != null}. ${getFragmentStack(
                        this
                    )}"
                )
            )
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writing the context here lets getCommentContext find it in the saved bundle when
        // arguments no longer carry it.
        saveCommentContext(outState)
    }

    /**
     * Subclasses may loosen or tighten this; by default a null context or a groupId of 0 or below,
     * such as 0, is rejected.
     */
    open fun isValidContext(info: CommentInfo?): Boolean {
        return info != null && info.groupId > 0
    }

    private fun setupListView(view: View) {
        // A context carrying its own display type wins; a plain CommentInfo gets BUBBLE.
        val type = (getCommentContext() as? CommentListContext)?.displayType ?: defaultDisplayType
        listView = CommentListViewHelper(this, impressionProvider, recyclerView, type,
            ImpressionManager(),
            mImpressionGroup, getCommentPosition(), eventParamHelper)

        // Order matters: the helper exists first, the presenter is then given this view and a
        // fresh model, the helper is bound to the presenter, and only then is auto-loading
        // switched on.
        presenter!!.attachView(this, createListModel(), eventParamHelper, type)

        listView?.attachPresenter(presenter!!)

        presenter!!.setAutoLoadEnabled(true)

        // Guarded because the view can be recreated while the fragment stays registered, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun bindData(data: Collection<CommentListItem>, index: Int) {
        // Data from the presenter is passed through to the helper unchanged, together with its
        // index.
        listView?.submitData(data, index)
    }

    override fun showWriteCommentDialog(position: String, comment: Comment?) {
        if (!checkNetwork()) {
            return
        }

        // The dialog reuses this fragment's arguments bundle, so it sees the same comment context
        // and extras.
        val dialog = SimpleTextWriteCommentDialog().apply {
            arguments = this@AbsCommentListFragment.arguments
        }

        dialog.showWithReplyTarget(childFragmentManager, position, comment)
    }

    override fun showComment(comment: Comment) {
        if (!checkNetwork()) {
            return
        }

        // These values stay in the shared eventParamHelper after the detail is shown and are seen
        // by later events too.
        eventParamHelper.run {
            put("publish_post_icon_click_event_click_by", "comment_detail_repost")
            put("publish_post_icon_click_event_content_type", "comment_repost")
        }

        listView?.showDetail(comment, this)
    }

    fun canScrollUp(): Boolean {
        // Direction -1 means upward, so this is true whenever the list is not scrolled to its top.
        return recyclerView.canScrollVertically(-1)
    }

    override fun onStop() {
        super.onStop()

        // No view means the list was never set up, for example when the fragment removed itself in
        // onCreate, so there is no stay time to report.
        if (view == null) {
            return
        }


        // The stay event is only reported when the helper returns a measured time.
        listView?.measureImpressionTime()
            ?.let {
                CommentAreaStayEvent(it, eventParamHelper).report()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (view == null) {
            return
        }

        // Presenter teardown and EventBus unregistration happen only for fragments that got a
        // view.
        presenter?.destroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailShow(event: CommentDetailViewHelper.LikeListShowEvent) {
        // The list helper is paused while the like list of a comment detail is shown and resumed
        // when it is dismissed.
        listView?.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailDismiss(event: CommentDetailViewHelper.LikeListDismissEvent) {
        listView?.onResume()
    }

    /**
     * Always typed as BUZZ; throws if no comment context can be found.
     */
    override fun getSpipeItem(): SpipeItem {
        return getCommentContext()!!.let {
            SpipeItem(
                ItemType.BUZZ,
                it.groupId,
                it.itemId,
                it.aggrType
            )
        }
    }

    override fun handleMsg(msg: Message) {
        if (!isAdded) {
            return
        }
    }

    // Looks up the context in the cache, the arguments, the saved state, then the host fragments/activity.
    private fun getCommentContext(bundle: Bundle? = null): CommentInfo? {
        // Arguments are checked before the saved bundle, and the fragment itself before its
        // parents; the activity is tried last.
        val info = commentContext
            ?: getCommentContextFromBundle(arguments)
            ?: getCommentContextFromBundle(bundle)
            ?: (this as? CommentInfo ?: run {
                var parent = parentFragment
                while (parent != null && parent !is CommentInfo) {
                    parent = parent.parentFragment
                }
                parent as? CommentInfo ?: activity as? CommentInfo
            })
        val result = info ?: run {
            // no host implements CommentInfo, so ask a provider for it
            val provider = this as? CommentInfo.CommentInfoProvider ?: run {
                var parent = parentFragment
                while (parent != null && parent !is CommentInfo.CommentInfoProvider) {
                    parent = parent.parentFragment
                }
                parent as? CommentInfo.CommentInfoProvider ?: activity as? CommentInfo.CommentInfoProvider
            }
            provider?.info
        }
        // A non-null result is reused on later calls, so arguments changed after the first
        // successful lookup are ignored.
        commentContext = result
        return result
    }

    /**
     * Uses the same key that saveCommentContext writes, and only a ParcelableCommentContext is
     * read back.
     */
    private fun getCommentContextFromBundle(args: Bundle?): CommentInfo? =
        args?.getParcelable<ParcelableCommentContext>(
            "comment_context"
        )

    private fun saveCommentContext(outState: Bundle) {
        // Any CommentInfo is converted to the parcelable form first; nothing is written when no
        // context is found.
        getCommentContext()?.let {
            outState.putParcelable("comment_context", ParcelableCommentContext(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: BlockUserResultEvent?) {
        // Null events, events arriving while the fragment is not added, and failed results are
        // ignored; of the successful ones, only blocks reach the list, and unblocks are dropped.
        if (event != null && this.isAdded) {
            if (!event.isSuccess) {
                return
            }

            if (event.isBlocked) {
                listView?.onUserBlocked(event.userId)
            }
        }
    }

    /**
     * The position string is passed to the view helper in setupListView; subclasses can override
     * it.
     */
    protected open fun getCommentPosition(): String = "comment_area"

    /**
     * A parcelable snapshot of the four context fields; it also implements CommentListContext, so
     * the display type survives saving and restoring.
     */
    data class ParcelableCommentContext(
        override val groupId: Long,
        override val itemId: Long,
        override val aggrType: Int,
        override val displayType: CommentListDisplayType
    ) : Parcelable, CommentListContext {
        constructor(source: CommentInfo) : this(
            source.groupId,
            source.itemId,
            source.aggrType,
            (source as? CommentListContext)?.displayType ?: defaultDisplayType
        )

        /**
         * Reads fields in the order writeToParcel writes them: two longs, then two ints; the
         * display type is rebuilt from its ordinal, so reordering the enum constants changes what
         * a saved state restores to.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readInt(),
            CommentListDisplayType.values()[source.readInt()]
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(groupId)
            dest.writeLong(itemId)
            dest.writeInt(aggrType)
            // Stored as an ordinal, for example the third constant is written as 2 and read back
            // through values()[2].
            dest.writeInt(displayType.ordinal)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ParcelableCommentContext> =
                object : Parcelable.Creator<ParcelableCommentContext> {
                    override fun createFromParcel(source: Parcel): ParcelableCommentContext =
                        ParcelableCommentContext(source)

                    // Required by the Parcelable contract; the array starts filled with nulls.
                    override fun newArray(size: Int): Array<ParcelableCommentContext?> = arrayOfNulls(size)
                }
        }
    }
}
