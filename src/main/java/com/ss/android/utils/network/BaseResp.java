/*
 * Gson fills these fields by their JSON names. An int missing from the reply stays 0.
 */
package com.ss.android.utils.network;

import com.google.gson.annotations.SerializedName;

/** The server's reply envelope: {"message": "success", "data": ..., "err_no": 0, "permission_status": 0}. */
public class BaseResp<T> {
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;
    @SerializedName("err_no")
    private int errorCode;
    @SerializedName("permission_status")
    private int permissionStatus;

    /**
     * Success depends on the message text alone. err_no and permission_status are not consulted,
     * and any other text, or null, means failure.
     */
    public boolean isSuccess() {
        return "success".equals(message);
    }

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }
}
