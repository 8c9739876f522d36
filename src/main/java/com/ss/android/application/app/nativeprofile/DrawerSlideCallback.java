package com.ss.android.application.app.nativeprofile;

import android.view.View;

/**
 * A page under the me tab's drawer: told how far the drawer is open, so its content can follow.
 */
public interface DrawerSlideCallback {
    void onDrawerSlide(View drawerView, float slideOffset);
}
