/*
 * Registers the reading-history module under the name "history"; its init stores HistoryFragment
 * in HistoryListHelper.pageClass, the class that isHistoryList checks hosts against.
 */
package com.ss.android.application.article.history.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.history.HistoryFragment;
import com.ss.android.application.article.history.HistoryListHelper;

public class HistoryModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "history";
    }

    @Override
    public void init() {
        // Until this runs, pageClass is null and isHistoryList returns false for every host.
        HistoryListHelper.pageClass = HistoryFragment.class;
    }
}
