/*
 * A second process-wide list of module initializers, kept apart from InitializerChain, that passes
 * init and onTag on to each member in the order they were added. The list is static and is shared
 * through the single instance from getInstance. addInitializer ignores nulls and anything already
 * present by equals, and there is no conditional form.
 */
package com.ss.android.article.pagenewark.startup.background;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskChain implements ModuleInitializer {

    private static BackgroundTaskChain instance;
    private static List<ModuleInitializer> initializers = new ArrayList<>();

    // 不开放普通构造函数，限制单例使用
    private BackgroundTaskChain() {
    }

    public static BackgroundTaskChain getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskChain();
        }
        return instance;
    }

    public BackgroundTaskChain addInitializer(ModuleInitializer initializer) {
        if (initializer == null) {
            return this;
        }
        if (initializers.contains(initializer)) {
            return this;
        }
        initializers.add(initializer);
        return this;
    }

    @Override
    public void init(Application application) {
        // The size is read again on every pass, so an initializer added while this loop runs is
        // also initialized.
        for (int i = 0; i < initializers.size(); i++) {
            ModuleInitializer initializer = initializers.get(i);
            initializer.init(application);
        }
    }

    @Override
    public void onTag(final String tag) {
        for (int i = 0; i < initializers.size(); i++) {
            ModuleInitializer initializer = initializers.get(i);
            initializer.onTag(tag);
        }
    }
}
