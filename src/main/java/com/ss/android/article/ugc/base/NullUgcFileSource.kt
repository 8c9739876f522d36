package com.ss.android.article.ugc.base

import java.io.File

import kotlinx.coroutines.am
import kotlinx.coroutines.u

/**
 * 一个空的文件资源类，
 * 其返回的结果均为null
 */
class NullUgcFileSource: UgcFileSource {

    /**
     * Ignores every argument; the result always carries null.
     */
    override fun fetchPath(id: Long?): am<String?> = u.a(null)

    override fun exportFile(id: Long?, outFilePath: String, flag: Boolean): am<File?> = u.a(null)

}
