package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        page.findViewById(R.id.setting_font_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppCore.getInstance().getFontSize());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Large", ((TextView) again.findViewById(R.id.font_size)).getText().toString());
    }
}
