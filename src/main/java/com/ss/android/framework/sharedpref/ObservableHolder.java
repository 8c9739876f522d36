/*
 * Keeps typed settings in one private SharedPreferences file named by the subclass, through inner
 * value classes tied to that file. A get falls back to the value's default when the key is absent,
 * and a set applies at once, with null removing the key. The file opens on the first getPrefs
 * call; there a stored migration version that differs from getMigrationVersion runs onMigrate
 * before the new version is written. bulk gathers several writes in one editor and applies them
 * once. JSON values share one Gson and get their type from a token, which can be built lazily.
 */
package com.ss.android.framework.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.AppContextHolder;

/**
 * A store of values kept in one SharedPreferences file (getPrefName). Each value reads its key on
 * every get and writes on set; the store's migration version is checked once, on first access.
 */
public abstract class ObservableHolder {

    private static final Gson GSON = new Gson();
    private static final String KEY_VERSION = "__migration_version";

    /**
     * volatile so the unsynchronized first check sees a file published by another thread; it is
     * set only after migration finishes.
     */
    private volatile SharedPreferences mPrefs;
    /**
     * The file during migration, handed back when onMigrate reads or writes values on the same
     * thread.
     */
    private SharedPreferences mMigratingPrefs;
    protected final Context mContext = AppContextHolder.context;

    protected abstract String getPrefName();

    /**
     * The default of 0 equals the stored default, so a store that never overrides this never
     * migrates.
     */
    protected int getMigrationVersion() {
        return 0;
    }

    protected void onMigrate(int oldVersion) {
    }

    protected SharedPreferences getPrefs() {
        if (mPrefs == null) {
            synchronized (this) {
                if (mPrefs == null) {
                    // Reached only by the migrating thread re-entering from onMigrate, since the
                    // lock is reentrant; other threads wait on the lock until mPrefs is set.
                    if (mMigratingPrefs != null) {
                        return mMigratingPrefs;
                    }
                    SharedPreferences prefs = AppContextHolder.context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
                    mMigratingPrefs = prefs;
                    // Example: stored 1 and getMigrationVersion 2 run onMigrate(1), then store 2;
                    // the next start reads 2 and skips migration.
                    int oldVersion = prefs.getInt(KEY_VERSION, 0);
                    if (oldVersion != getMigrationVersion()) {
                        onMigrate(oldVersion);
                        prefs.edit().putInt(KEY_VERSION, getMigrationVersion()).apply();
                    }
                    mPrefs = prefs;
                }
            }
        }
        return mPrefs;
    }

    /**
     * Inner, not static, so each value reads and writes its holder's file.
     */
    public abstract class SharePrefValue<T> {
        protected final String mKey;
        protected final T mDefault;

        protected SharePrefValue(String key, T defaultValue) {
            mKey = key;
            mDefault = defaultValue;
        }

        public T getDefaultValue() {
            return mDefault;
        }

        public T getValue() {
            SharedPreferences prefs = getPrefs();
            // An absent key yields the default without calling read.
            return prefs.contains(mKey) ? read(prefs) : mDefault;
        }

        public void setValue(T value) {
            SharedPreferences.Editor editor = getPrefs().edit();
            // Removing the key makes the next get return the default.
            if (value == null) {
                editor.remove(mKey);
            } else {
                write(editor, value);
            }
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }

        public T get() {
            return getValue();
        }

        public void set(T value) {
            setValue(value);
        }

        public void setValue(T value, Editor editor) {
            set(value, editor);
        }

        /** Writes through the editor of a bulk update; the update applies it. */
        public void set(T value, Editor editor) {
            // Same null rule as setValue, but nothing is applied here: bulk applies the shared
            // editor after the update returns.
            if (value == null) {
                editor.editor.remove(mKey);
            } else {
                write(editor.editor, value);
            }
        }

        protected abstract T read(SharedPreferences prefs);

        protected abstract void write(SharedPreferences.Editor editor, T value);
    }

    public class SharePrefBoolean extends SharePrefValue<Boolean> {
        public SharePrefBoolean(String key, boolean defaultValue) {
            super(key, defaultValue);
        }

        /** With storeDefault, a default not stored yet is stored at once, so it outlives what it came from. */
        public SharePrefBoolean(String key, boolean defaultValue, boolean storeDefault) {
            super(key, defaultValue);
            // The file is checked only at construction, so a value already stored is never
            // overwritten.
            if (storeDefault && !getPrefs().contains(key)) {
                setValue(defaultValue);
            }
        }

