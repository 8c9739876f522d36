/*
 * Runs the app's launch path as a test and prints what the main page shows. start resolves this
 * package's MAIN/LAUNCHER activity, builds it, and polls for up to 15 seconds for the activity it
 * starts. It then builds that activity from the started intent, lets the main looper run for five
 * seconds, and walks the decor view to print visible non-empty texts. print skips any view that is
 * not VISIBLE, together with its whole subtree.
 */
package com.ss.android.article.pagenewark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command:
 * starts the backend stand-in, lets Robolectric create the manifest's Application, launches the
 * MAIN/LAUNCHER activity, follows the intent it starts to the main page and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken, and its class name drives the rest, so no activity class is
        // written into the test.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Setting the explicit component gives the built activity an intent that names itself.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // Polls every 50 ms; if nothing starts within 15 seconds, next stays null and the println
        // shows null.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash " + info.activityInfo.name + " opened " + next);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits a fixed five seconds instead of for a condition, so asynchronous loads have time
        // to fill the page before printing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("main page " + main.getClass().getName() + ":");
        print(main.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth-first with the same indent at every level, so the output is a flat
     * list; TextView subclasses such as buttons are printed too.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
