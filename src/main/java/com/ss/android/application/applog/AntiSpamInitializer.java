/*
 * Registers an AppLogAntiSpamListener as the callback on the located anti-spam service once; a
 * static flag makes later calls return early.
 */
package com.ss.android.application.applog;

import android.ss.com.antispam.AntiSpamService;

import com.bytedance.service.locator.ServiceLocator;

public class AntiSpamInitializer {

    private static boolean sInitialized = false;

    public static void init() {
        if (sInitialized) {
            return;
        }
        AntiSpamService antiSpamService = ServiceLocator.get(AntiSpamService.class);
        antiSpamService.setCallback(new AppLogAntiSpamListener());
        sInitialized = true;
    }
}
