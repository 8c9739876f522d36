/*
 * Static slot for the launch callback that BusinessDelegate.getLaunchCallback returns.
 */
package com.ss.android.article.pagenewark.business;

import com.ss.android.article.pagenewark.navigation.LaunchCallback;

public class AppServiceHolder {

    public static LaunchCallback service;
}
