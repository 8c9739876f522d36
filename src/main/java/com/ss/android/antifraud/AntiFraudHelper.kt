/*
 * Gives Java and Kotlin callers one static call that fetches the anti-fraud service from
 * AntiFraudManager, using BaseApplication's shared instance.
 */
package com.ss.android.antifraud

import com.bytedance.common.antifraud.AntiFraudManager
import com.bytedance.common.antifraud.AntifraudService
import com.ss.android.application.app.core.BaseApplication

class AntiFraudHelper {
    companion object {
        /**
         * Lets Java call this as AntiFraudHelper.getAntiFraud() without naming the companion
         * object.
         */
        @JvmStatic
        fun getAntiFraud(): AntifraudService {
            val application = BaseApplication.getInstance()
            // The application context is passed in, not a caller's context.
            return AntiFraudManager.getInstance(
                application.applicationContext
            )
        }
    }
}
