package com.ss.android.application.app.mine;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.application.article.feed.holder.feed.venus.listener.TitlePaintProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Test
    public void fontSizeChosenInSettingsIsStoredAndShownAgain() {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_settings).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Medium", ((TextView) page.findViewById(R.id.font_size)).getText().toString());
        page.findViewById(R.id.setting_font_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AppCore.getInstance().getFontSize());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Extra large", ((TextView) again.findViewById(R.id.font_size)).getText().toString());
        // feed titles take the chosen size
        assertEquals(ViewUtils.spToPx(again, 22f), new TitlePaintProvider().createPaint(new Article(1, 1, 0)).getTextSize(), 0.01f);
    }

    @Test
    public void theGenderRowShownByTheServersSettingStoresTheChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        assertFalse(Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.gender).isShown());
        boolean[] started = {false};
        AppCore.getInstance().addListener(() -> started[0] = true);
        await(() -> started[0]);
        BackendServer.start().data("network").getAsJsonObject("settings").getAsJsonObject("app")
                .addProperty("show_setting_gender_option", 1);
        AppCore.getInstance().loadSettings(RuntimeEnvironment.getApplication()).join();

        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View gender = page.findViewById(R.id.gender);
        assertTrue(gender.isShown() && gender.isEnabled());
        gender.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Female", ((TextView) Robolectric.buildActivity(SettingActivity.class, intent).setup().get()
                .findViewById(R.id.gender_value)).getText().toString());
    }
}
