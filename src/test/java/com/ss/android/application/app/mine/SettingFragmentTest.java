/*
 * Starts the main activity with backend data and checks that the text size chosen in settings
 * reaches the home feed's titles in three cases: after a restart, on rows already drawn, and on a
 * row the list brings back from its cache. start waits for titles to appear, chooseTextSize walks
 * from the me tab's drawer into the settings activity and picks a size in its dialog, and restart
 * destroys the page before calling start again. A last test shows the gender row only after the
 * server's setting turns it on, then reads the stored choice back in a new settings activity.
 */
package com.ss.android.application.app.mine;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.view.feed.StaticTextView;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.AppStart;
import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /** The feed titles drawn on the main page. */
    private static List<TextView> titles(View view, List<TextView> titles) {
        // A title is a shown StaticTextView with text. The walk is depth-first, adding each view
        // before its children.
        if (view instanceof StaticTextView && view.isShown() && ((TextView) view).length() > 0) {
            titles.add((TextView) view);
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles(((ViewGroup) view).getChildAt(i), titles);
        }
        return titles;
    }

    /** The text sizes of the feed titles drawn on the main page. */
    private static Set<Float> titleSizes(View view, Set<Float> sizes) {
        // The set folds equal sizes together, so a feed drawn at one size gives a single element,
        // which the tests compare to a singleton.
        for (TextView title : titles(view, new ArrayList<>())) {
            sizes.add(title.getTextSize());
        }
        return sizes;
    }

    /** The program's start from its launcher, up to the home feed's titles. */
    private static ActivityController<BottomTabMainActivity> start() throws Exception {
        ActivityController<BottomTabMainActivity> page = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        // Waits for at least one drawn title, since an empty set would make the size checks
        // meaningless.
        await(() -> !titleSizes(page.get().getWindow().getDecorView(), new HashSet<>()).isEmpty());
        return page;
    }

    /**
     * Settings from the me tab's drawer: the text size row shows the stored choice (shown), takes the one at
     * position which and shows it (label); then the user goes back to the main page.
     */
    private static void chooseTextSize(ActivityController<BottomTabMainActivity> page, String shown, int which, String label) throws Exception {
        BottomTabMainActivity main = page.get();
        // Position 3 is the me tab; idling the looper lets its page attach before its view is
        // read.
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.getCurrentPage().getView();
        // the user's swipe from the edge opens the drawer
        ((DrawerLayout) me.findViewById(R.id.bottom_me_tab_drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View settingsItem = me.findViewById(R.id.bottom_tab_native_profile_menu_item_settings);
        assertTrue(settingsItem.isShown() && settingsItem.isEnabled());
        settingsItem.performClick();
        // The settings intent is taken from the main activity's queue and built by hand, because
        // Robolectric does not start it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing before the settings activity's setup and stopping after it follows the order of
        // a real switch between activities; restart().resume() at the end brings the main page
        // back the same way.
        page.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        page.stop();
        assertEquals(shown, ((TextView) settings.get().findViewById(R.id.font_size)).getText().toString());
        View row = settings.get().findViewById(R.id.setting_font_size);
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, ((TextView) settings.get().findViewById(R.id.font_size)).getText().toString());
        // After the back press, the settings lifecycle is ended explicitly, because Robolectric
        // drives it only through its controller.
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        page.restart().resume();
    }

    /** The user leaves the app and starts it again. */
    private static ActivityController<BottomTabMainActivity> restart(ActivityController<BottomTabMainActivity> page) throws Exception {
        // The old page is destroyed before start builds a new one, so the new titles are bound
        // with the stored size.
        page.pause().stop().destroy();
        return start();
    }

    @Test
    public void theTextSizeChosenInSettingsSizesTheFeedsTitles() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        ActivityController<BottomTabMainActivity> page = start();
        // Medium, the default: 18 sp
        assertEquals(Collections.singleton(ViewUtils.spToPx(page.get(), 18f)), titleSizes(page.get().getWindow().getDecorView(), new HashSet<>()));

        chooseTextSize(page, "Medium", 0, "Small");
        page = restart(page);
        assertEquals(Collections.singleton(ViewUtils.spToPx(page.get(), 16f)), titleSizes(page.get().getWindow().getDecorView(), new HashSet<>()));

        chooseTextSize(page, "Small", 3, "Extra large");
        page = restart(page);
        assertEquals(Collections.singleton(ViewUtils.spToPx(page.get(), 22f)), titleSizes(page.get().getWindow().getDecorView(), new HashSet<>()));
        // The stored value 3 matches the dialog position picked for Extra large.
        assertEquals(3, AppCore.getInstance().getFontSize());
    }

    @Test
    public void theTitlesOnScreenTakeTheTextSizeChosenInSettings() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        ActivityController<BottomTabMainActivity> page = start();
        // These TextView objects are kept so the later equality check can show the titles are the
        // same views, not new ones.
        List<TextView> shown = titles(page.get().getWindow().getDecorView(), new ArrayList<>());

        chooseTextSize(page, "Medium", 3, "Extra large");
        // back on the home tab: the rows drawn before, not bound again, show the new size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View home = page.get().getTabManager().getTabByPosition(0).getTabView();
        assertTrue(home.isShown() && home.isEnabled());
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Views do not override equals, so list equality means the same title objects, in the same
        // order.
        assertEquals(shown, titles(page.get().getWindow().getDecorView(), new ArrayList<>()));
        for (TextView title : shown) {
            assertEquals(ViewUtils.spToPx(page.get(), 22f), title.getTextSize(), 0f);
        }
    }

    @Test
    public void aRowTheListBringsBackAfterTheChangeTakesTheChosenSize() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        ActivityController<BottomTabMainActivity> page = start();
        View decor = page.get().getWindow().getDecorView();
        TextView top = titles(decor, new ArrayList<>()).get(0);
        View row = top;
        // Climbs from the title to the RecyclerView's direct child, the row the list scrolls and
        // caches.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // a short scroll: the top row leaves the screen and waits in the list's cache
        int dy = list.getChildAt(0).getHeight() + 1;
        list.scrollBy(0, dy);
        assertFalse(top.isShown());

        chooseTextSize(page, "Medium", 0, "Small");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View home = page.get().getTabManager().getTabByPosition(0).getTabView();
        assertTrue(home.isShown() && home.isEnabled());
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling back by the same dy brings the row back; the test then checks it is the same
        // title view and that every title has the Small size.
        list.scrollBy(0, -dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(titles(decor, new ArrayList<>()).contains(top));
        assertEquals(Collections.singleton(ViewUtils.spToPx(page.get(), 16f)), titleSizes(decor, new HashSet<>()));
    }

    @Test
    public void theGenderRowShownByTheServersSettingStoresTheChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        // Before the server turns the option on, the gender row is not shown.
        assertFalse(Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.gender).isShown());
        boolean[] started = {false};
        AppCore.getInstance().addListener(() -> started[0] = true);
        // The listener flag is awaited so the served data is changed only after AppCore has called
        // its listeners.
        await(() -> started[0]);
        // Setting show_setting_gender_option to 1 and reloading with join, which blocks until the
        // reload finishes, makes the next settings activity show the row.
        BackendServer.start().data("network").getAsJsonObject("settings").getAsJsonObject("app")
                .addProperty("show_setting_gender_option", 1);
        AppCore.getInstance().loadSettings(RuntimeEnvironment.getApplication()).join();

        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View gender = page.findViewById(R.id.gender);
        assertTrue(gender.isShown() && gender.isEnabled());
        gender.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking position 1 and pressing the positive button stores the choice, which a newly
        // built settings activity reads back as Female.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Female", ((TextView) Robolectric.buildActivity(SettingActivity.class, intent).setup().get()
                .findViewById(R.id.gender_value)).getText().toString());
    }
}
