/*
 * Static map from event type to its callbacks, usable from several threads. Types are equal by
 * name, so two EventType objects with one name share a list.
 */
package com.bytedance.common.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide registry of callbacks by event type. */
public class EventCenter {
    private static final Map<EventType, List<EventCallback>> callbacks = new ConcurrentHashMap<>();

    public static void register(EventType type, EventCallback callback) {
        // computeIfAbsent creates each list once even when threads race; copy-on-write lists let
        // callers iterate while others change them.
        List<EventCallback> list = callbacks.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static void unregister(EventType type, EventCallback callback) {
        List<EventCallback> list = callbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    public static class EventType {
        private final String name;

        public EventType(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EventType && name.equals(((EventType) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
