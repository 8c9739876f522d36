/*
 * Tracks which media items are selected, in the order they were picked, as a list of ids held in a
 * MutableLiveData. Each MediaInfo's selectedPos mirrors its 1-based place in that list, and -1
 * means it is not selected. Path-based calls look the item up in mediaInfoList by showImagePath
 * and then use the id-based calls. After each change the same list is assigned back to the
 * LiveData so observers are told, and LiveData requires that assignment on the main thread.
 */
package com.bytedance.mediachooser

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.bytedance.mediachooser.album.AlbumHelper

/**
 * 图片和视频选择的管理类
 */
object MediaSelectionManager {

    /**
     * 原始的全部数据集合
     */
    var mediaInfoList: ArrayList<AlbumHelper.MediaInfo>? = null
        private set

    /**
     * 设置原始的全部数据集合，并刷新选择数据
     */
    fun updateMediaInfoList(list: ArrayList<AlbumHelper.MediaInfo>) {
        mediaInfoList = list
        refreshSelection()
    }

    /**
     * 已经选择的数据集合，内部存储的是mediaInfoList的 id(图片id或视频id)
     */
    private val selectedIdList = MutableLiveData<ArrayList<Int>>()

    init {
        // Starting with an empty list keeps the value non-null, so the select and deselect calls
        // do not fall through their null checks.
        selectedIdList.value = arrayListOf()
    }

    fun getSelectedIds(): MutableLiveData<ArrayList<Int>> {
        return selectedIdList
    }

    /**
     * 根据图片路径找到已选中的列表的位置（从1开始），如果没有则返回-1
     */
    fun indexOfPath(path: String?): Int {
        val selectedIds = selectedIdList.value ?: return -1
        return if (path == null || TextUtils.isEmpty(path)) {
            -1
        } else {
            // Example: with selected ids [7, 3] and a path that maps to id 3, the result is 2.
            val info = findByPath(path)
            if (info != null) selectedIds.indexOf(info.id) + 1 else -1
        }
    }

    /**
     * 添加图片(图片id)到已选中列表
     */
    fun selectMedia(mediaInfo: AlbumHelper.MediaInfo) {
        selectedIdList.value?.let {
            // Selecting an id that is already present keeps its original place. Example: with [5,
            // 9], selecting 9 again sets selectedPos to 2 and adds nothing.
            val exist = it.indexOf(mediaInfo.id)
            if (exist == -1) {
                it.add(mediaInfo.id)
                mediaInfo.selectedPos = it.size
            }
            else {
                mediaInfo.selectedPos = exist + 1
            }
            // The list was changed in place, so assigning it back is what notifies observers.
            selectedIdList.value = it
        }
    }

    /**
     * 根据图片路径添加图片到已选中列表
     */
    fun selectByPath(imgUrl: String) {
        findByPath(imgUrl)?.let {
            selectMedia(it)
        }
    }

    /**
     * 从已选中列表中移除图片
     */
    fun deselectMedia(mediaInfo: AlbumHelper.MediaInfo) {
        resetSelectionOf(mediaInfo)
        val list = selectedIdList.value ?: return
        // The index is taken before removal so that renumberSelection knows where the gap is.
        val index = list.indexOf(mediaInfo.id)
        list.remove(mediaInfo.id)
        renumberSelection(index, list)
        selectedIdList.value = list
    }

    /**
     * 根据图片路径从已选中列表中移除图片
     */
    fun deselectByPath(imgUrl: String) {
        findByPath(imgUrl)?.let {
            deselectMedia(it)
        }
    }

    /**
     * 移除已选中的所有图片
     */
    fun clearSelection() {
        // The ids are cleared, and selectedPos and select are reset on the MediaInfo items that
        // were selected.
        mediaInfoList?.forEach {
            // This check runs before the ids are cleared, since afterwards no item would match.
            if (selectedIdList.value?.contains(it.id) == true) {
                resetSelectionOf(it)
            }
        }
        selectedIdList.value?.clear()
        selectedIdList.value = selectedIdList.value
    }

    /**
     * 根据图片路径找到mediaInfoList中对应的图片
     */
    private fun findByPath(uri: String?): AlbumHelper.MediaInfo? {
        mediaInfoList?.forEach {
            if (it.showImagePath == uri) {
                return it
            }
        }
        return null
    }

    /**
     * 重置图片选中状态
     */
    private fun resetSelectionOf(info: AlbumHelper.MediaInfo) {
        info.selectedPos = -1
        info.isSelect = false
    }

    /**
     * 移除某一项后，重新计算仍被选中的图片的序号
     */
    private fun renumberSelection(index: Int, list: ArrayList<Int>) {
        // A negative index means the id was not selected. An index equal to the new size means the
        // last item was removed, so no positions shift. Example: for [4, 8, 2], removing 4
        // renumbers 8 to 1 and 2 to 2.
        if (index < 0) return
        if (index == list.size) return
        // Only items in mediaInfoList are renumbered, so selected ids missing from it get no
        // MediaInfo updated.
        mediaInfoList?.let {
            val selectedInfoList = it.filter {
                 list.contains(it.id)
            }
            selectedInfoList.forEach {
                val pos = list.indexOf(it.id)
                if (pos >= 0) {
                    it.selectedPos = pos + 1
                    it.isSelect = true
                }
            }
        }
    }

    /**
     * 设置mediaInfoList时刷新选择数据
     */
    private fun refreshSelection() {
        val list = mediaInfoList ?: return
        if (list.isEmpty()) return
        val idList = selectedIdList.value ?: return
        // Items that are not in the selection are left untouched, and matched ones get their
        // position and flag from the current id order.
        list.forEach {
            val pos = idList.indexOf(it.id)
            if (pos >= 0) {
                it.selectedPos = pos + 1
                it.isSelect = true
            }
        }
    }

}
