package com.ss.android.application.app.mainpage.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo;
import com.ss.android.application.app.mainpage.tabtip.NotificationCountDispatcher;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.notification.NotificationCount;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.GsonProvider;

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

    private NotificationCount handedOn;
    private final Runnable fetchNotificationCount = new Runnable() {
        @Override
        public void run() {
            ThreadPools.execute(BadgeManager.this::loadNotificationCount);
            Long interval = AppCore.getInstance().getAppSettings().updateBadgeInterval;
            if (interval != null && interval > 0) {
                ThreadPools.getMainHandler().postDelayed(this, interval * 1000);
            }
        }
    };

    /**
     * While listening, the notification count (type 0) is fetched now and then every
     * update_badge_interval seconds of the server settings; the other types are reported by the
     * parts that load them (update).
     */
    public void setListening(Context context, int type, boolean listening) {
        if (type != 0) {
            return;
        }
        ThreadPools.getMainHandler().removeCallbacks(fetchNotificationCount);
        if (listening) {
            fetchNotificationCount.run();
        }
    }

    /**
     * Hands the server's counts to the tab tips and the unread count on as badge 0; the counts
     * handed on before become the last notification, which the tips compare with.
     */
    private void loadNotificationCount() {
        try {
            JsonObject reply = JsonParser.parseString(ArticleApiClient.getInstance().getNotificationCount(new JsonObject())).getAsJsonObject();
            NotificationCount count = GsonProvider.getGson().fromJson(reply.get("data"), NotificationCount.class);
            synchronized (this) {
                if (handedOn != null) {
                    AppLocalSettingModel.getInstance().setLastNotification(handedOn);
                }
                handedOn = count;
            }
            NotificationCountDispatcher.getInstance().dispatch(0, count);
            update(0, count.mUpdateCount);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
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
