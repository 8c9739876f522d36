package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.ss.android.framework.imageloader.base.target.TargetCallback
import com.ss.android.framework.imageloader.base.target.ViewTarget
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import java.io.File

/**
 * 定义图片请求Builder的公共接口
 */
interface RequestBuilder<ResourceType> {

    /**
     * 设置占位图
     *
     * @param resourceId 占位图片的id
     * @return this
     */
    fun placeholder(resourceId: Int): RequestBuilder<ResourceType>

    /**
     * @see [RequestBuilder.placeholder]
     */
    fun placeholder(placeholder: Drawable): RequestBuilder<ResourceType>

    /**
     * @see [RequestBuilder.error]
     */
    fun error(resId: Int): RequestBuilder<ResourceType>

    /**
     * 请求缩略图
     *
     * @return this
     */
    fun thumbnail(): RequestBuilder<ResourceType>

    /**
     * 重新限制目标图片的尺寸大小
     *
     * @param width  目标宽度
     * @param height 目标高度
     * @return this
     */
    fun override(width: Int, height: Int): RequestBuilder<ResourceType>

    /**
     * 添加一个回调监听器，用于在请求图片过程中进行回调
     *
     * @param targetCallback 监听器
     * @return this
     */
    fun listener(targetCallback: TargetCallback<ResourceType>?): RequestBuilder<ResourceType>

    /**
     * 使用[Uri]作为图片请求来源
     *
     * @param uri 图片请求来源
     * @return this
     */
    fun load(uri: Uri): RequestBuilder<ResourceType>

    /**
     * 使用[List]形式的[String]作为图片请求来源
     *
     * @param uriList List形式的图片请求来源
     * @return this
     */
    fun load(uriList: ImageUrlList): RequestBuilder<ResourceType>

    /**
     * @see [RequestBuilder.load]
     */
    fun load(imageFile: File): RequestBuilder<ResourceType>

    /**
     * @see [RequestBuilder.load]
     */
    fun load(uriPostFix: String?): RequestBuilder<ResourceType>

    /**
     * 使用[RequestOptions]作为图片请求策略
     *
     * @param requestOptions 图片请求策略
     * @return this
     */
    fun apply(requestOptions: RequestOptions): RequestBuilder<ResourceType>

    /**
     * 跳过缓存
     *
     * @return this
     */
    fun skipCache(): RequestBuilder<ResourceType>

    /**
     * 提交当前的请求，并把图片直接加载并显示进View
     *
     * @param view 待加载并显示图片的View
     */
    fun into(view: View) {
        // Delegates with a null target, so implementations of the two-argument form must accept
        // null.
        into(view, null)
    }

    /**
     * 提交当前请求，并把图片加载到View当中
     *
     * @param view   待加载并显示图片的View
     * @param target 相对于View进行的回调
     */
    fun into(view: View, target: ViewTarget<ResourceType>?)

    /**
     * [RequestBuilder.into]
     */
    fun into(imageView: ImageView)

    /**
     * Starts the request with no view; the listener hears of the result.
     */
    fun submit()

    /**
     * Loads the image into the caches without showing it.
     */
    fun preload()

    /**
     * 图片不需要动画
     */
    fun noAnimation(): RequestBuilder<ResourceType>

    /**
     * 设置默认图片（当异常情况时，模型为空则设置该图片）
     */
    fun fallback(resourceId: Int): RequestBuilder<ResourceType>

    /**
     * 暂停当前的请求
     */
    fun pause()

    /**
     * 恢复暂停的请求
     */
    fun resume()

}
