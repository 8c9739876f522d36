/*
 * Walks a context down to its activity to judge whether the page is still usable. The other two
 * methods give the same answer.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether a context still belongs to a live page. */
public final class PageUtils {
    private PageUtils() {
    }

    public static boolean isAlive(Context context) {
        // An Activity is itself a ContextWrapper, so unwrapping stops there. A null base context
        // also ends the loop.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an activity, such as the application, counts as alive. Null gives
        // false.
        return context != null;
    }

    public static boolean isContextValid(Context context) {
        return isAlive(context);
    }

    public static boolean isValidContext(Context context) {
        return isAlive(context);
    }
}
