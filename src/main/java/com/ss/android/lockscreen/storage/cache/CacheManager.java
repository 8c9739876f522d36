/*
 * Keeps lists as JSON files, one per Spec, named by the spec in the app's files folder. Each file
 * is read or written with the spec's list type through the shared Gson. load, save and clear
 * synchronize on the instance, so no two of them overlap.
 */
package com.ss.android.lockscreen.storage.cache;

import android.content.Context;

import com.ss.android.utils.GsonProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Lists kept as JSON files in the app's files folder, one file per spec. */
public class CacheManager {
    public interface Spec<T> {
        String getName();

        Type getListType();
    }

    public interface LoadCallback<T> {
        void onLoaded(List<T> list);
    }

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private static File file(Context context, Spec<?> spec) {
        return new File(context.getFilesDir(), spec.getName());
    }

    /** Reads the list (empty when nothing is stored) and hands it to the callback at once. */
    public synchronized <T> void load(Context context, Spec<T> spec, LoadCallback<T> callback) {
        // Stays null when the file is missing, unreadable or holds JSON null; the callback then
        // gets a new empty list instead.
        List<T> list = null;
        File cacheFile = file(context, spec);
        if (cacheFile.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(cacheFile), StandardCharsets.UTF_8)) {
                list = GsonProvider.getGson().fromJson(reader, spec.getListType());
            } catch (Exception ignored) {
            }
        }
        // The callback runs on the caller's thread while the lock is still held.
        callback.onLoaded(list != null ? list : new ArrayList<T>());
    }

    public synchronized <T> void save(Context context, Spec<T> spec, List<T> list) {
        // Overwrites the whole file. Any failure is swallowed, so the caller gets no signal that
        // the write did not happen.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(context, spec)), StandardCharsets.UTF_8)) {
            GsonProvider.getGson().toJson(list, spec.getListType(), writer);
        } catch (Exception ignored) {
        }
    }

    public synchronized void clear(Context context, Spec<?> spec) {
        file(context, spec).delete();
    }
}
