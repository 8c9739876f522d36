package com.ss.android.framework.statistic.event;

/**
 * The parameters a statistics event carries about an item or a page; each kind adds its fields
 * under their SerializedName keys.
 */
public class StatEvent {
    /** The fields as one JSON object (under their SerializedName keys), given once on subscribe. */
    public rx.Observable<org.json.JSONObject> getObservable() {
        return rx.Observable.fromCallable(
                () -> new org.json.JSONObject(com.ss.android.utils.GsonProvider.getGson().toJson(this)));
    }
}
