/*
 * Value holder for one share entry. Type, action id and channel name default to empty or zero, and
 * the entry defaults to enabled.
 */
package com.ss.android.application.article.share.detail

class ShareDetailItem(val typeStr: String = "", val actionId: Int = 0, val enabled: Boolean = true, val systemChannelName: String = "")
