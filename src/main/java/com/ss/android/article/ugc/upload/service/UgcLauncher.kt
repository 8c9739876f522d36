/*
 * Declares a component that lists its UgcType values and opens a publish flow for one of them,
 * given launch arguments and any number of topics.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.page.ActivityLauncher

interface UgcLauncher {

  val ugcTypes: List<UgcType>

  fun launchPublish(launcher: ActivityLauncher, context: Context, ugcType: UgcType, enterFrom: String, extras: Bundle, openTypeSelectPage: Boolean, vararg topics: BuzzTopic): Boolean
}
