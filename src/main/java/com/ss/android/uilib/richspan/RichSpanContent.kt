/*
 * Holds a span's text, keyword link span, expandable flag and optional images.
 */
package com.ss.android.uilib.richspan

import com.ss.android.buzz.RichSpan
import com.ss.android.framework.image.ImageInfo

class RichSpanContent(
    private val text: String?,
    private var span: RichSpan?, // 关键词跳链信息
    private val expandable: Boolean, // 是否可展开
    private val images: List<ImageInfo>?
)
