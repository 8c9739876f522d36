/*
 * Gson-mapped holder for a response's integer "status" field.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.SerializedName;

public class StatusEntity {
    @SerializedName("status")
    public int status;
}
