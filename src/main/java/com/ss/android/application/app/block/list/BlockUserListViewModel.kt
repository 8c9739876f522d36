/*
 * Holds the paged block-list state for the screen and runs loading and unblocking on the main
 * thread. loadMore shows the loaded users plus a loading footer, then awaits a page from
 * dataRepository starting at totalCount, and rebuilds the list from what comes back. onUnBlockUser
 * puts a row into its loading state, asks dataRepository.blockUser with false, and then either
 * removes the row or clears the state; the result goes to loadResultLiveData. Every coroutine runs
 * in a scope tied to job, which onCleared cancels. dataRepository is lateinit and must be assigned
 * before either call.
 */
package com.ss.android.application.app.block.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.model.BlockListItem
import com.ss.android.buzz.block.model.BlockListResp
import com.ss.android.buzz.block.model.BlockResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class BlockUserListViewModel : ViewModel() {
    val itemsLiveData = MutableLiveData<MutableList<BlockListItem>>()
    val loadResultLiveData = MutableLiveData<BlockResult?>()
    val pageSize = 15
    /**
     * This is the lastId of the most recent page, used as the start of the next request, not a
     * count of rows.
     */
    private var totalCount = 0

    lateinit var dataRepository: BuzzBlockManager

    private val job = Job()
    /**
     * Running on Main lets the coroutines set LiveData.value directly instead of posting it.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    private val isLoading = AtomicBoolean(false)

    fun loadMore() {
        // A second loadMore is ignored while a page request is still being handled; the flag is
        // cleared only after handleLoadResult has run.
        if (isLoading.get()) return
        isLoading.set(true)

        scope.launch {
            // The spinner footer shows before the request starts. Earlier error, empty and loading
            // rows are dropped, and the user rows stay.
            itemsLiveData.value = buildItemList()
            val result = dataRepository.loadBlockListAsync(ArticleApplication.getInstance(), totalCount, pageSize).await()
            handleLoadResult(result)
            isLoading.set(false)
        }
    }

    fun onUnBlockUser(blockUser: BlockListItem.BlockEvent) {
        scope.launch {
            val userId = blockUser.userId
            setItemLoading(userId, true)
            // A successful result removes the row. A null or failed result turns the button back
            // on.
            val result = dataRepository.blockUser(ArticleApplication.getInstance(), userId, false).apply {
                if (this != null && this.isSuccess) {
                    removeBlockUser(userId)
                } else {
                    setItemLoading(userId, false)
                }
            }
            result?.update(blockUser)
            loadResultLiveData.value = result
        }
    }

    fun removeBlockUser(userId: Long) {
        // The first BlockEvent with a matching id is removed. If nothing is left, an EmptyItem is
        // added so the placeholder shows. Reassigning the same list notifies observers.
        itemsLiveData.value.apply {
            this?.find {
                it is BlockListItem.BlockEvent && it.userId == userId
            }.also { item ->
                if (this != null && item != null) {
                    this.remove(item)
                }
            }

            if (this != null && this.isEmpty()) {
                this.add(BlockListItem.EmptyItem())
            }
            itemsLiveData.value = this
        }
    }

    private fun setItemLoading(userId: Long, loading: Boolean) {
        itemsLiveData.value?.let {
            it.find {
                it is BlockListItem.BlockEvent && it.userId == userId
            }.apply {
                if (this is BlockListItem.BlockEvent) {
                    this.isLoading = loading
                }
            }
        }
        // The flag was changed in place, so the same list is set again to make observers
        // re-render.
        this.itemsLiveData.value = this.itemsLiveData.value
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    private fun buildItemList(): MutableList<BlockListItem> {
        val result = mutableListOf<BlockListItem>()
        this.itemsLiveData.value?.let {
            result.addAll(it.filterIsInstance<BlockListItem.BlockEvent>())
        }
        result.add(BlockListItem.LoadingItem())
        return result
    }

    /**
     * An ErrorItem is appended after the footer that buildItemList added. A BlockListResp keeps
     * the user rows, adds the new users, and ends with a footer if hasMore is true, or with an
     * EmptyItem when lastId is 0. For example, a page with lastId 15 and hasMore true gives the
     * users plus a footer, and the next loadMore asks from 15. Any other result leaves the list as
     * it is.
     */
    private fun handleLoadResult(result: Any?) {
        if (result is BlockListItem.ErrorItem) {
            val items = itemsLiveData.value
            items?.add(result)
            this.itemsLiveData.value = items
        } else if (result is BlockListResp) {
            val list = mutableListOf<BlockListItem>()
            this.itemsLiveData.value?.let {
                list.addAll(it.filterIsInstance<BlockListItem.BlockEvent>())
            }

            list.addAll(result.blockUsers.orEmpty())
            totalCount = result.lastId

            if (result.hasMore) {
                list.add(BlockListItem.LoadingItem())
            } else if (totalCount == 0) {
                list.add(BlockListItem.EmptyItem())
            }

            this.itemsLiveData.value = list
        }
    }
}
