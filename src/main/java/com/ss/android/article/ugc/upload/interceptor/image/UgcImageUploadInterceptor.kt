/*
 * Before an image upload, when the config flag is on, each image is staged into the copy directory
 * and its filePath is pointed at the copy. Luban compresses the image, skipping GIFs, or the
 * original is copied as is. After the upload, a coroutine on the IO context deletes each copy and
 * restores filePath to the source path, unless another task with missing images still references
 * that path. Both hooks skip tasks whose upload info is not UgcImageUploadInfo. UploadCopyHelper
 * maps paths between source and copy in both directions, so staging and cleanup depend on that
 * mapping staying consistent.
 */
package com.ss.android.article.ugc.upload.interceptor.image

import android.content.Context
import android.util.Log
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCopyHelper
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.bytedance.common.utility.io.FileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnRenameListener

class UgcImageUploadInterceptor : UgcUploadInterceptor {

    override fun doBeforeUpload(uploadManager: UploadManager, task: UgcUploadTask) {
        Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.doBeforeUpload(task $task)")
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return

        val config = UgcDependencies.dependency.config
        // Copies are made only when the config flag is enabled; otherwise items keep their
        // original paths.
        if (config.isEnabled) {
            copyImages(UgcDependencies.dependency.application, uploadInfo)
        }
    }

    override fun doAfterUpload(uploadManager: UploadManager, task: UgcUploadTask) {
        // Cleanup is launched in a fresh scope on the IO context, so this call returns before any
        // copy is deleted.
        CoroutineScope(UgcDependencies.dependency.coroutineContexts.ioContext).launch {
            Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.doAfterUpload(task $task)")
            val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return@launch
            deleteImagesCopy(UgcDependencies.dependency.application, uploadManager, task, uploadInfo)
        }
    }

    /**
     * A failure inside the try is logged for that image only, the filePath update to the copy is
     * skipped, and the loop moves on to the next image.
     */
    private fun copyImages(context: Context, uploadInfo: UgcImageUploadInfo) {
        uploadInfo.imageItems.listIterator().forEach { imageItem ->
            if (UploadCopyHelper.isInCopyDir(context, imageItem.filePath)) {
                // An item already pointing into the copy dir is kept when that file is readable.
                // Otherwise its path is mapped back to the source and staged again below.
                Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.copyImage: no need")
                val file = File(imageItem.filePath)
                if (isReadableFile(file)) {
                    return@forEach // next
                }
                imageItem.filePath = UploadCopyHelper.toCopyRelativePath(context, file.path)
            }

            val file = File(imageItem.filePath)
            // The destination is the copy path derived from the source. An already readable copy
            // there is reused without compressing again.
            val destPath = UploadCopyHelper.resolveCopyPath(context, file.path, false)
            val destFile = File(destPath)
            if (isReadableFile(destFile)) {
                imageItem.filePath = destPath
                return@forEach // next
            }
            try {
                destFile.parentFile.mkdirs()

                // Luban writes into the copy's directory under the copy's file name, and the
                // predicate excludes GIFs from compression. Files under the ignoreBy threshold
                // taken from config.maxCount are also left uncompressed. If the result list is
                // empty, first() throws and the catch below logs it.
                val list = Luban.with(context).load(imageItem.filePath).filter(CompressionPredicate { s ->
                    FileUtils.getImageType(s) != FileUtils.ImageType.GIF
                }).ignoreBy(UgcDependencies.dependency.config.maxCount)
                        .setTargetDir(destFile.parent).setRenameListener(OnRenameListener { destFile.name }).get()

                // 压缩结果不在拷贝目录中时直接拷贝原图
                if (!UploadCopyHelper.isInCopyDir(context, list.first().path)) {
                    // A result outside the copy dir means Luban handed back the input unchanged,
                    // as for a GIF or a small file, so the raw original is written to the
                    // destination and a copy exists either way.
                    file.copyTo(destFile, overwrite = true)
                    Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.copyImage: compressed failed, copy to $destPath")
                }

                // The item now points at the copy, which deleteImagesCopy later maps back to the
                // source.
                imageItem.filePath = destPath
                Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.copyImage: success to $destPath")

            } catch (e: Throwable) {
                Log.e("ugc_uploader_tag", "UgcImageUploadInterceptor.copyImage", e)
            }
        }
    }

    private fun isReadableFile(file: File): Boolean {
        // Readable means an existing regular file that the process can read, so directories do not
        // count.
        return file.exists() && file.isFile && file.canRead()
    }

    private fun deleteImagesCopy(context: Context, uploadManager: UploadManager, task: UgcUploadTask, uploadInfo: UgcImageUploadInfo) {
        // For each item, a (source, copy) pair is derived from whichever side filePath currently
        // holds. The copy is then deleted and filePath is pointed back at the source.
        uploadInfo.imageItems.listIterator().forEach { imageItem ->
            val file = File(imageItem.filePath)
            Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.deleteImagesCopy: ${imageItem.filePath}")
            // src/dst 始终应该满足copy关系, 但是可能其中一个并不存在, 根据是否是同一文件判断
            val src = if (UploadCopyHelper.isInCopyDir(context, imageItem.filePath)) {
                imageItem.filePath.run { UploadCopyHelper.toCopyRelativePath(context, this) to this }
            } else {
                imageItem.filePath.run { this to UploadCopyHelper.resolveCopyPath(context, this, false) }
            }
            if (src.first == src.second) {
                // Equal paths mean the source and the copy are the same file, so there is nothing
                // to delete.
                return@forEach
            }
            val dstFile = File(src.second)
            if (!isReadableFile(file) || !dstFile.canWrite()) {
                // Skips when the current file is unreadable or the copy is not writable.
                // File.canWrite is false for a missing copy, and in this case filePath is left as
                // it is.
                Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.deleteImagesCopy: no need")
                return@forEach
            }

            // 是否有其他任务使用了这张图片
            val usingTask = uploadManager.getTasks().firstOrNull { other ->
                other != task && other.uploadInfo.hasMissingImage() && (other.uploadInfo as? UgcImageUploadInfo)?.imageItems?.firstOrNull {
                    it.filePath == imageItem.filePath
                }?.filePath?.run { equals(file.path) || equals(src.first) } == true
            }
            // 使用了图片，不可删除
            if (usingTask != null) {
                // Another task that still has missing images, and holds an item whose filePath
                // matches this file or its source, blocks deletion and leaves this item's path
                // unchanged.
                return@forEach
            }

            try {
                dstFile.delete()
                Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.deleteImagesCopy: success")
            } catch (e: Throwable) {
                Log.e("ugc_uploader_tag", "UgcImageUploadInterceptor.deleteImagesCopy", e)
            }
            // This runs whether delete succeeded, returned false or threw, so every item that gets
            // this far ends up pointing at its source.
            imageItem.filePath = src.first

        }
    }
}
