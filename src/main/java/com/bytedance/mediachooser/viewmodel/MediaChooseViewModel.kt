/*
 * Holds the state of a media picker as LiveData, driven by three triggers: selectEvent updates the
 * ordered selection, toggleTrigger pins an item to the top, and bucketIdTrigger switches the shown
 * album and marks it current. getFullMediaInfo and getBucketInfo load on a background dispatcher,
 * then publish on the main thread, where every list here is edited. The album filter reads
 * fullMediaList, so getFullMediaInfo must finish first: until then the two all-video and all-image
 * ids are ignored, and other ids filter an empty list.
 */
package com.bytedance.mediachooser.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.common.utility.io.FileUtils
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.network.threadpool.ExecutorProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 *
 * 媒体文件选择数据管理核心
 * 持有选择文件集合、用于展示的集合、相册集合
 * 支持对选择文件的增删（时间正序）和临时置顶操作
 */

class MediaChooseViewModel: ViewModel(), CoroutineScope {

    /**
     * One instance is shared by reference across every item loaded by getFullMediaInfo, so
     * changing enabled on one of them changes it for all.
     */
    class MaxCountStatus(var enabled: Boolean)


    //置顶的切入点
    val toggleTrigger =  MutableLiveData<AlbumHelper.MediaInfo>()

    //选择的切入点
    val selectEvent = MutableLiveData<AlbumHelper.MediaInfo>()

    //选择结果（根据选择顺序）
    val selectedMedia = MediatorLiveData<MutableList<AlbumHelper.MediaInfo>>()

    //最大选择数
    var maxCount: Int = 1

    /**
     * This is the instance that getFullMediaInfo attaches to each loaded item.
     */
    val maxCountStatus = MaxCountStatus(false)

    //用于驱动图片加载
    val bucketIdTrigger = MutableLiveData<Int>()

    //用于展示的图片
    val displayedMedia = MediatorLiveData<MutableList<AlbumHelper.MediaInfo>>()

    //list加载完毕后，驱动相册列表加载
    val bucketList = MediatorLiveData<List<AlbumHelper.BucketInfo>>()

    //用于图片加载
    private var loading: Boolean = false
    var cameraUri: Uri? = null
    var cropUri: Uri? = null

    //统筹协程
    private val viewModelJob = Job()
    /**
     * Every coroutine launched from this scope runs on the main thread and is a child of
     * viewModelJob, so onCleared cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + viewModelJob

    //需要全量的mediaInfo
    private val fullMediaList = ArrayList<AlbumHelper.MediaInfo>()

    private val mediaLoader = MediaLoader()

    /**
     * 刷新展示列表中的maxCount状态，并通知展示列表更新
     */
    fun updateDisplayed(enabled: Boolean, sync: Boolean = true) {
        // Only the first item is written, because loaded items share one MaxCountStatus. Setting
        // the same list again makes observers fire even though the list object is unchanged. Use
        // sync only on the main thread; postValue is for other threads.
        val displayed = displayedMedia.value
        displayed?.let {
            if (it.size > 0) {
                it[0].maxCountStatus.enabled = enabled
            }
            if (sync) {
                displayedMedia.value = it
            } else {
                displayedMedia.postValue(it)
            }
        }

    }

