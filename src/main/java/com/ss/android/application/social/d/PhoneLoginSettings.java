/*
 * Holds phone login settings as a process-wide singleton. loadSettings parses a JSON array of
 * region entries with integer code types, swaps them in and writes them back to private shared
 * preferences. matchesUrl checks a URL's path against a list of allowed paths. The instance keeps
 * the application context and opens the preferences lazily on the first save.
 */
package com.ss.android.application.social.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.account.login.phone.config.PhoneLoginConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginSettings implements PhoneLoginConfig {
    private static volatile PhoneLoginSettings instance;

    static final class SettingItem {
        String region;
        int[] codeTypes;
    }

    SettingItem[] settingItems;
    String[] regionNames;
    List<String> allowedPaths;

    private Context appContext;
    SharedPreferences preferences;

    /**
     * Double-checked locking on the volatile field yields one instance even when first calls are
     * concurrent; only the application context is kept, so no activity is held.
     */
    public static PhoneLoginSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneLoginSettings.class) {
                if (instance == null) {
                    instance = new PhoneLoginSettings(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private PhoneLoginSettings(Context context) {
        allowedPaths = new ArrayList<>();
        appContext = context.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = appContext.getSharedPreferences("phone_login_settings", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Each entry needs a string region and an integer array code_types; for example
     * {"region":"a","code_types":[1,2]} becomes an item with region a and codeTypes {1, 2}. A
     * missing key or a wrong type throws before settingItems is assigned, so a bad array leaves
     * the previous items in place and nothing is saved. A null array is ignored.
     */
    public void loadSettings(final JSONArray settings) {
        if (settings == null) {
            return;
        }
        try {
            SettingItem[] items = new SettingItem[settings.length()];
            for (int i = 0; i < settings.length(); i++) {
                SettingItem item = new SettingItem();
                JSONObject rawItem = settings.getJSONObject(i);
                item.region = rawItem.getString("region");
                JSONArray rawTypes = rawItem.getJSONArray("code_types");
                int[] types = new int[rawTypes.length()];
                for (int j = 0; j < rawTypes.length(); j++) {
                    types[j] = rawTypes.getInt(j);
                }
                item.codeTypes = types;
                items[i] = item;
            }

            settingItems = items;
            // Reset each time a new set of items is installed.
            regionNames = null;

            saveSettings();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the items back in the shape loadSettings reads, under the key setting_items. An item
     * that fails to serialize is skipped, and apply writes in the background.
     */
    private void saveSettings() {
        if (settingItems == null) {
            return;
        }

        JSONArray settings = new JSONArray();
        for (SettingItem item: settingItems) {
            JSONObject rawItem = new JSONObject();
            try {
                rawItem.put("region", item.region);
                JSONArray typeArray = new JSONArray();
                for (int t: item.codeTypes) {
                    typeArray.put(t);
                }
                rawItem.put("code_types", typeArray);
                settings.put(rawItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getPreferences().edit()
                .putString("setting_items", settings.toString())
                .apply();
    }

    public boolean matchesUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return matchesPath(Uri.parse(url));
    }

    /**
     * True when any allowed path contains the URI's path as a substring; with the allowed path
     * /login/phone, a URL whose path is /login matches. An empty list always gives false.
     */
    public boolean matchesPath(Uri uri) {
        for (String path: allowedPaths) {
            if (path.contains(uri.getPath())) {
                return true;
            }
        }

        return false;
    }
}
