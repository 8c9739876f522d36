/*
 * Names the file CacheManager keeps the lock screen's cells in, and the list type Gson reads them
 * back as.
 */
package com.ss.android.lockscreen.activity.lock.cache;

import com.google.gson.reflect.TypeToken;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.storage.cache.CacheManager;

import java.lang.reflect.Type;
import java.util.List;

/** Where and as what the lock screen's cells are cached. */
public class ScreenCellCacheSpec implements CacheManager.Spec<ScreenCell> {
    @Override
    public String getName() {
        return "lockscreen_cells.json";
    }

    @Override
    public Type getListType() {
        // The anonymous subclass keeps List<ScreenCell> past type erasure, so Gson builds
        // ScreenCell objects rather than maps.
        return new TypeToken<List<ScreenCell>>() { }.getType();
    }
}
