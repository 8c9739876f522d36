package com.ss.android.framework.statistic.article;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistic parameters a page or view carries; a child sees its parent's values unless it sets its own.
 */
public class EventParamHelper {
    private static final String STATE_KEY = "event_param_helper";
    private static final String ROUTED_PARAMS_KEY = "arouter_extra_bundle_9527";
    private static final String PARAM_KEYS_KEY = "event_param_keys";
    private final EventParamHelper parent;
    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public EventParamHelper() {
        this(null, null);
    }

    public EventParamHelper(String name) {
        this(null, name);
    }

    public EventParamHelper(EventParamHelper parent) {
        this(parent, null);
    }

    public EventParamHelper(EventParamHelper parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * Starts from the saved state when there is one, else from the params an opener's helper wrote into the
     * given extras or arguments (toBundle lists them under PARAM_KEYS_KEY, or they are routed as one bundle);
     * the page's own data extras (a forum_id, a group_id put by its launcher) are not event params.
     */
    public EventParamHelper(Bundle extras, Bundle savedState, String name) {
        this(null, name);
        if (savedState != null) {
            Bundle saved = savedState.getBundle(STATE_KEY);
            if (saved != null) {
                putAllFrom(saved, saved.keySet());
            }
        } else if (extras != null) {
            java.util.List<String> written = extras.getStringArrayList(PARAM_KEYS_KEY);
            if (written != null) {
                putAllFrom(extras, written);
            }
            // the opener's params, routed as one bundle (withEventParams), are this page's params
            Bundle routed = extras.getBundle(ROUTED_PARAMS_KEY);
            if (routed != null) {
                putAllFrom(routed, routed.keySet());
            }
        }
    }

    private void putAllFrom(Bundle from, java.util.Collection<String> keys) {
        for (String key : keys) {
            if (!PARAM_KEYS_KEY.equals(key) && from.containsKey(key)) {
                params.put(key, from.get(key));
            }
        }
    }

    public String getName() {
        return name;
    }

    public EventParamHelper put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Puts the value when override is true or no value is set under key yet (here or in a parent). */
    public EventParamHelper put(String key, Object value, boolean override) {
        if (override || !has(key)) {
            put(key, value);
        }
        return this;
    }

    public EventParamHelper putString(String key, String value) {
        return put(key, value);
    }

    public EventParamHelper putLong(String key, long value) {
        return put(key, value);
    }

    public EventParamHelper putInt(String key, int value) {
        return put(key, value);
    }

    public EventParamHelper putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public Object get(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return parent != null ? parent.get(key) : null;
    }

    /** The value under key (as text when def is text), or def when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = get(key);
        return value == null ? def : def instanceof String ? (T) String.valueOf(value) : (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key) {
        return (T) get(key);
    }

    public <T> T getParam(String key, T def) {
        return get(key, def);
    }

    /** The param's value as it was put (this helper's, else its parents'), or null. */
    public Object getParamValue(String key) {
        return get(key);
    }

    /** The param as text, or null when it is not set. */
    public String getStringParam(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public <T> T getParamOrDefault(String key, T def) {
        return get(key, def);
    }

    public EventParamHelper putParam(String key, Object value) {
        return put(key, value);
    }

    public boolean has(String key) {
        return params.containsKey(key) || (parent != null && parent.has(key));
    }

    public void remove(String key) {
        params.remove(key);
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v);
    }

    public String getString(String key, String def) {
        String v = getString(key);
        return v == null ? def : v;
    }

    public int getInt(String key, int def) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getStringOrNull(String key) {
        return getString(key);
    }

    public long getLong(String key, long def) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = get(key);
        return v == null ? def : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    private final java.util.List<String> tags = new java.util.ArrayList<>();

    /** Marks the helper with a piece of code it went through (a router interceptor...); no event carries it. */
    public EventParamHelper addTag(String tag) {
        tags.add(tag);
        return this;
    }

    /** The tags added so far, oldest first. */
    public java.util.List<String> getTags() {
        return java.util.Collections.unmodifiableList(tags);
    }

    /** Records the name of the event these params were last used for. */
    public void setEventName(String eventName) {
        put("event_name", eventName);
    }

    /** All values, the parent's first, overridden by this helper's own. */
    public Map<String, Object> getParams() {
        Map<String, Object> all = parent != null ? parent.getParams() : new LinkedHashMap<>();
        all.putAll(params);
        return all;
    }

    public Bundle toBundle() {
        return toBundle(null);
    }

    /**
     * Writes the values into the bundle (a new one when null) and returns it. A key the bundle already
     * holds keeps its value: an intent's or a page's own arguments (a profile's user_id) are not
     * replaced by the same-named argument of the page that opens it. The keys written are listed under
     * PARAM_KEYS_KEY, so the page opened reads them back as its event params.
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        java.util.ArrayList<String> written = bundle.getStringArrayList(PARAM_KEYS_KEY);
        written = written == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(written);
        for (Map.Entry<String, Object> e : getParams().entrySet()) {
            if (bundle.containsKey(e.getKey())) {
                continue;
            }
            if (!written.contains(e.getKey())) {
                written.add(e.getKey());
            }
            // numbers and flags keep their type: a child page reads its opener's int arguments back
            Object v = e.getValue();
            if (v instanceof Integer) {
                bundle.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                bundle.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) v);
            } else {
                bundle.putString(e.getKey(), v == null ? null : String.valueOf(v));
            }
        }
        if (!written.isEmpty()) {
            bundle.putStringArrayList(PARAM_KEYS_KEY, written);
        }
        return bundle;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putBundle(STATE_KEY, toBundle());
        }
    }

    /** The app-wide helper, with the extra parameter names the startup sets. */
    public static final EventParamHelper instance = new EventParamHelper("app");
    private java.util.List<String> extraParams = new java.util.ArrayList<>();

    public void setExtraParams(java.util.List<String> names) {
        extraParams = names;
    }

    /** The class's static helpers, under the name Kotlin gives them (EventParamHelper.Companion.x). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Whether a bundle already carries an opener's event params: they always say where the page was entered from. */
        public boolean hasEventParams(Bundle bundle) {
            return bundle != null && bundle.containsKey("enter_from");
        }
    }

    /** Pages and intents that carry SKIP_KEY take no event parameters from their opener. */
    public static final class Guard {
        public static final String SKIP_KEY = "event_param_skip";

        public static boolean isSkipped(Intent intent) {
            return intent != null && intent.getBooleanExtra(SKIP_KEY, false);
        }

        public static boolean isSkipped(Fragment fragment) {
            return fragment != null && fragment.getArguments() != null
                    && fragment.getArguments().getBoolean(SKIP_KEY, false);
        }
    }
}
