/*
 * Callback that receives a report as a label and status string.
 */
package com.ss.android.application.article.video

interface ReportListener {
    fun onReport(label: String, status: String)
}
