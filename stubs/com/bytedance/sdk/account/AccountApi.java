/* Stands in for the vendor account SDK's API handle, which the app's dependencies hand out;
 * the app calls nothing on it (sign-in runs through the app's own account code). */
package com.bytedance.sdk.account;

public interface AccountApi {
}
