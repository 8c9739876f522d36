package com.ss.android.application.app.core.init;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;

/**
 * What the main page shows besides its tabs, kept in "home_show_sp": the configured BD tab and the
 * icon saved for it (the tab shows only once its icon is saved).
 */
public class HomeShowSpDataModel extends ObservableHolder {
    private static final HomeShowSpDataModel INSTANCE = new HomeShowSpDataModel();

    public ObservableValue<AppSettings.BottomTabConfig> mBottomTabBD = new ObservableValue<>("bottom_tab_bd", null,
            new TypeProvider<AppSettings.BottomTabConfig>() {
                @Override
                protected TypeToken<AppSettings.BottomTabConfig> getTypeToken() {
                    return new TypeToken<AppSettings.BottomTabConfig>() {
                    };
                }
            });
    public SharePrefString mBottomTabBDSavedIcon = new SharePrefString("bottom_tab_bd_saved_icon", "");

    public static HomeShowSpDataModel getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getPrefName() {
        return "home_show_sp";
    }
}
