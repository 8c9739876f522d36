/*
 * In debug builds, setLocale registers a provider that always reports a fixed India locale with
 * the app event dispatcher. The locale argument is ignored, and attachApplication does nothing.
 */
package com.ss.android.article.pagenewark.init

import android.app.Application
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.pagenewark.navigation.ModuleInitializer
import com.ss.android.framework.locale.LocaleProvider
import com.ss.android.utils.app.AppEventDispatcher
import java.util.Locale

class LocaleInitializer : ModuleInitializer {

    override fun attachApplication(application: Application) {
    }

    override fun setLocale(locale: String){
        if (AppConfig.IS_DEBUG) {
            AppEventDispatcher.getInstance().addLocaleProvider(IndiaLocaleProvider())
        }
    }

    class IndiaLocaleProvider: LocaleProvider{
        override fun getLocale(): Locale {
            // The language is the literal "default" and the country is "IN".
            return Locale("default", "IN")
        }
    }
}
