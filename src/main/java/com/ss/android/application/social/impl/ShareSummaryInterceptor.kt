/*
 * Swaps an outgoing share summary for one that shares the app's own APK file, but only on some
 * channels and only while a rate limit and a random draw allow it. transform filters by share type
 * and channel, reads the limit settings from ShareConfig, and asks isWithinTriggerLimit whether to
 * intercept, which in turn calls passesProbability. Past trigger times live in the companion's
 * triggerPoints, whose observer writes every new list back to ShareConfig, so the window carries
 * over between instances.
 */
package com.ss.android.application.social.impl

import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.application.article.share.delegate.ShareDelegate
import com.ss.android.application.article.share.delegate.ShareSummaryTransformer
import com.ss.android.buzz.share.ApkShareHelper
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.utils.file.AppFileProvider
import kotlin.properties.Delegates

class ShareSummaryInterceptor : ShareSummaryTransformer {

  override fun transform(shareSummary: IShareSummary): IShareSummary {
    // Summaries with shareType 2, or on any channel other than 3 or 30, pass through unchanged.
    if (shareSummary.shareType == 2 || (shareSummary.shareChannel != 3 && shareSummary.shareChannel != 30)) {
      return shareSummary
    }
    val shareStrategy = ShareConfig.getInstance().heloShareStrategy.value
    val intercept = isWithinTriggerLimit(
        shareStrategy.timeSpan,
        shareStrategy.count,
        shareStrategy.probInPercent
    )
    // If buildShareApk returns null, the let block is skipped and the original summary is
    // returned, while the trigger point just recorded by isWithinTriggerLimit stays stored.
    if (intercept) {
      ApkShareHelper.buildShareApk(ShareDelegate.application, AppFileProvider.getAuthority(
          AppContextHolder.application.applicationContext), EventParamHelper(ShareSummaryInterceptor::class.java.simpleName))?.let { apkShareResult ->
        return FileShareSummary(
            apkShareResult.apkUri, shareSummary.targetPackage,
            true)
            .apply { extraParams.putAll(apkShareResult.extraMap) }
      }
    }
    return shareSummary
  }

  /**
   * Returns true only when fewer than count triggers fall within the last timeSpanInSeconds and
   * the random draw passes; a zero or negative count or percentage always gives false.
   */
  private fun isWithinTriggerLimit(timeSpanInSeconds: Long, count: Int, probInPercent: Int): Boolean {
    if (count <= 0 || probInPercent <= 0) {
      return false
    }
    val current = System.currentTimeMillis()
    // get trigger points in record that are within the limit
    val preTriggerPoints = triggerPoints.orEmpty().map {
      // With timeSpanInSeconds 60, a point 90000 ms old is dropped and one 30000 ms old is kept.
      if (current - it <= timeSpanInSeconds * 1000) it else null
    }.filterNotNull()
    // With count 3 and two recent points the check goes on to the draw; with three or more it
    // returns false without pruning the stored list.
    if (preTriggerPoints.size < count) {
      // trigger limit check pass, check probability
      if (passesProbability(probInPercent)) {
        // passes probability, store current as a new trigger point and return
        triggerPoints = preTriggerPoints.toMutableList().apply { add(current) }
        return true
      } else if (triggerPoints?.size != preTriggerPoints.size) {
        // do not pass probability check, remove extra trigger points and return
        triggerPoints = preTriggerPoints
      }
    }
    return false
  }

  private fun passesProbability(probInPercent: Int, base: Int = 100): Boolean {
    var random = Math.random()
    // Math.random() lies in [0, 1), so with probInPercent 30 the draw passes when the scaled value
    // is at most 30; a percentage of 100 or more always passes.
    return random * base <= probInPercent
  }

  companion object {
    /**
     * Starts from the list saved in ShareConfig, and every assignment, including the pruning after
     * a failed draw, is copied back there by the observer.
     */
    private var triggerPoints : List<Long>? by Delegates.observable(ShareConfig.getInstance().mapTriggerPoints) {
      _, _, newValue ->
      ShareConfig.getInstance().mapTriggerPoints = newValue
    }
  }
}
