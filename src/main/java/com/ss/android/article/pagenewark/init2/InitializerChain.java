/*
 * Collects module initializers in one process-wide list and passes each init and onTag call on to
 * them in the order they were added. The list is static and is reached through the single instance
 * that getInstance hands out. The add methods return the chain so calls can be linked, and they
 * silently drop nulls, duplicates found by equals, and initializers whose condition is false.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

import java.util.ArrayList;
import java.util.List;

public class InitializerChain implements ModuleInitializer {

    private static InitializerChain instance;
    private static List<ModuleInitializer> initializers = new ArrayList<>();

    // 不开放普通构造函数，限制单例使用
    private InitializerChain() {
    }

    public static InitializerChain getInstance() {
        if (instance == null) {
            instance = new InitializerChain();
        }
        return instance;
    }

    public InitializerChain addInitializer(ModuleInitializer initializer) {
        addInitializerIf(initializer, true);
        return this;
    }

    public InitializerChain addInitializerIf(ModuleInitializer initializer, boolean condition) {
        if (!condition) {
            return this;
        }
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
        // The size is read again on every pass, so an initializer added while init is running also
        // gets initialized.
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
