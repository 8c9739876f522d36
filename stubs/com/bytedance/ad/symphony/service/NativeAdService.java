// Stands in for the vendor ad SDK's native service (no registry serves the SDK): it keeps the slots
// and scenes asked for ahead of time, the load listeners and the resumed activity, and hands out a
// delegated ad (filled by the app from its own ad data) while its settings allow ads.
package com.bytedance.ad.symphony.service;

import android.app.Activity;

import com.bytedance.ad.symphony.a.b.d;
import com.bytedance.ad.symphony.ad.nativead.DelegatedNativeAd;
import com.bytedance.ad.symphony.listener.AdLoadListener;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.request.AdRequestParams;
import com.bytedance.ad.symphony.settings.AdSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeAdService {
    private final AdSettings settings = new AdSettings();
    private final Set<String> preloaded = ConcurrentHashMap.newKeySet();
    private final Set<String> preloadedScenes = ConcurrentHashMap.newKeySet();
    private final List<AdLoadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile WeakReference<Activity> activity;

    public void preload(String positionId) {
        if (settings.isEnabled() && positionId != null) {
            preloaded.add(positionId);
        }
    }

    public void preloadByScene(String scene) {
        if (settings.isEnabled() && scene != null) {
            preloadedScenes.add(scene);
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void addListener(AdLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdLoadListener listener) {
        listeners.remove(listener);
    }

    /** Null when ads are off or there is no ad. */
    public d loadAd(AdInfo adInfo, AdRequestParams params) {
        if (!settings.isEnabled() || adInfo == null) {
            return null;
        }
        DelegatedNativeAd ad = new DelegatedNativeAd();
        if (params != null) {
            ad.a(params.extraParams);
        }
        return ad;
    }

    /** {"ad_info_upload": [{"type": key, "position_id": ...}]}, every preloaded slot (all) or none. */
    public String getAdInfoUploadJson(String key, boolean all) {
        return uploadJson(key, all ? preloaded : java.util.Collections.<String>emptySet());
    }

    /** The upload info of the preloaded slots of the given placements. */
    public String getAdInfoUploadForPlacements(Collection<String> placements) {
        return uploadJson(null, placements == null ? java.util.Collections.<String>emptySet() : placements);
    }

    private String uploadJson(String key, Collection<String> ids) {
        JSONArray items = new JSONArray();
        try {
            for (String id : ids) {
                JSONObject item = new JSONObject();
                if (key != null) {
                    item.put("type", key);
                }
                item.put("position_id", id);
                item.put("preloaded", preloaded.contains(id));
                items.put(item);
            }
            return new JSONObject().put("ad_info_upload", items).toString();
        } catch (Exception e) {
            return "{\"ad_info_upload\":[]}";
        }
    }

    public AdSettings getSettings() {
        return settings;
    }
}
