package com.ss.android.application.app.core.init.module;

/**
 * A feature module's start-up hook: init registers the module's pages and services.
 */
public interface IModuleInitAdapter {
    IModuleInitAdapter get();

    void init();

    String getName();
}
