package com.ss.android.application.article.share.presenter

import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

/**
 * share result
 */
class ShareResult(val type: Int, private val summary: IShareSummary?, e: ShareException?)
