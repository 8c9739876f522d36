/*
 * Maps sign-in platform keys to bundles of resource ids and applies them to views. Each platform's
 * LoginPlatformConfig is built once per provider and indexed by a lowercase string key in
 * platforms. Every public setter looks the key up, applies one resource to the given view, and
 * reports an exception to ErrorReporter instead of throwing when the key is unknown. The one
 * shared provider is created lazily through the companion object.
 */
package com.ss.android.application.social.utils

import android.view.View
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

/**
 * This provider helps to render the ui element of a signin platform:
 * - icon
 * - text
 * - background
 * - circle background
 *
 */
class LoginPlatformProvider private constructor() {
  /**
   * Guards the !! lookups in the setters: a key that passes here is always present in the
   * read-only map.
   */
  private fun isPlatformSupported(platform: String) = platforms.containsKey(platform)

  private val facebook = LoginPlatformConfig(
      R.string.ss_pname_facebook,
      R.drawable.login_fb_btn_bg,
      R.drawable.vector_login_fb,
    circleBackgroundRes = R.drawable.detail_action_item_bg_fb,
      secondaryTextRes = R.string.sign_in_with_facebook)

  private val twitter = LoginPlatformConfig(
      R.string.ss_pname_twitter,
      R.drawable.login_tw_btn_bg,
      R.drawable.vector_login_tw,
    circleBackgroundRes = R.drawable.detail_action_item_bg_tw,
      secondaryTextRes = R.string.sign_in_with_twitter)

  /**
   * Like kakaotalk and unlike the other platforms, google passes all six arguments by position,
   * replacing the default text color with its own.
   */
  private val google = LoginPlatformConfig(
      R.string.ss_pname_google,
      R.drawable.login_google_btn_bg,
      R.drawable.vector_login_google,
      R.color.C7_test,
      R.drawable.detail_action_item_bg_google,
      R.string.sign_in_with_google)

  private val line = LoginPlatformConfig(
      R.string.ss_pname_line,
      R.drawable.login_line_btn_bg,
      R.drawable.vector_login_line,
      circleBackgroundRes = R.drawable.detail_action_item_bg_line,
      secondaryTextRes = R.string.sign_in_with_line)

  private val phone = LoginPlatformConfig(
      R.string.phone_num,
      R.drawable.login_phone_btn_bg,
      R.drawable.vector_login_phone,
      circleBackgroundRes = R.drawable.detail_action_item_bg_phone,
      secondaryTextRes = R.string.sign_in_with_phone)

  private val email = LoginPlatformConfig(
      R.string.Email,
      R.drawable.login_email_btn_bg,
      R.drawable.vector_login_email,
      circleBackgroundRes = R.drawable.detail_action_item_bg_email,
      secondaryTextRes = R.string.sign_in_with_email)

  private val kakaotalk = LoginPlatformConfig(
      R.string.ss_pname_kakao,
      R.drawable.login_kakao_btn_bg,
      R.drawable.vector_login_kakao,
      R.color.S5_kakao_test,
      R.drawable.detail_action_item_bg_kt,
      R.string.sign_in_with_kakao)

  /**
   * Holds the resource ids for one platform; textColorRes and circleBackgroundRes fall back to the
   * same color resource when a platform leaves them out, so a circle background may be a plain
   * color rather than a drawable.
   */
  class LoginPlatformConfig(
      val textRes: Int,
      val backgroundRes: Int,
      val iconRes: Int,
      val textColorRes: Int = R.color.C0_test,
      val circleBackgroundRes: Int = R.color.C0_test,
      val secondaryTextRes: Int
  )

  /**
   * Keys are matched exactly, so "Facebook" or "google " count as unsupported and only cause an
   * error report.
   */
  private val platforms = mapOf(
      "facebook" to facebook,
      "twitter" to twitter,
      "google" to google,
      "line" to line,
      "phone" to phone,
      "email" to email,
      "kakaotalk" to kakaotalk
  )

  /**
   * Sets the full-size button background from the platform's background drawable.
   */
  fun setPlatformBackground(targetView: View, platform: String) {
    if (isPlatformSupported(platform)) {
      val config = platforms[platform]!!
      targetView.setBackgroundResource(config.backgroundRes)
    } else {
      // An unknown platform leaves the view untouched and only reports the exception, so the
      // caller sees nothing thrown.
      ErrorReporter.report(Exception("setBackgroundDrawableRes failed, platform $platform"))
    }
  }

  /**
   * Uses the round background, which is the shared default color for platforms that do not set
   * one.
   */
  fun setPlatformCircleBackground(targetView: View, platform: String) {
    if (isPlatformSupported(platform)) {
      val config = platforms[platform]!!
      targetView.setBackgroundResource(config.circleBackgroundRes)
    } else {
      ErrorReporter.report(Exception("setCircleBackgroundDrawableRes failed, platform $platform"))
    }
  }

  fun setPlatformIcon(targetView: SSImageView, platform: String) {
    if (isPlatformSupported(platform)) {
      val config = platforms[platform]!!
      targetView.setImageResource(config.iconRes)
    } else {
      ErrorReporter.report(Exception("setIconRes failed, platform $platform"))
    }
  }

  fun setPlatformText(targetView: SSTextView, platform: String) {
    if (isPlatformSupported(platform)) {
      val config = platforms[platform]!!
      targetView.setText(config.textRes)
    } else {
      ErrorReporter.report(Exception("setSSTextViewTextRes failed, platform $platform"))
    }
  }

  /**
   * The secondary text is the longer sign-in label, kept apart from the short platform name set by
   * setPlatformText.
   */
  fun setPlatformSecondaryText(secondaryTextView: SSTextView,platform: String){
    if (isPlatformSupported(platform)) {
      val config = platforms[platform]!!
      secondaryTextView.setText(config.secondaryTextRes)
    } else {
      ErrorReporter.report(Exception("setSSTextViewTextRes failed, platform $platform"))
    }
  }

  fun setPlatformTextColor(targetView: SSTextView, platform: String) {
    if (isPlatformSupported(platform)) {
      // Resolves the color id through the view's own resources first, because setTextColor takes a
      // color value, not a resource id.
      targetView.setTextColor(targetView.getResources().getColor(
          platforms[platform]!!.textColorRes))
    } else {
      ErrorReporter.report(Exception("setSSTextViewTextColor failed, platform $platform"))
    }
  }

  companion object {
    /**
     * Built on first access; lazy's default mode is synchronized, so concurrent first calls still
     * share one provider.
     */
    val instance by lazy {
      LoginPlatformProvider()
    }
  }
}
