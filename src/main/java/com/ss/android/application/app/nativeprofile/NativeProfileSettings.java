/*
 * Keeps profile-page settings in the preference store named "native_profile", exposed through one
 * eagerly created instance. saveProfileSettings writes the tabs setting and the verified-user link
 * from an AppSettings object inside a single bulk update. getVerifyLinkSetting reads the link
 * back.
 */
package com.ss.android.application.app.nativeprofile;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;

public class NativeProfileSettings extends ObservableHolder {
  private static final NativeProfileSettings sInstance = new NativeProfileSettings();

  public static NativeProfileSettings getInstance() {
    return sInstance;
  }

  /**
   * Key "profile_tabs_setting" with default null; the TypeProvider returns an anonymous TypeToken
   * subclass so Gson keeps the full generic type despite erasure.
   */
  ObservableValue<AppSettings.ProfileTabsSetting> profileTabsSetting = new ObservableValue<>("profile_tabs_setting", null,
      new TypeProvider<AppSettings.ProfileTabsSetting>() {
        @Override
        public TypeToken<AppSettings.ProfileTabsSetting> getTypeToken() {
          return new TypeToken<AppSettings.ProfileTabsSetting>() {
          };
        }
      });

  ObservableValue<AppSettings.VerifiedUserDescriptionLink> verifyLinkSetting = new ObservableValue<>("profile_verify_link_setting", null,
      new TypeProvider<AppSettings.VerifiedUserDescriptionLink>() {
        @Override
        public TypeToken<AppSettings.VerifiedUserDescriptionLink> getTypeToken() {
          return new TypeToken<AppSettings.VerifiedUserDescriptionLink>() {
          };
        }
      });

  public void saveProfileSettings(final AppSettings appSettings) {
    bulk(new BulkUpdate() {
      @Override
      public void run(Editor editor) {
        // A null AppSettings makes the bulk update write nothing, so both stored values stay as
        // they were.
        if (appSettings != null) {
          profileTabsSetting.set(appSettings.mProfileTabsSetting, editor);
          verifyLinkSetting.set(appSettings.verified_user_description_link, editor);
        }
      }
    });
  }

  public AppSettings.VerifiedUserDescriptionLink getVerifyLinkSetting() {
    return verifyLinkSetting.getValue();
  }

  /**
   * Returns migration version 0, and onMigrate below has an empty body, so a call to it changes no
   * stored value.
   */
  @Override
  protected int getMigrationVersion() {
    return 0;
  }

  @Override
  protected String getPrefName() {
    return "native_profile";
  }

  @Override
  protected void onMigrate(int i) {

  }
}
