/*
 * Static slot for the router provider; setConfig on any instance replaces it for every reader.
 */
package com.ss.android.article.pagenewark.business;

import com.ss.android.article.pagenewark.navigation.RouterProvider;

public class ConfigHolder {

    public static RouterProvider config;

    public void setConfig(RouterProvider con) {
        config = con;
    }
}
