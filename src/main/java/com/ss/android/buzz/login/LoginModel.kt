/*
 * Login model built from injected API config, host, account, network helper and network client
 * dependencies. It lazily picks the supported country codes from the host's India flag, and its
 * companion object offers a static exact-match URL whitelist check.
 */
package com.ss.android.buzz.login

import com.ss.android.network.NetworkClient
import com.ss.android.application.social.account.SocialAccount
import com.ss.android.application.social.account.network.helper.NetworkHelper
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.buzz.login.common.BaseLoginModel
import com.ss.android.buzz.login.common.CountryCode
import com.ss.android.utils.ApiConfig
import java.util.LinkedHashSet

class LoginModel(
    private val requestCtx: ApiConfig,
    private val accountModule: BuzzHost,
    private val accountManager: SocialAccount,
    private val networkHelper: NetworkHelper,
    private val networkClient: NetworkClient
) : BaseLoginModel() {

    /**
     * Computed once, on first access: with isIndiaEnabled true the list is China then India,
     * otherwise it is India alone.
     */
    private val countryCodeList: List<CountryCode> by lazy {
        if (accountModule.isIndiaEnabled()) {
            listOf(CountryCode.getChinaCountryCode(), CountryCode.getIndiaCountryCode())
        } else {
            listOf(CountryCode.getIndiaCountryCode())
        }
    }

    companion object {
        /**
         * URL whitelist
         */
        private val urlWhitelist: Set<String> = LinkedHashSet()

        /**
         * Exact string membership, with no prefix, host or case-insensitive matching.
         */
        fun isWhitelisted(url: String): Boolean = (url in urlWhitelist)
    }
}
