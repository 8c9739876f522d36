package com.ss.android.application.app.mainpage.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo;

/**
 * The unread counts shown as badges. The parts that load the counts report them with update();
 * screens observe a type, and mark a badge read per scene (the place it was shown), kept in prefs
 * "badge_read" until the count changes.
 */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    private final SparseArray<MutableLiveData<BadgeInfo>> badges = new SparseArray<>();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    private synchronized MutableLiveData<BadgeInfo> data(int type) {
        MutableLiveData<BadgeInfo> data = badges.get(type);
        if (data == null) {
            data = new MutableLiveData<>(new BadgeInfo(type, ""));
            badges.put(type, data);
        }
        return data;
    }

    /** A new count for a badge type, from any thread. */
    public void update(int type, String count) {
        data(type).postValue(new BadgeInfo(type, count == null ? "" : count));
    }

    public BadgeInfo getBadge(int type) {
        return data(type).getValue();
    }

    /** Observes a type for as long as the owner (a LifecycleOwner, e.g. the activity) lives. */
    public void observe(int type, Object owner, Observer<? super BadgeInfo> observer) {
        data(type).observe((LifecycleOwner) owner, observer);
    }

    /** Hands the current badge of a type to the callback once, while the owner is active. */
    public void requestBadge(int type, LifecycleOwner owner, Observer<BadgeInfo> callback) {
        MutableLiveData<BadgeInfo> data = data(type);
        data.observe(owner, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(BadgeInfo info) {
                data.removeObserver(this);
                callback.onChanged(info);
            }
        });
    }

    /** Counts are reported by the parts that load them (update), so there is nothing to start or stop. */
    public void setListening(Context context, int type, boolean listening) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("badge_read", Context.MODE_PRIVATE);
    }

    /** True when the badge's current count was already read in this scene. */
    public boolean isRead(Context context, int type, String scene) {
        return getBadge(type).key.equals(prefs(context).getString(type + "_" + scene, null));
    }

    /** Whether a badge with this key is still unread in the scene. */
    public boolean isBadgeVisible(Context context, String key, String scene) {
        int type = Integer.parseInt(key.substring(0, key.indexOf(':')));
        return !key.equals(prefs(context).getString(type + "_" + scene, null));
    }

    /** Marks (read) or unmarks the type's current badge as read in the scene; a change is handed to the observers. */
    public void setBadgeRead(Context context, int type, String scene, boolean read, boolean textDot) {
        String before = prefs(context).getString(type + "_" + scene, null);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (read) {
            editor.putString(type + "_" + scene, getBadge(type).key);
        } else {
            editor.remove(type + "_" + scene);
        }
        editor.apply();
        if (!java.util.Objects.equals(before, read ? getBadge(type).key : null)) {
            data(type).postValue(getBadge(type));
        }
    }
}
