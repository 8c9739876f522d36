/*
 * Browser activity that also sets the activity's title from the title field after creation.
 */
package com.ss.android.application.app.browser;

import android.os.Bundle;

public class SingleTaskBrowserActivity extends BrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
    }
}
