/*
 * Singleton that keeps, in memory for the life of the process, the group ids of push messages that
 * were opened. The set is synchronized, so calls from any thread are allowed.
 */
package com.ss.android.application.app.notify.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The groups whose push messages were opened in this run. */
public final class NotificationMessageCache {
    private static final NotificationMessageCache INSTANCE = new NotificationMessageCache();

    private final Set<Long> readGroupIds = Collections.synchronizedSet(new HashSet<Long>());

    private NotificationMessageCache() {
    }

    public static NotificationMessageCache getInstance() {
        return INSTANCE;
    }

    public void markRead(long groupId) {
        // Zero and negative ids are never stored, so isRead is false for them.
        if (groupId > 0) {
            readGroupIds.add(groupId);
        }
    }

    public boolean isRead(long groupId) {
        return readGroupIds.contains(groupId);
    }
}
