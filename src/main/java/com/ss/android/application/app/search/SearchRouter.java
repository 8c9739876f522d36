package com.ss.android.application.app.search;

import android.app.Activity;

/**
 * The search screen's class, registered by SearchModuleInit; entry points open it with an
 * explicit intent.
 */
public class SearchRouter {
    public static Class<? extends Activity> searchActivityClass;
}
