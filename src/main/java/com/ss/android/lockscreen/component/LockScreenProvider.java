package com.ss.android.lockscreen.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.SettingsStore;

import java.util.ArrayList;

public class LockScreenProvider extends ContentProvider {
    /**
     * Built once, on the first match, and shared by all instances; the synchronized matchUri
     * guards it.
     */
    private static UriMatcher uriMatcher;

    /**
     * Set in onCreate from the package name; for example, a package a.b gives the authority
     * a.b.lockscreen.
     */
    private static String authority;

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            authority = getContext().getPackageName() + ".lockscreen";
        }
        return true;
    }

    private static synchronized int matchUri(Uri uri) {
        // If authority is still null when the matcher is first built, no URI is registered. The
        // matcher is never rebuilt, so every later call then returns -1.
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            if (authority != null) {
                uriMatcher.addURI(authority, "lockscreen", 1);
            }
        }
        int matchResult = uriMatcher.match(uri);
        // Maps every result to 1 for the lockscreen path and to -1 for anything else.
        return matchResult == 1 ? 1 : -1;
    }

    /**
     * 由外部 APP 调用，返回当前的开关状态
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int matchResult = matchUri(uri);
        switch (matchResult) {
            case 1:
                if (getContext() != null) {
                    // 初始化，此处调用是为了获取当前的设置状态
                    LockScreenManager.getInstance().init(getContext());
                    // init and applySettings run before the read, so the returned value reflects
                    // the current settings.
                    LockScreenManager.getInstance().applySettings();
                    // The one column name is the same key that update accepts.
                    String[] keys = new String[] {
                            "setting_state"
                    };
                    ArrayList<Object[]> objects = new ArrayList<>();
                    // A single row holding 1 when the feature is enabled and 0 when it is
                    // disabled.
                    objects.add(new Object[] {
                            SettingsStore.getSettings().isLockScreenEnabled() ? 1 : 0
                    });
                    return buildCursor(keys, objects);
                } else {
                    return null;
                }

            default:
                return null;
        }
    }

    /**
     * 通过外部进程调用该接口开启/关闭锁屏页功能
     * @param uri 格式为：content://(authority)/lockscreen
     * @param values ContentValues对象，只能放置一个键值对(key, setting_state),value表示开启或关闭（1为打开，0为关闭）
     * @param selection 传null
     * @param selectionArgs 传null
     * @return 成功时返回1，失败时返回-1
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int matchResult = matchUri(uri);
        switch (matchResult) {
            case 1:
                if (getContext() != null && values != null) {
                    if (values.containsKey("setting_state")) {
                        Integer settingState = values.getAsInteger("setting_state");
                        // A value that cannot be read as an integer gives null, and the method
                        // returns -1 without changing the setting.
                        if (settingState == null) {
                            return -1;
                        }
                        // Only 1 turns the feature on; 0, 2 or -1 all turn it off.
                        boolean setOn = (settingState == 1);
                        // Any Throwable from these calls is discarded and 1 is still returned, so
                        // the result only shows that the request was well formed.
                        try {
                            LockScreenManager.getInstance().init(getContext());
                            SettingsStore.getSettings().setLockScreenEnabled(setOn);
                            LockScreenManager.getInstance().applySettings();
                        } catch (Throwable e) {
                        }
                        return 1;
                    }
                    // Values without the setting_state key give -1.
                    return -1;
                } else {
                    return -1;
                }
            default:
                return -1;
        }
    }

    /**
     * Returns null when there are no keys, or when any row is null or has a different width from
     * keys. A null or empty list gives a cursor with the columns and no rows.
     */
    private Cursor buildCursor(String[] keys, ArrayList<Object[]> objects) {
        if (keys == null || keys.length == 0) {
            return null;
        }

        else {
            int keySize = keys.length;
            MatrixCursor matrixCursor = new MatrixCursor(keys);
            for (int i = 0; objects != null && i < objects.size(); i++) {
                Object[] row = objects.get(i);
                if (row == null || row.length != keySize) {
                    return null;
                } else {
                    matrixCursor.addRow(row);
                }
            }
            return matrixCursor;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
