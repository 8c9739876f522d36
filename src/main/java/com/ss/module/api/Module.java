package com.ss.module.api;

import android.content.Context;

/** A feature module that ModuleManager starts when it is registered. */
public interface Module {
    String getName();

    void start(Context context);
}
