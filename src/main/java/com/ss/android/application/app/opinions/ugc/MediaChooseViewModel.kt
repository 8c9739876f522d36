/*
 * Holds the media-picking screen's state as LiveData: the chosen media list, a count, an
 * empty-state visibility and a cap read from opinion settings. copyMediaList hands callers their
 * own list to change, while removeMedia edits the held list in place and signals the empty state.
 */
package com.ss.android.application.app.opinions.ugc

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.opinion.OpinionConfig
import com.ss.android.application.article.opinion.OpinionSettingsManager

class MediaChooseViewModel : ViewModel() {

    //意见信息
    var opinion: CellRef? = null
    //媒体总数
    val mediaCount = MutableLiveData<Int>()
    //选择的媒体列表
    val mediaList = MutableLiveData<ArrayList<AlbumHelper.MediaInfo>>()
    //空状态
    val emptyState = MutableLiveData<Int>()
    //可以选择的最大数量
    val maxMediaCount = (OpinionSettingsManager.settingsHolder.value as OpinionConfig).editorSetting.inputMaxLength

    /**
     * 返回选择媒体的拷贝
     */
    fun copyMediaList(): ArrayList<AlbumHelper.MediaInfo> {
        val ugcMediaInfo = ArrayList<AlbumHelper.MediaInfo>()
        // When mediaList has no value yet, the copy is simply empty.
        ugcMediaInfo.addAll(mediaList.value ?: ArrayList<AlbumHelper.MediaInfo>())
        return ugcMediaInfo
    }

    /**
     * 移除某个媒体
     */
    fun removeMedia(item: AlbumHelper.MediaInfo) {
        mediaList.value?.let {
            it.remove(item)
            // Only reaching empty is signalled here; emptyState is left as it is while items
            // remain.
            if (it.isEmpty()) {
                emptyState.value = View.VISIBLE
            }
        }
    }

    companion object {

    }
}
