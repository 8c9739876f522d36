package com.ss.android.application.app.schema;

/** The first feed request of a launch: its parameters and when it was made. */
public class SchemaRecord {
    public final String params;
    public final long createTime;

    public SchemaRecord(String params, long createTime) {
        this.params = params;
        this.createTime = createTime;
    }
}
