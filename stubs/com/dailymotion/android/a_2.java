// Stands in for the Dailymotion player SDK (a repackaged build no registry serves): the factory of
// the shared player view.
package com.dailymotion.android;

import android.content.Context;

import com.dailymotion.android.view.IDailyMotionPlayer;

public final class a_2 {
    private a_2() {
    }

    /** A new player view. */
    public static IDailyMotionPlayer a(Context context) {
        return new IDailyMotionPlayer(context);
    }
}
