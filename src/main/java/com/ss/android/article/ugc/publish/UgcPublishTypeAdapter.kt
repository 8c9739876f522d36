/*
 * Keeps a single registry that maps each publish-info class to its storage schema, upload task
 * factory and publisher, and maps each upload-info class to an upload interceptor. The instance is
 * created lazily through inst, and its init block registers the video, image and poll types. Poll
 * and image share one task factory object. Apart from publishAdapters, the maps are public and
 * mutable, so other code reads them, and may change them, through the shared instance.
 */
package com.ss.android.article.ugc.publish

import com.ss.android.article.ugc.publish.images.ImagePublisher
import com.ss.android.article.ugc.publish.images.ImageTaskFactory
import com.ss.android.article.ugc.publish.images.ImageUploadDao
import com.ss.android.article.ugc.publish.poll.PollCacheStore
import com.ss.android.article.ugc.publish.poll.PollPublisher
import com.ss.android.article.ugc.publish.video.VideoPublishModel
import com.ss.android.article.ugc.publish.video.VideoUploadDbSchema
import com.ss.android.article.ugc.publish.video.VideoUploadTaskFactory
import com.ss.android.article.ugc.upload.cache.UgcTableSchema
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.interceptor.image.UgcImageUploadInterceptor
import com.ss.android.article.ugc.upload.interceptor.video.UgcVideoUploadInterceptor
import com.ss.android.article.ugc.upload.notification.TaskFactory
import com.ss.android.article.ugc.upload.publish.UgcPublisher
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import kotlin.reflect.KClass

class UgcPublishTypeAdapter {
    companion object {

        /**
         * By default lazy builds the instance once, under synchronization, and the first access
         * runs every registration in init.
         */
        val inst by lazy { UgcPublishTypeAdapter() }
    }
    /**
     * This map is private and is exposed only through the list copy returned by
     * getPublishAdapters.
     */
    private val publishAdapters: MutableMap<KClass<out UgcPublishInfo>, UgcTableSchema> = mutableMapOf()
    val publishers: MutableMap<KClass<out UgcPublishInfo>, TaskFactory> = mutableMapOf()
    val uploaders: MutableMap<KClass<out UgcPublishInfo>, UgcPublisher> = mutableMapOf()
    val uploadInterceptors: MutableMap<KClass<out UgcUploadInfo>, UgcUploadInterceptor> = mutableMapOf()

    init {
        val videoUploadServiceTask = VideoUploadTaskFactory()
        // This single ImageTaskFactory is registered for both images and polls, so both types
        // share its state.
        val imageUploadTaskService = ImageTaskFactory()
        registerAdapter(UgcVideoPublishInfo::class, VideoUploadDbSchema(),
            videoUploadServiceTask, VideoPublishModel())
        registerAdapter(UgcImagesPublishInfo::class, ImageUploadDao(),
            imageUploadTaskService, ImagePublisher())
        registerAdapter(UgcPollPublishInfo::class, PollCacheStore(),
            imageUploadTaskService, PollPublisher())

        // Interceptors are keyed by upload-info classes rather than publish-info classes. Only
        // video and image uploads have one.
        uploadInterceptors[UgcVideoUploadInfo::class] = UgcVideoUploadInterceptor()
        uploadInterceptors[UgcImageUploadInfo::class] = UgcImageUploadInterceptor()
    }


    /**
     * mutableMapOf keeps insertion order, so the list is video, image, poll, copied at the time of
     * the call.
     */
    fun getPublishAdapters() = publishAdapters.values.toList()

    /**
     * A null argument leaves that map unchanged. Registering the same key again replaces the
     * earlier entry.
     */
    private fun registerAdapter(
        key: KClass<out UgcPublishInfo>,
        dbAdapter: UgcTableSchema?,
        taskFactory: TaskFactory?,
        publisher: UgcPublisher?
    ) {
        if (dbAdapter != null) {
            publishAdapters[key] = dbAdapter
        }
        if (taskFactory != null) {
            publishers[key] = taskFactory
        }
        if (publisher != null) {
            uploaders[key] = publisher
        }
    }
}
