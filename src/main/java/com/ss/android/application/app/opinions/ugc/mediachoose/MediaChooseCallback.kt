package com.ss.android.application.app.opinions.ugc.mediachoose

import com.bytedance.mediachooser.album.AlbumHelper

/** What the media grid and the album list tell their screen. */
interface MediaChooseCallback {
    fun onMediaClick(mediaInfo: AlbumHelper.MediaInfo)

    fun onBucketSelected(bucketInfo: AlbumHelper.BucketInfo)

    fun requestMediaPermission()

    fun requestCameraPermission()
}
