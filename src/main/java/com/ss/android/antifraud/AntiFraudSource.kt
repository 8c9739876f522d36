/*
 * Declares one method through which implementers supply the anti-fraud service.
 */
package com.ss.android.antifraud

import com.bytedance.common.antifraud.AntifraudService

interface AntiFraudSource {
    fun getAntiFraud(): AntifraudService
}
