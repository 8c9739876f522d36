/*
 * Turns a color resource id into a color value through ContextCompat, first swapping the id for
 * its entry in the shared static idMap when mapping is requested. A missing, empty or non-matching
 * map leaves the id unchanged.
 */
package com.ss.android.uilib.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class ColorResolver {

    public static HashMap<Integer, Integer> idMap;
    public static boolean mappingEnabled;

    public static int getColor(Context context, int resId, boolean mapping) {
        resId = resolveResId(resId, mapping);
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Example: with mapping true and idMap holding 5 mapped to 9, resId 5 resolves to 9 and resId
     * 6 stays 6. With mapping false, the map is never read.
     */
    public static int resolveResId(int resId, boolean mapping) {
        if (!mapping) {
            return resId;
        }
        if (idMap == null || idMap.isEmpty()) {
            return resId;
        }
        Integer mappingId = idMap.get(resId);
        return mappingId != null ? mappingId : resId;
    }
}