        public boolean getBoolean() {
            return getValue();
        }

        @Override
        protected Boolean read(SharedPreferences prefs) {
            return prefs.getBoolean(mKey, mDefault);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Boolean value) {
            editor.putBoolean(mKey, value);
        }
    }

    public class SharePrefInt extends SharePrefValue<Integer> {
        public SharePrefInt(String key, int defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Integer read(SharedPreferences prefs) {
            return prefs.getInt(mKey, mDefault);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Integer value) {
            editor.putInt(mKey, value);
        }
    }

    public class SharePrefLong extends SharePrefValue<Long> {
        public SharePrefLong(String key, long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long read(SharedPreferences prefs) {
            return prefs.getLong(mKey, mDefault);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Long value) {
            editor.putLong(mKey, value);
        }
    }

    public class SharePrefString extends SharePrefValue<String> {
        public SharePrefString(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String read(SharedPreferences prefs) {
            return prefs.getString(mKey, mDefault);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String value) {
            editor.putString(mKey, value);
        }
    }

    public class SharePrefFloat extends SharePrefValue<Float> {
        public SharePrefFloat(String key, float defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Float read(SharedPreferences prefs) {
            return prefs.getFloat(mKey, mDefault);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Float value) {
            editor.putFloat(mKey, value);
        }
    }

    /** A string value, used for debug overrides. */
    public class DebugSettingValue extends SharePrefString {
        public DebugSettingValue(String key, String defaultValue) {
            super(key, defaultValue);
        }
    }

    /** Writes several values through one editor, applied once at the end. */
    public void bulk(BulkUpdate update) {
        // Edits become visible only after the final apply, so gets made inside the update still
        // return the old values.
        Editor editor = new Editor(getPrefs().edit());
        update.run(editor);
        editor.editor.apply();
    }

    public interface BulkUpdate {
        void run(Editor editor);
    }

    /** The editor a bulk update writes through. */
    public static final class Editor {
        /**
         * The platform editor, package-private so only this package writes through it directly.
         */
        final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }
    }

    /** Gives the full generic type of an ObservableValue, so Gson can read it back. */
    public abstract static class TypeProvider<T> {
        /**
         * A token keeps generic types such as a list of objects, which erasure would otherwise
         * lose.
         */
        protected abstract TypeToken<T> getTypeToken();
    }

    /** Creates its value once, on the first get. */
    public abstract static class LazyHolder<T> {
        private T mValue;

        protected abstract T create();

        /**
         * Synchronized so concurrent first gets don't each run create.
         */
        public synchronized T get() {
            // A null result isn't kept, so create runs again on the next get.
            if (mValue == null) {
                mValue = create();
            }
            return mValue;
        }
    }

    /** An object stored as JSON; unreadable JSON gives the default. */
    public class ObservableValue<T> extends SharePrefValue<T> {
        private final TypeProvider<T> mType;

        public ObservableValue(String key, T defaultValue, TypeProvider<T> type) {
            super(key, defaultValue);
            mType = type;
        }

        /** The stored object, as the settings stores' readers call it. */
        public T getSettings() {
            return getValue();
        }

        public ObservableValue(String key, T defaultValue, final LazyHolder<TypeToken<T>> type) {
            // Adapts the lazy token to a TypeProvider, so the token is built only on the first
            // read or write.
            this(key, defaultValue, new TypeProvider<T>() {
                @Override
                protected TypeToken<T> getTypeToken() {
                    return type.get();
                }
            });
        }

        @Override
        protected T read(SharedPreferences prefs) {
            try {
                // Stored text that fails to parse throws Gson's JsonSyntaxException, a
                // RuntimeException, and gives the default; stored JSON null parses to null and
                // also gives the default.
                T value = GSON.fromJson(prefs.getString(mKey, null), mType.getTypeToken().getType());
                return value == null ? mDefault : value;
            } catch (RuntimeException e) {
                return mDefault;
            }
        }

        @Override
        protected void write(SharedPreferences.Editor editor, T value) {
            // Serializes with the same token as read, so generic element types are written as
            // declared.
            editor.putString(mKey, GSON.toJson(value, mType.getTypeToken().getType()));
        }
    }
}
