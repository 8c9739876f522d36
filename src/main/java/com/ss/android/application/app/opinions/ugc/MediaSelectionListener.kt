package com.ss.android.application.app.opinions.ugc

import com.bytedance.mediachooser.album.AlbumHelper

/** What the post editor does when a picked image or video is tapped or removed. */
interface MediaSelectionListener {
    fun onMediaPreview(mediaInfo: AlbumHelper.MediaInfo, isVideo: Boolean)

    fun onMediaRemove(mediaInfo: AlbumHelper.MediaInfo)
}
