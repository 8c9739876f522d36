/*
 * Shared parcelable view of image and poll publish info: title, rich spans, permissions and GPS.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions

interface UgcPublishInfo: Parcelable {
    val title: String
    val richSpans: List<TitleRichContent>
    val permissions: UgcPublishPermissions?
    val gpsInfo: GpsInfo?
}
