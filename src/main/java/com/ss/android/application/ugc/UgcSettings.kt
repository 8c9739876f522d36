/*
 * Keeps UGC settings in the preference store named "ugc" as one shared ObservableHolder: the
 * server-sent UgcConfig as a whole object, beauty defaults, flags for whether the user changed
 * them, a save-to-album flag and a first-enter value. syncFromConfig writes a fresh AppSettings
 * into these in one bulk update.
 */
package com.ss.android.application.ugc

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.ObservableHolder
import com.ss.android.framework.sharedpref.ObservableHolder.Editor
import com.ss.android.framework.sharedpref.ObservableHolder.ObservableValue
import com.ss.android.framework.sharedpref.ObservableHolder.SharePrefBoolean
import com.ss.android.framework.sharedpref.ObservableHolder.SharePrefInt

class UgcSettings private constructor() : ObservableHolder() {

    // Upload Settings
    private var uploadSettingsHolder: ObservableValue<UgcConfig> = ObservableValue(
            "ugc_settings",
            defaultConfig,
            SettingsTypeProvider()
    )
    /**
     * Seeded from defaultConfig's intensity, 20, until syncFromConfig writes the server value.
     */
    private var beautyWhiteDefault: SharePrefInt = SharePrefInt("ugc_beauty_default_white",
            defaultConfig.veBeautyWhiteIntensity)
    private var beautySmoothDefault: SharePrefInt = SharePrefInt("ugc_beauty_default_smooth",
            defaultConfig.veBeautySmoothIntensity)
    /**
     * While these stay false, syncFromConfig overwrites the matching beauty default; once true,
     * the stored value is kept.
     */
    private var beautyWhiteChanged: SharePrefBoolean = SharePrefBoolean("is_beauty_white_changed", false)
    private var beautySmoothChanged: SharePrefBoolean = SharePrefBoolean("is_beauty_smooth_changed", false)
    private val saveToAlbumFlag: SharePrefBoolean = SharePrefBoolean(saveToAlbumKey, true)
    private var firstEnterViewFinder: SharePrefInt = SharePrefInt("first_enter_view_finder", 1)

    companion object {

        private var saveToAlbumKey = "KEY_APP_SAVE_TO_ALBLUM"

        private val defaultConfig = UgcConfig()

        // Declared after saveToAlbumKey and defaultConfig because the constructor reads both;
        // companion properties initialize in order, so moving this line above them would hand the
        // constructor uninitialized values.
        @SuppressLint("StaticFieldLeak")
        private val instance = UgcSettings()

        fun getInstance(): UgcSettings = instance
    }

    fun getSettingsHolder() = uploadSettingsHolder

    fun getBeautyWhiteDefault(): SharePrefInt {
        return beautyWhiteDefault
    }

    fun getBeautySmoothDefault(): SharePrefInt {
        return beautySmoothDefault
    }

    fun getBeautyWhiteChanged(): SharePrefBoolean {
        return beautyWhiteChanged
    }

    fun getBeautySmoothChanged(): SharePrefBoolean {
        return beautySmoothChanged
    }

    fun getFirstEnterViewFinder() = firstEnterViewFinder

    override fun getPrefName(): String {
        return "ugc"
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(version: Int) {

    }

    fun syncFromConfig(appConfig: AppSettings?) {
        bulk(object : ObservableHolder.BulkUpdate {
            override fun run(editor: Editor) {
                // A null appConfig leaves the bulk update empty.
                appConfig ?: return
                // Upload config
                getSettingsHolder().set(appConfig.mUgcSettingsConfig, editor)

                // beauty config
                if (!beautyWhiteChanged.value) {
                    // Reads the holder after the set above and is skipped once beautyWhiteChanged
                    // is true, so a user-chosen intensity survives every sync; the smooth default
                    // below follows the same rule.
                    beautyWhiteDefault.set(getSettingsHolder().value.veBeautyWhiteIntensity, editor)
                }

                if (!beautySmoothChanged.value) {
                    beautySmoothDefault.set(getSettingsHolder().value.veBeautySmoothIntensity, editor)
                }

                // Unlike the beauty defaults, this is overwritten on every sync with no
                // user-change guard.
                firstEnterViewFinder.set(getSettingsHolder().value.firstEnterViewFinder, editor)
                // Applied only when present, and written straight to BuzzModelConfig rather than
                // through the editor.
                appConfig.heloUGCVEEntrySetting?.let { com.ss.android.buzz.BuzzModelConfig.heloUgcVeEntry.value = it }

            }
        })
    }


    class SettingsTypeProvider : ObservableHolder.TypeProvider<UgcConfig>() {

        /**
         * Subclassing TypeToken records UgcConfig as its type argument so Gson can rebuild the
         * stored object.
         */
        class SettingsTypeToken : TypeToken<UgcConfig>() {}

        override fun getTypeToken(): TypeToken<UgcConfig> = SettingsTypeToken()

    }

}
