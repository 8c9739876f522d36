/*
 * Maps named app storage locations to directories. Each PathItem pairs a name with a relative path
 * under one ParentPath root, and resolveDir joins the two, creating any missing directories.
 * External app-specific roots fall back to the internal cache. A registry keyed by name rejects
 * conflicting items.
 */
package com.ss.android.utils.file

import android.content.Context
import android.os.Environment
import java.io.File

object AppFilePath {

    /**
     * Declared before the items and the init block because object initializers run top to bottom,
     * and register needs this map to exist already.
     */
    private val registry = mutableMapOf<String, PathItem>()

    private val exUgcMediaCache = PathItem("ex_ugc_media_cache", "ugc_media/", ParentPath.EXTERNAL_CACHE)

    private val ugcMediaCache = PathItem("ugc_media_cache", "ugc_media/", ParentPath.CACHE)

    /**
     * 分享图片目录
     */
    private val shareImg = PathItem("share_img", "Pictures/", ParentPath.EXTERNAL)

    private val intFiles = PathItem("intfiles", "Download/", ParentPath.FILES)

    private val myImage = PathItem("my_image", "Android/head/cache/", ParentPath.EXTERNAL)

    /**
     * 保存到手机上的图片的默认目录
     */
    private val saveImg = PathItem("save_img", "Pictures/Helo/", ParentPath.EXTERNAL)

    private val images = PathItem("images", "images/", ParentPath.EXTERNAL)

    /**
     * A path of "." resolves to the files directory itself.
     */
    private val apk = PathItem("apk", ".", ParentPath.FILES)


    init {
        register(exUgcMediaCache)
        register(ugcMediaCache)
        register(shareImg)
        register(myImage)
        register(images)
    }

    fun getMyImage(): PathItem {
        return myImage
    }

    fun getImages(): PathItem {
        return images
    }

    /**
     * Names must be unique. Registering an equal item (same name, path and parent) does nothing.
     * Registering a different item under a taken name, such as PathItem("images", "pics/",
     * EXTERNAL), throws IllegalArgumentException.
     */
    fun register(item: PathItem) {
        if (registry.containsKey(item.name)) {
            val oItem = registry[item.name]
            if (oItem != item) {
                throw IllegalArgumentException("there is already one path item($oItem) has the same name with the new one($item)")
            } else {
                // already there, nothing to do
            }
        } else {
            registry[item.name] = item
        }
    }

    /**
     * Each constant returns its root directory and calls mkdirs when that root is not yet a
     * directory.
     */
    enum class ParentPath {
        FILES {
            override fun getFile(ctx: Context): File {
                return ctx.filesDir.also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }
        },
        CACHE {
            override fun getFile(ctx: Context): File {
                return ctx.cacheDir.also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }

        },
        EXTERNAL {
            override fun getFile(ctx: Context): File {
                return Environment.getExternalStorageDirectory().also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_FILES {
            override fun getFile(ctx: Context): File {
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // internal cache directory is used instead; EXTERNAL_CACHE and EXTERNAL_MEDIA fall
                // back the same way.
                return (ctx.getExternalFilesDir(null) ?: CACHE.getFile(ctx)).also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_CACHE {
            override fun getFile(ctx: Context): File {
                return (ctx.externalCacheDir ?: CACHE.getFile(ctx)).also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }
        },
        EXTERNAL_MEDIA {
            override fun getFile(ctx: Context): File {
                return (ctx.externalMediaDirs?.get(0) ?: CACHE.getFile(ctx)).also {
                    if (!it.isDirectory) {
                        it.mkdirs()
                    }
                }
            }
        };

        abstract fun getFile(ctx: Context): File
    }

    data class PathItem(val name: String, val path: String, val parent: ParentPath) {
        fun resolveDir(ctx: Context): File {
            // Runs on every call and creates any missing levels; for example, images resolves to
            // the external storage root plus images/.
            return File(parent.getFile(ctx), path).also {
                if (!it.isDirectory) {
                    it.mkdirs()
                }
            }
        }
    }

}
