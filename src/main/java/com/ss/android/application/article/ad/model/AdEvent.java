/*
 * Report event built through AdEventBuilder, which assembles the extra JSON and supplies a default
 * tag before calling the package-private constructor, which records the creation time. equals
 * treats two events as the same report when their category, label, values and log_extra match and
 * they were created at most 200 ms apart. Callers can use this to collapse duplicates fired almost
 * at once.
 */
package com.ss.android.application.article.ad.model;

import com.bytedance.common.utility.TextHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Ad event for report.
 */
public class AdEvent {
    private final String category;
    private final String label;
    private final long value;
    private final long extraValue;
    private final JSONObject extraJson;
    private final long createTime;
    private String tag;

    /**
     * Constructor for AdEvent.
     *
     * @param tag      The event tag.
     * @param category The event category.
     * @param label    The event label.
     * @param value    The event value.
     * @param logExtra The extra json of the event.
     */
    AdEvent(String tag, String category, String label, long value, long extraValue,
            JSONObject logExtra) {
        this.tag = tag;
        this.category = category;
        this.label = label;
        this.value = value;
        this.extraValue = extraValue;
        extraJson = logExtra;
        // Creation time in milliseconds, which equals compares within a 200 ms window.
        createTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof AdEvent)) {
            return false;
        }
        AdEvent o = (AdEvent) other;
        // For example, events created at 1000 and 1150 ms with matching fields are equal, while
        // 1000 and 1250 ms are not; because of this window, hashCode leaves createTime out.
        return TextHelper.equal(category, o.category)
                && TextHelper.equal(label, o.label)
                && value == o.value
                && extraValue == o.extraValue
                && Math.abs(createTime - o.createTime) <= 200
                && isSameExtra(o);
    }

    private boolean isSameExtra(AdEvent o) {
        if (o == null) {
            return false;
        }
        JSONObject other = o.extraJson;
        // An event without extra JSON never equals another one unless both are the same instance,
        // which equals already checked.
        if (extraJson == null || other == null) {
            return false;
        }
        if (extraJson == other) {
            return true;
        }
        // Only log_extra and the key count are compared, so {log_extra:x, a:1} and {log_extra:x,
        // b:2} match. optString gives an empty string for a missing key, so two objects that both
        // lack log_extra also match on that point.
        return extraJson.optString("log_extra")
                .equals(other.optString("log_extra"))
                && extraJson.length() == other.length();
    }

    @Override
    public int hashCode() {
        return category.hashCode() + label.hashCode() + (int) value + (int) extraValue;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public String getTag() {
        return tag;
    }

    /**
     * For creating AdEvent.
     */
    public static class AdEventBuilder {
        private String category;
        private String label;
        private long value;
        private long extraValue;
        private String tag;
        private JSONObject extraJson;
        private String logExtra;
        private String refer;
        private JSONObject extraData;
        private Map<String, Object> params;

        public AdEventBuilder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public AdEventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public AdEventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public AdEventBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        public AdEventBuilder setExtraValue(long extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        public AdEventBuilder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public AdEventBuilder setExtraData(JSONObject extraData) {
            this.extraData = extraData;
            return this;
        }

        public AdEventBuilder setExtraJson(JSONObject json) {
            extraJson = json;
            return this;
        }

        public AdEventBuilder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Mutates and keeps the JSONObject passed to setExtraJson, so the caller's object gains
         * the added keys, and two builds from one builder share a single object.
         */
        public AdEvent build() {
            // No setter writes tag, so every built event gets the tag umeng.
            if (TextHelper.isEmpty(tag)) {
                tag = "umeng";
            }
            if (extraJson == null) {
                extraJson = new JSONObject();
            }
            // A JSONException from putOpt, such as one for a non-finite number in params, skips
            // the remaining steps, but the event is still built with the keys added so far.
            try {
                // Keys already in extraJson win for log_extra, ad_extra_data, params entries and
                // is_ad_event. putOpt skips null values, so a null logExtra adds nothing.
                if (!extraJson.has("log_extra")) {
                    extraJson.putOpt("log_extra", logExtra);
                }
                if (extraData != null && !extraJson.has("ad_extra_data")) {
                    extraJson.putOpt("ad_extra_data", extraData.toString());
                }
                // Only refer overwrites an existing key, and it is written before params, so
                // params {refer: x} combined with setRefer(y) leaves refer as y.
                if (refer != null) {
                    extraJson.putOpt("refer", refer);
                }
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (!extraJson.has(entry.getKey())) {
                            extraJson.putOpt(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (!extraJson.has("is_ad_event")) {
                    extraJson.putOpt("is_ad_event", "1");
                }
            } catch (Exception e) {
                // Do nothing.
            }
            return new AdEvent(tag, category, label, value, extraValue, extraJson);
        }
    }
}
