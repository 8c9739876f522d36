/*
 * Implements UgcFileSource with Deferreds that are already complete and hold null, so awaiting
 * callers resume at once with null.
 */
package com.ss.android.article.ugc.base

import java.io.File

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CompletableDeferred

/**
 * 一个空的文件资源类，
 * 其返回的结果均为null
 */
class NullUgcFileSource: UgcFileSource {

    override fun fetchPath(id: Long?): Deferred<String?> = CompletableDeferred(value = null)

    override fun exportFile(id: Long?, outFilePath: String, flag: Boolean): Deferred<File?> = CompletableDeferred(value = null)

}
