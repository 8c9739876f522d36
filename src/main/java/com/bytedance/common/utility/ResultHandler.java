package com.bytedance.common.utility;

/** Told the outcome of a background request: whether it worked, and its data (or error text). */
public interface ResultHandler {
    void onResult(boolean success, String data);
}
