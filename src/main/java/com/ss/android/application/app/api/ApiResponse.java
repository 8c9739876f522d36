package com.ss.android.application.app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app API's reply: {"message": "success", "data": ...}.
 */
public class ApiResponse<T> {
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public T data;
    /** The server's text for a failed call; null when it gave none. */
    @SerializedName("error_msg")
    public String errorMsg;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return "success".equals(message);
    }
}