    init {
        //初始化集合信息
        selectedMedia.value = ArrayList()

        //注册选择处理
        selectedMedia.addSource(selectEvent) {
            it?.let { mediaInfo ->
                val list = selectedMedia.value
                list?.let {
                    // An item is added only if it is absent and flagged selected, and removed only
                    // if it is present and unflagged, so repeated events change nothing.
                    if (!list.contains(mediaInfo) && mediaInfo.isSelect) {
                        // This checks the size before adding. With maxCount 9 and 8 items, the 9th
                        // fills the selection and sets the limit flag.
                        if (list.size == maxCount - 1) {
                            updateDisplayed(true)
                        }
                        list.add(mediaInfo)
                    } else if (list.contains(mediaInfo) && !mediaInfo.isSelect) {
                        // Removing from a full selection clears the limit flag again.
                        if (list.size == maxCount) {
                            updateDisplayed(false)
                        }
                        list.remove(mediaInfo)
                    }
                    // Positions are renumbered from 1 in list order after every change, so
                    // removing the 2nd of 3 items makes the 3rd become 2.
                    list.forEachIndexed { index, info ->
                        info.selectedPos = index + 1
                    }
                    selectedMedia.value = list
                }
            }
        }

        //注册置顶处理
        displayedMedia.addSource(toggleTrigger) { trigger ->
            val value = displayedMedia.value
            value?.let {
                // The item is inserted at index 0 only when absent. When the shown list is
                // fullMediaList itself, the second check finds it already there and skips a
                // duplicate.
                if (!value.contains(trigger)) {
                    value.add(0, trigger)
                    displayedMedia.value = value
                }
                //同时置顶到全量列表
                if (!fullMediaList.contains(trigger)) {
                    fullMediaList.add(0, trigger)
                }
            }
        }

        //注册文件加载制动
        displayedMedia.addSource(bucketIdTrigger) {
            var value: ArrayList<AlbumHelper.MediaInfo> = ArrayList()

            when {
                //全部视频或全部图片时直接展示全量列表
                it != null && (it == AlbumHelper.BUCKET_ALL_VIDEO
                        || it == AlbumHelper.BUCKET_ALL_IMAGE) -> {
                    //全量数据未加载完成时不刷新
                    if (!loading) return@addSource
                    // The shown list becomes the fullMediaList object itself, not a copy.
                    value = fullMediaList
                }
                else -> fullMediaList.forEach { mediaInfo ->
                    val id = mediaInfo.bucketId
                    // A null id matches nothing, so the album shows an empty list.
                    if (it != null && id == it) {
                        value.add(mediaInfo)
                    }
                }
            }

            displayedMedia.value = value
        }

        //注册文件夹加载事件
        bucketList.addSource(bucketIdTrigger) {
            val value = bucketList.value?: ArrayList<AlbumHelper.BucketInfo>()
            value.forEach { bucketInfo ->
                val id = bucketInfo.id
                // This only sets isCurrent on the matching bucket; flags set on other buckets
                // earlier stay as they are.
                if (it != null && id == it) {
                    bucketInfo.isCurrent = true
                }
            }
            bucketList.value = value
        }
    }

    /**
     * 加载所有图片文件
     *
     * @return  加载任务
     */
    fun getFullMediaInfo(
            bucketId: Int,
            context: Context,
            chooserConfig: ImageChooserConfig
    ): Job = launch {
        // The lines up to the withContext result run on the common dispatcher: loading, dropping
        // entries whose showImagePath file FileUtils reports invalid, and attaching the shared
        // maxCountStatus. The rest runs back on the main thread.
        val list = withContext(ExecutorProvider.commonDispatcher) {
            ArrayList<AlbumHelper.MediaInfo>().apply {
                addAll(
                        mediaLoader.loadMedia(bucketId, context, chooserConfig).let {
                            var result: ArrayList<AlbumHelper.MediaInfo> = ArrayList()
                            it.forEach { mediaInfo ->
                                if (!FileUtils.isInvalidFile(File(mediaInfo.showImagePath))) {
                                    mediaInfo.maxCountStatus = maxCountStatus
                                    result.add(mediaInfo)
                                }
                            }
                            result
                        }
                )
            }
        }
        // fullMediaList is replaced with a copy, while displayedMedia gets the loaded list itself,
        // so later edits to one do not reach the other.
        fullMediaList.clear()
        fullMediaList.addAll(list)
        // From here on, bucketIdTrigger may show fullMediaList for the all-video and all-image
        // ids.
        loading = true
        displayedMedia.value = list
    }

    /**
     * 加载相册信息
     */
    fun getBucketInfo(
            context: Context,
            chooserConfig: ImageChooserConfig
    ): Job = launch {

        // Buckets are loaded off the main thread, and the first bucket matching the current
        // bucketIdTrigger value is marked current.
        val list = withContext(ExecutorProvider.commonDispatcher) {
            var list = mediaLoader.loadBuckets(context, chooserConfig)

            //选中逻辑
            for (bucketInfo in list) {
                val id = bucketInfo.id
                val checkId = bucketIdTrigger.value
                if (checkId != null && id == checkId) {
                    bucketInfo.isCurrent = true
                    break
                }
            }
            list
        }

        // Counting and filtering need the full list; before it has loaded, buckets are returned
        // as loaded. Read here on the main thread, where fullMediaList is edited.
        bucketList.value = when {
            fullMediaList.isNotEmpty() -> mediaLoader.countAndFilterBuckets(fullMediaList, list)
            else -> list
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job stops any load still running, so it cannot publish after the
        // ViewModel is cleared.
        viewModelJob.cancel()
    }

    /**
     * 复制得到当前选中的整个图片集合
     */
    fun copySelectedMedia() = ArrayList<AlbumHelper.MediaInfo>().apply {
        // This returns a new list so callers can change it without affecting the selection; the
        // MediaInfo objects themselves are shared.
        addAll(selectedMedia.value ?: ArrayList())
    }
}
