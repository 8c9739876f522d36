/*
 * Declares asynchronous file access by an optional id: one call yields a path, the other exports
 * to outFilePath; either result may be null.
 */
package com.ss.android.article.ugc.base

import java.io.File

import kotlinx.coroutines.Deferred

interface UgcFileSource {
    /**
     * 获取文件路径
     */
    fun fetchPath(id: Long?): Deferred<String?>

    /**
     * 将指定文件导出到指定路径
     * @param outFilePath 输出文件路径
     */
    fun exportFile(id: Long?, outFilePath: String, flag: Boolean): Deferred<File?>
}
