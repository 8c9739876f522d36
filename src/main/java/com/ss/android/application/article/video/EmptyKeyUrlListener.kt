/*
 * A ReportListener whose onReport does nothing with the key and url.
 */
package com.ss.android.application.article.video

/**
 * 空壳
 */
class EmptyKeyUrlListener : ReportListener {

    override fun onReport(key: String, url: String) {

    }

}
