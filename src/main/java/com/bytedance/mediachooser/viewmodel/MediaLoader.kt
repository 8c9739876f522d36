/*
 * Reads media items and album buckets through AlbumHelper, choosing the query by bucket id and by
 * the chooser's media type (1 image, 2 video, anything else all media). loadMedia and loadBuckets
 * hand back the lists AlbumHelper returns, after any filtering. countAndFilterBuckets then sets
 * each bucket's count from a loaded media list and keeps only buckets with a count above zero.
 */
package com.bytedance.mediachooser.viewmodel

import android.content.Context
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig

class MediaLoader {

    /**
     * 加载媒体文件
     *
     * @param bucketId 所属Id
     */
    fun loadMedia(
            bucketId: Int,
            context: Context,
            mChooserConfig: ImageChooserConfig
    ): MutableList<AlbumHelper.MediaInfo> =
            when (bucketId) {
                // The three all-media, all-video and all-image ids each map to a fixed bucket type
                // and ignore the media type.
                AlbumHelper.BUCKET_ALL_MEDIA -> AlbumHelper.BucketType.MEDIA_ALL.getBucketData(context, bucketId)
                AlbumHelper.BUCKET_ALL_VIDEO -> AlbumHelper.BucketType.VIDEO_ALL.getBucketData(context, bucketId)
                AlbumHelper.BUCKET_ALL_IMAGE -> AlbumHelper.BucketType.IMAGE_ALL.getBucketData(context, bucketId)
                else -> {
                    //按选择模式加载：1 图片，2 视频，其余为全部媒体
                    when (mChooserConfig.getMediaType()) {
                        // For any other id, the media type picks video, image or media data for
                        // that one bucket; 4 and unknown types both read all media.
                        2 ->
                            AlbumHelper.BucketType.VIDEO.getBucketData(context, bucketId)

                        1 ->
                            AlbumHelper.BucketType.IMAGE.getBucketData(context, bucketId)

                        4 ->
                            AlbumHelper.BucketType.MEDIA.getBucketData(context, bucketId)

                        else ->
                            AlbumHelper.BucketType.MEDIA.getBucketData(context, bucketId)
                    }
                }
            }.let {
                // In video mode, the list is filtered in place to VideoInfo entries, whichever
                // bucket type was queried.
                when (mChooserConfig.getMediaType()) {
                    2 -> {
                        val videoList = arrayListOf<AlbumHelper.MediaInfo>()
                        //清空视频列表，只展示视频
                        videoList.clear()
                        for (i in it.indices) {
                            if (it[i] is AlbumHelper.VideoInfo) {
                                videoList.add(it[i])
                            }
                        }
                        // The same list object is cleared and refilled, so callers get the
                        // instance AlbumHelper returned.
                        it.clear()
                        it.addAll(videoList)
                    }
                }
                it
            }

    /**
     * 加载相册信息
     *
     * @return  相册列表
     */
    fun loadBuckets(
            context: Context,
            mChooserConfig: ImageChooserConfig
    ): MutableList<AlbumHelper.BucketInfo> {
        // This uses the same media type mapping as loadMedia: 2 gives video buckets, 1 gives image
        // buckets, and any other value gives all media buckets.
        return when (mChooserConfig.getMediaType()) {
            2 ->
                AlbumHelper.getVideoBucketList(context, true)

            1 ->
                AlbumHelper.getImageBucketList(context, true)

            4 ->
                AlbumHelper.getMediaBucketList(context)

            else ->
                AlbumHelper.getMediaBucketList(context)
        }
    }

    /**
     * 根据全量图片计算相册内的图片信息
     * 过滤掉数量为0的相册
     */
    fun countAndFilterBuckets(
            mediaList: List<AlbumHelper.MediaInfo>,
            bucketList: MutableList<AlbumHelper.BucketInfo>
    ): MutableList<AlbumHelper.BucketInfo> {
        // Media are tallied per bucket id; for items in buckets 3, 3 and 7, the map becomes {3: 2,
        // 7: 1}.
        val bucketIdToCount = HashMap<Int, Int>()
        if (mediaList.isNotEmpty()) {
            mediaList.forEach { mediaInfo ->
                if (!bucketIdToCount.containsKey(mediaInfo.bucketId)) {
                    bucketIdToCount[mediaInfo.bucketId] = 1
                } else {
                    bucketIdToCount[mediaInfo.bucketId]?.let {
                        bucketIdToCount[mediaInfo.bucketId] = it + 1
                    }
                }
            }
        }
        // The passed-in buckets are changed in place. A bucket with no tally keeps whatever count
        // it already had.
        bucketList.forEach { bucketInfo ->
            val count = bucketIdToCount[bucketInfo.id]
            if (count != null) {
                bucketInfo.count = count
            }
        }
        // Filtered buckets go into a new list in their original order; with the tally above, a
        // bucket 5 whose count stays 0 is dropped.
        return ArrayList<AlbumHelper.BucketInfo>().apply {
            bucketList.forEach {
                if (it.count > 0) {
                    add(it)
                }
            }
        }
    }

}
