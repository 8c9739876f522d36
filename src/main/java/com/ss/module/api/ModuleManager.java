/*
 * Keeps one process-wide registry of modules keyed by name in registration order, and starts each
 * newly registered module with the context held in AppContextHolder.appContext.
 */
package com.ss.module.api;

import com.ss.android.framework.AppContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registered modules by name; a module starts once, when first registered. */
public final class ModuleManager {
    private static final ModuleManager sInstance = new ModuleManager();
    private final Map<String, Module> modules = new LinkedHashMap<>();

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public synchronized void register(Module module) {
        // A later module whose name is already taken is ignored and never started; the first one
        // registered stays.
        if (modules.containsKey(module.getName())) {
            return;
        }
        modules.put(module.getName(), module);
        module.start(AppContextHolder.appContext);
    }
}
