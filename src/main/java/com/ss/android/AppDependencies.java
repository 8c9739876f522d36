/*
 * Declares what a host supplies: a Context, an app name and an AccountApi.
 */
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.AccountApi;

public interface AppDependencies {
  Context getContext();

  String getAppName();

  AccountApi getAccountApi();
}
