/*
 * Thin adapter that reads the Me-tab banner's enabled flag, image URL and link URL from the shared
 * DisplaySettings instance on every call.
 */
package app.banner

import com.ss.android.application.app.settings.DisplaySettings

class MeTabBannerSettings {

  private val settingDisplayModel: DisplaySettings = DisplaySettings.getInstance()

  fun isBannerEnabled(): Boolean = settingDisplayModel.isShowMeTabBanner

  fun getBannerImageUrl(): String = settingDisplayModel.getMeTabBannerImageUrl()

  fun getBannerLinkUrl(): String = settingDisplayModel.getMeTabBannerLinkUrl()
}
