/*
 * Supplies the UGC module's dependencies: the application, an upload CDN picked by region, upload
 * config, coroutine contexts and a timestamp, each served by a getter or a nested provider. Most
 * getters read their source on every access, so results follow later changes instead of being
 * fixed at construction.
 */
package com.ss.android.application.ugc

import android.app.Application
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.pagenewark.ArticleBaseBuildConfig
import com.ss.android.article.ugc.depend.UgcCoroutineContexts
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.depend.UgcDependencyMarker
import com.ss.android.article.ugc.depend.UgcEmptyDepend
import com.ss.android.article.ugc.depend.UgcUploadCDN
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.framework.sharedpref.ObservableHolder
import com.ss.android.framework.statistic.RegionChecker
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.app.AppLocaleManager
import java.util.Locale
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext

class UgcDependImpl : UgcDependencies {
    private val buildInfo: UgcDependencyMarker = BuildInfoProvider()
    private val localeProvider: Provider<Locale> = LocaleProvider
    private val uploadConfigProvider: com.ss.android.article.ugc.depend.UgcConfig = UgcConfigProvider()
    private val coroutineContextProvider: UgcCoroutineContexts = CoroutineContextProvider()
    private val defaultDepend: UgcEmptyDepend = UgcDefaultDepend()

    override val application: Application get() = BaseApplication.getInstance()

    /**
     * Overseas or special regions get SG, every other region VA; the check runs again on each
     * access.
     */
    override val uploadCdn: UgcUploadCDN get() = if (RegionChecker.isOverseasRegion() || RegionChecker.isSpecialRegion()) {
        UgcUploadCDN.SG
    } else {
        UgcUploadCDN.VA
    }

    override val config: com.ss.android.article.ugc.depend.UgcConfig get() = uploadConfigProvider

    override val coroutineContexts: UgcCoroutineContexts get() = coroutineContextProvider

    /**
     * Reads switchPhoneNumTime from AppData on each access.
     */
    override val timestamp: Long
        get() = AppData.inst().switchPhoneNumTime

    /**
     * Captures the build version name and code once, when constructed.
     */
    class BuildInfoProvider : UgcDependencyMarker {
        private val buildVersion: String = ArticleBaseBuildConfig.GP_VERSION_NAME
        private val buildCode: Int = ArticleBaseBuildConfig.BUILD_CODE
    }


    /**
     * Stateless object; get asks AppLocaleManager on each call, so a locale switch shows up on the
     * next call.
     */
    object LocaleProvider : Provider<Locale> {
        override fun get(): Locale = locale

        private val locale: Locale get() = AppLocaleManager.getLocale()
    }


    class CoroutineContextProvider : UgcCoroutineContexts {
        override val mainContext: CoroutineContext get() = ExecutorProvider.fastMainDispatcher

        /**
         * IO work runs on commonDispatcher, the same dispatcher whose executor AppExecutorsImpl
         * uses for disk work by default.
         */
        override val ioContext: CoroutineContext get() = ExecutorProvider.commonDispatcher

    }


    class UgcConfigProvider : com.ss.android.article.ugc.depend.UgcConfig {
        private val topicTipConfig: BuzzModelConfig.TopicTipConfig = BuzzModelConfig.ugcTopicTipConfig.value
        /**
         * Looked up from UgcSettings on first access and cached; the getters below still read
         * config.value on every call instead of keeping a UgcConfig.
         */
        val config: ObservableHolder.ObservableValue<UgcConfig> by lazy {
            UgcSettings.getInstance().getSettingsHolder()
        }

        override val isEnabled: Boolean
            get() = config.value.copyBeforeUpload

        /**
         * Returns minImageCompressSizeKB, 100 by default; isEnabled above likewise returns
         * copyBeforeUpload.
         */
        override val maxCount: Int
            get() = config.value.minImageCompressSizeKB
    }
}
