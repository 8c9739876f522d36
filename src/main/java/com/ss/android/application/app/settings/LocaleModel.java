/*
 * Persists locale settings in the locale_model preference store. It keeps the available locale
 * list, the locales offered in the language alert, the alert switch, a shown counter and a client
 * time value. updateFromUserInfo saves the three server values in one bulk editor update, then
 * posts the stored locale list through AppEventDispatcher. shouldShowLanguageSelectAlert turns
 * false once markLanguageSelectAlertShown has been called.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.utils.app.AppEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * locale related settings
 */
public class LocaleModel extends ObservableHolder {

    /**
     * Eager singleton. The ObservableValue fields declared after it are still set up, because
     * instance field initializers run inside the constructor.
     */
    private static LocaleModel instance = new LocaleModel();

    private LocaleModel() {

    }

    public static LocaleModel getInstance() {
        return instance;
    }

    /**
     * Stored as gson JSON. The anonymous TypeToken keeps the List element type, and the default is
     * an empty list.
     */
    public ObservableValue<List<SettingLocaleEntity>> locales =
            new ObservableValue<>("locales", new ArrayList<SettingLocaleEntity>(),
                    new TypeProvider<List<SettingLocaleEntity>>() {
                        @Override
                        public TypeToken<List<SettingLocaleEntity>> getTypeToken() {
                            return new TypeToken<List<SettingLocaleEntity>>() {
                            };
                        }
                    });

    /**
     * Same storage scheme as locales, holding only the locales offered by the language alert.
     */
    public ObservableValue<List<SettingLocaleEntity>> alertAvailableLocales =
            new ObservableValue<>("alert_available_locales", new ArrayList<SettingLocaleEntity>(),
                    new TypeProvider<List<SettingLocaleEntity>>() {
                        @Override
                        public TypeToken<List<SettingLocaleEntity>> getTypeToken() {
                            return new TypeToken<List<SettingLocaleEntity>>() {
                            };
                        }
                    });

    /**
     * Server-controlled switch; only the value 1 enables the alert.
     */
    public SharePrefInt showLanguageSelectAlert = new SharePrefInt("show_language_select_alert", 0);

    /**
     * Counts recorded showings; any value other than 0 suppresses the alert.
     */
    private SharePrefInt hasShownLanguageSelectAlert =
        new SharePrefInt("has_shown_language_select_alert", 0);

    public SharePrefLong clientTimeFix = new SharePrefLong("client_time_fix", 0L);

    /**
     * locales is assigned at construction, so this returns the stored list or the empty default.
     */
    public List<SettingLocaleEntity> getLocales() {
        if (locales != null) {
            return locales.getValue();
        }
        return null;
    }

    public List<SettingLocaleEntity> getAlertAvailableLocales() {
        return alertAvailableLocales.getValue();
    }

    public boolean shouldShowLanguageSelectAlert() {
        // Example: a switch of 1 and a count of 0 give true. After one
        // markLanguageSelectAlertShown the count is 1, and the result is false whatever the switch
        // says.
        return hasShownLanguageSelectAlert.getValue() == 0 && showLanguageSelectAlert.getValue() == 1;
    }

    public void markLanguageSelectAlertShown() {
        int shownCount = hasShownLanguageSelectAlert.getValue();
        // Increments the count rather than setting it to 1, so repeated calls keep counting.
        hasShownLanguageSelectAlert.set(shownCount + 1);
    }

    public void updateFromUserInfo(final AppSettings settings) {
        // settings is dereferenced without a null check, so callers must pass a non-null object.
        this.bulk(new BulkUpdate() {
            public void run(Editor editor) {
                locales.set(settings.availableLocales, editor);
                showLanguageSelectAlert.set(settings.showLanguageSelectAlert, editor);
                alertAvailableLocales.set(settings.alertAvailableLocales, editor);
            }
        });
        // Posted after the bulk block, so subscribers receive the list as now held by locales.
        AppEventDispatcher.getInstance().post(locales.getValue());
    }

    @Override
    protected void onMigrate(int latestMigrationVersion) {

    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "locale_model";
    }
}
