/*
 * Robolectric test that opens the privacy settings screen with permissions value 3 under
 * "privacy_setting_parcel_key", taps the first row and leaves through the title bar back button.
 * It then checks that the screen reports RESULT_OK, returns the changed parcel under the same key
 * and finishes.
 */
package com.ss.android.application.app.opinions.ugc.privacy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions;
import com.ss.android.article.whatshot.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpinionPrivacySettingActivityTest {

    @Test
    public void choiceIsReturnedToCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPrivacySettingActivity.class)
                .putExtra("privacy_setting_parcel_key", new UgcPublishPermissions(3));
        ActivityController<OpinionPrivacySettingActivity> c = Robolectric.buildActivity(OpinionPrivacySettingActivity.class, intent).setup();
        OpinionPrivacySettingActivity activity = c.get();
        RecyclerView list = activity.findViewById(R.id.opinion_privacy_setting_list);
        // Measuring and laying out at screen size makes the RecyclerView create rows, so the first
        // child exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // "only me" comes in switched on; a tap on the row turns it off
        list.getChildAt(0).performClick();
        // Leaving through the title bar's back button is the path whose result is checked below.
        activity.findViewById(R.id.opinion_privacy_title_bar_back).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        UgcPublishPermissions result = shadow.getResultIntent().getParcelableExtra("privacy_setting_parcel_key");
        // One tap turns the starting value 3 into 1.
        assertEquals(1, result.getCommentPermission());
        assertTrue(activity.isFinishing());
    }
}
