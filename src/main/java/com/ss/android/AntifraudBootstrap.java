package com.ss.android;

import com.bytedance.common.antifraud.AntifraudHolder;
import com.bytedance.common.antifraud.AntifraudService;
import com.ss.android.antifraud.AntifraudClient;

/** Sets up the anti-fraud service: puts the app's service in AntifraudHolder and starts it. */
public final class AntifraudBootstrap {
    private AntifraudBootstrap() {
    }

    public static void init() {
        AntifraudService service = AntifraudClient.getInstance().createService();
        AntifraudHolder.INSTANCE.setService(service);
        service.start();
    }
}
