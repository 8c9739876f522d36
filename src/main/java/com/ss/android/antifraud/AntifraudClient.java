package com.ss.android.antifraud;

import com.bytedance.common.antifraud.AntifraudService;

/** Hands out the app's anti-fraud service (AntiFraudHelper's, over the application context). */
public final class AntifraudClient {
    private static final AntifraudClient INSTANCE = new AntifraudClient();

    private AntifraudClient() {
    }

    public static AntifraudClient getInstance() {
        return INSTANCE;
    }

    public AntifraudService createService() {
        return AntiFraudHelper.getAntiFraud();
    }
}
