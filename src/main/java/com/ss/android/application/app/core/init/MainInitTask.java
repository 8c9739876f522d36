package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.framework.AppContextHolder;

/** What the first screen waits for (BaseApplication.tryWaitInit): the stored server settings are read. */
public class MainInitTask implements Runnable {
    @Override
    public void run() {
        AppCore.getInstance().getAppSettings();
    }
}
