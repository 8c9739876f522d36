/*
 * An IModuleInitAdapter named "locale" whose get returns the adapter itself; init, run by a
 * loader, touches the language settings holder.
 */
package com.ss.android.application.app.mine.locale.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.buzz.language.LanguageSettingsHolder;

/** The locale module: its start loads the chosen-language store. */
public class LocalModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "locale";
    }

    @Override
    public void init() {
        // The returned model is unused; the call is made only for its effect on the holder.
        LanguageSettingsHolder.Companion.getSelectLanguageModel();
    }
}
