/*
 * Single-method contract that maps one share summary to a resulting summary.
 */
package com.ss.android.application.article.share.delegate

import com.ss.android.share.IShareSummary

interface ShareSummaryTransformer {
    fun transform(summary: IShareSummary): IShareSummary
}
