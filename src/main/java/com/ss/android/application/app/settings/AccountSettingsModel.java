/*
 * Persists account-related settings in the account_settings preference store, through a singleton
 * created on first use. updateFromUserInfo copies values from a server AppSettings object into the
 * stored fetch flag and the login platform order. It does this inside one bulk editor update and
 * lowercases platform names on the way.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSettingsModel extends ObservableHolder {

    /**
     * Stored as a gson-serialized object. The anonymous TypeToken keeps the generic type for
     * deserialization, and the default order applies until a value is saved.
     */
    public ObservableValue<AppSettings.LoginPlatformOrder> loginPlatformOrder =
            new ObservableValue<>("login_platform_order", defaultLoginPlatformOrder(),
                    new TypeProvider<AppSettings.LoginPlatformOrder>() {
                        @Override
                        public TypeToken<AppSettings.LoginPlatformOrder> getTypeToken() {
                            return new TypeToken<AppSettings.LoginPlatformOrder>() {
                            };
                        }
                    });

    /**
     * Defaults to true until a server value is saved through updateFromUserInfo.
     */
    public SharePrefBoolean forceFetchUserInfo =
            new SharePrefBoolean("force_fetch_user_info", true);

    private volatile static AccountSettingsModel instance = null;

    private AccountSettingsModel() {

    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static AccountSettingsModel getInstance() {
        if (instance == null) {
            synchronized (AccountSettingsModel.class) {
                if (instance == null) {
                    instance = new AccountSettingsModel();
                }
            }
        }

        return instance;
    }

    public void updateFromUserInfo(final AppSettings settings) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                // A null settings object leaves both stored values unchanged.
                if (settings != null) forceFetchUserInfo.set(settings.mForceFetchUserInfo, editor);
                //保存三方登录顺序
                if (settings != null && settings.loginPlatformOrder != null) {
                    // A fresh object holds lowercased copies, so "Facebook" from the server is
                    // saved as "facebook", the same form as the defaults. Both source lists must
                    // be non-null, because each one is iterated.
                    AppSettings.LoginPlatformOrder loginPlatformOrderObj = new AppSettings.LoginPlatformOrder();
                    List<String> major = new ArrayList<>();
                    for (String majorLoginPlatformStr : settings.loginPlatformOrder.majorLoginPlatform) {
                        major.add(majorLoginPlatformStr.toLowerCase());
                    }
                    List<String> minor = new ArrayList<>();
                    for (String minorLoginPlatformStr : settings.loginPlatformOrder.minorLoginPlatform) {
                        minor.add(minorLoginPlatformStr.toLowerCase());
                    }
                    loginPlatformOrderObj.majorLoginPlatform = major;
                    loginPlatformOrderObj.minorLoginPlatform = minor;
                    loginPlatformOrder.set(loginPlatformOrderObj, editor);
                }
            }
        });
    }

    private AppSettings.LoginPlatformOrder defaultLoginPlatformOrder() {
        // A fixed-size list from Arrays.asList; the minor list starts empty.
        List<String> major = Arrays.asList("facebook", "google", "twitter");
        List<String> minor = new ArrayList<>();

        return new AppSettings.LoginPlatformOrder(major, minor);
    }

    @Override
    protected void onMigrate(int latestMigrationVersion) {

    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with an empty onMigrate means no migration steps exist.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "account_settings";
    }
}
