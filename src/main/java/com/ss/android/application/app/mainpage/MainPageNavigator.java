/*
 * Switches to a page by location and exposes the launch Intent.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;

public interface MainPageNavigator {
    void switchToPage(final int location, final boolean jump, String channelId);
    Intent getLaunchIntent();
}
