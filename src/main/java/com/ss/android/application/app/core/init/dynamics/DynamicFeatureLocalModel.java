/*
 * Keeps dynamic-feature install records and the last known feature state as observable values on
 * an ObservableHolder whose store name comes from getPrefName, reached through one shared instance
 * from getInstance. installInfos holds a list of InstallInfo entries: saveInstallInfos replaces
 * the whole list, clearInstallInfos resets it to an empty list and getInstallInfos reads it back.
 * lastState holds one DynamicFeatureState. Each value is declared with a key, a default and a
 * factory for a Gson TypeToken, so its generic type is known when it is serialized.
 */
package com.ss.android.application.app.core.init.dynamics;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.sharedpref.ObservableHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DynamicFeatureLocalModel extends ObservableHolder {
  /**
   * Set of installed feature names plus the build code the set belongs to; a fresh instance has an
   * empty set and the current AppConfig.BUILD_CODE.
   */
  public static class DynamicFeatureState {
    @SerializedName("installed_features")
    public Set<String> mInstalledFeatures = new HashSet<>();
    @SerializedName("versionCode")
    public int mVersionCode = AppConfig.BUILD_CODE;
  }

  /**
   * One install record; the SerializedName keys are what is written to storage, so renaming a key
   * makes earlier saved records read back with that field at its default.
   */
  public static class InstallInfo {
    @SerializedName("install_modules")
    public String mInstallModules = "";
    @SerializedName("is_deferred")
    public int isDeferred = 0;
    @SerializedName("is_success")
    public int isSuccess = 0;
    @SerializedName("error_message")
    public String mErrorMessages = "";
    @SerializedName("task_state")
    public String mTaskState = "";
    @SerializedName("client_time")
    public long mClientTime = 0;
  }

  /**
   * Holder for the single shared instance that getInstance hands out.
   */
  private static LazyHolder<DynamicFeatureLocalModel>
      instanceFactory =
      new LazyHolder<DynamicFeatureLocalModel>() {
        @Override
        protected DynamicFeatureLocalModel create() {
          return new DynamicFeatureLocalModel();
        }
      };

  public static DynamicFeatureLocalModel getInstance() {
    return instanceFactory.get();
  }

  public ObservableValue<List<InstallInfo>> installInfos =
      new ObservableValue<>("save_install_infos", new ArrayList<InstallInfo>(),
          new LazyHolder<TypeToken<List<InstallInfo>>>() {
            @Override
            protected com.google.gson.reflect.TypeToken<List<InstallInfo>> create() {
              return new TypeToken<List<InstallInfo>>() {
              };
            }
          });

  /**
   * Replaces the stored list as a whole; to add one entry, read the list, extend it and save it
   * again.
   */
  public void saveInstallInfos(List<InstallInfo> infos) {
    installInfos.set(infos);
  }

  /**
   * Stores an empty list rather than null, so getInstallInfos gives callers an empty list after a
   * clear.
   */
  public void clearInstallInfos() {
    installInfos.set(new ArrayList<InstallInfo>());
  }

  public List<InstallInfo> getInstallInfos() {
    return installInfos.get();
  }

  @Override protected String getPrefName() {
    return "dynamic_feature_local_model_pref_name";
  }

  public ObservableValue<DynamicFeatureState> lastState =
      new ObservableValue<DynamicFeatureState>("last_app_df_state", new DynamicFeatureState(),
          new LazyHolder<TypeToken<DynamicFeatureState>>() {
            @Override protected TypeToken<DynamicFeatureState> create() {
              return new TypeToken<DynamicFeatureState>() {
              };
            }
          });

  /**
   * Migration version 0 with an empty onMigrate means no stored data is converted.
   */
  @Override protected int getMigrationVersion() {
    return 0;
  }

  @Override protected void onMigrate(int version) {

  }
}
