/*
 * Lists blocked users and lets the user unblock them after signing in and confirming. Items come
 * from BlockUserListViewModel's LiveData and go into a MultiTypeAdapter with one binder per item
 * type. The activity is the Presenter for the rows: retry reloads the list and onSelected opens
 * the unblock dialog. Unblock outcomes arrive in two ways: loadResultLiveData shows a toast, and a
 * successful BlockUserResultEvent on the EventBus removes the user from the list. The view model
 * must get its repository before setupList starts the first load.
 */
package com.ss.android.application.app.block.list

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.block.detail.BlockActionHelper
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.article.feed.diff.AdapterOffsetCallback
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.model.BlockListItem
import com.ss.android.buzz.block.model.BlockListItem.BlockEvent
import com.ss.android.buzz.event.Events
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.CustomDialog
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.ui.ListDiffer
import dagger.android.AndroidInjection
import javax.inject.Inject
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlockUserListActivity : AbsSlideBackActivity(), Presenter {

    private val mBlockUserRecycleView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    @Inject
    internal lateinit var dataRepository: BuzzBlockManager

    private lateinit var viewModel: BlockUserListViewModel

    override fun getLayoutId(): Int = R.layout.topbuzz_block_user_activity

    override fun onCreate(bundle: Bundle?) {
        // Dagger fills dataRepository here, and this must happen before the repository is handed
        // to the view model below.
        AndroidInjection.inject(this)
        super.onCreate(bundle)

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))

        this.eventParamHelper?.let {
            it.putParam("unblock_page", "block_list")
        }

        // The view model is scoped to this activity, and its repository is assigned again on each
        // onCreate.
        viewModel = ViewModelProviders.of(this).get(BlockUserListViewModel::class.java)
        viewModel.dataRepository = dataRepository
        setupTitleBar()
        setupList()

        // Registration comes after the view model is set up, since onBockUserResultEvent calls
        // into it.
        EventBus.getDefault().register(this)
    }

    private fun setupTitleBar() {
        val itemView = findViewById<View>(R.id.topbuzz_block_list_title_bar_layout)!!
        itemView.findViewById<SSTextView>(R.id.title)!!.setText(R.string.block_management)

        itemView.findViewById<View>(R.id.back)!!.setOnClickListener {
            finish()
        }
    }

    private fun setupList() {
        val adapter = MultiTypeAdapter()
        // Items are matched to binders by their class. Error items call retry through this
        // presenter, and empty items use BlockUserAdapter.
        adapter.register(BlockEvent::class.java, BlockUserItemBinder(this))
        adapter.register(BlockListItem.ErrorItem::class.java, ErrorAdapter(this))
        adapter.register(BlockListItem.EmptyItem::class.java, BlockUserAdapter(this))
        adapter.register(BlockListItem.LoadingItem::class.java, LoadingFooterAdapter(this))

        val differ: ListDiffer<BlockListItem> = ListDiffer<BlockListItem>()
        val offsetCallback: AdapterOffsetCallback = AdapterOffsetCallback(adapter, 0)

        mBlockUserRecycleView.layoutManager = LinearLayoutManager(mBlockUserRecycleView.context, RecyclerView.VERTICAL, false)
        mBlockUserRecycleView.adapter = adapter

        viewModel.itemsLiveData.observe(this, BlockUserListObserver(adapter, differ, offsetCallback))
        // The toast always passes isBlock as false, since this screen only unblocks. A null result
        // shows the unblock failure text.
        viewModel.loadResultLiveData.observe(this, Observer { blockResult ->
            val activity: Activity = getActivity()
            val name = blockResult?.blockUser?.userName
            BlockActionHelper.showBlockResultToast(activity, blockResult, name, false)
        })
        // Starts the first page load, and retry repeats the same call.
        viewModel.loadMore()
    }

    override fun retry() {
        viewModel.loadMore()
    }

    override fun onSelected(item: BlockEvent) {
        // Signed-out users are sent to sign in. The callback calls onSelected again only if
        // sign-in succeeded, so the dialog then opens for the same item.
        if (!AccountSession.getInstance().isLoggedIn()) {
            TopBuzzSignInActivity.launch(this.getActivity(), this.eventParamHelper, "unblock", object : TopBuzzSignInActivity.FinishCallback {
                override fun onFinish() {
                    if (AccountSession.getInstance().isLoggedIn()) {
                        onSelected(item)
                    }
                }
            })
            return
        }

        val unblockContent = getActivity().resources.getString(R.string.unblock_user_content)
        val unblockTitle = getActivity().resources.getString(R.string.unblock_user_title)
        val userName = item.userName
        val unblockContentWithUserName = String.format(unblockContent, userName)
        val builder = CustomDialog.Builder(getActivity())
        val userId = item.userId

        builder.setTitle(unblockTitle)
        builder.setMessage(unblockContentWithUserName)
        builder.setLeftButton(getActivity().resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        // Confirming dismisses the dialog, asks the view model to unblock the item and logs the
        // confirm event with the user id. Cancel only dismisses.
        builder.setRightButton(unblockTitle, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            viewModel.onUnBlockUser(item)
            StatisticManager.onEvent(Events.RtUnblockConfirmClick(userId, "block_list"))
        })
        val dialog = builder.create()
        dialog.show()

        // The click event is logged when the dialog is shown, whether or not the user confirms.
        StatisticManager.onEvent(Events.RtUnblockClick(eventParamHelper))
    }

    /**
     * Runs on the main thread and is ignored once the activity is finishing. Only a successful
     * result removes the row, matched by user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: BlockUserResultEvent?) {
        if (event == null || isFinishing) {
            return
        }
        if (event.isSuccess) {
            viewModel.removeBlockUser(event.userId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check skips unregistering if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Pushes each list from itemsLiveData into the adapter. It then diffs the list against the
     * previous one kept in differ and sends the changes through offsetCallback as item updates
     * instead of a full refresh.
     */
    private class BlockUserListObserver(private val adapter : MultiTypeAdapter, private val differ: ListDiffer<BlockListItem>, private val offsetCallback: AdapterOffsetCallback) : Observer<List<BlockListItem>> {
        override fun onChanged(item: List<BlockListItem>?) {
            updateItems(item)
        }

        fun updateItems(item: List<BlockListItem>?) {
            // A null emission is treated as an empty list, which clears the rows.
            val finalItems = item ?: {
                emptyList<BlockListItem>()
            }()
            // setItems runs before the diff is dispatched, so the adapter already holds the new
            // list when the update callbacks fire.
            adapter.setItems(finalItems)
            differ.update(finalItems).calculateDiff().dispatchUpdatesTo(offsetCallback)
        }
    }
}
