/*
 * Contract for the screen that hosts a composer: its activity, statistics parameters and show,
 * hide and dismiss callbacks.
 */
package com.ss.android.application.article.comment.composer

import android.app.Activity
import com.ss.android.framework.statistic.article.EventParamHelper

interface ComposeHost {

    fun getActivity(): Activity?

    val statisticsSession: EventParamHelper

    fun onShown()

    fun onHidden()

    fun dismiss()

}
