/*
 * Checks how the location permission helper gates a request. The stored preferences decide whether
 * it asks, refuses without asking, or opens a settings dialog. Every outcome goes to one shared
 * callback, which appends it to a list the tests compare whole. setUp resets the shared preference
 * store and builds a fresh activity before each test, so the tests do not depend on their order.
 */
package com.ss.android.article.ugc.location;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.uilib.widge.wheel.LocationPrefs;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionHelperTest {
    private FragmentActivity activity;
    /**
     * Outcomes in call order: "granted", "none" for a denial with a null list, or the denied list
     * itself. Comparing the whole list checks both the outcome and that exactly that many
     * callbacks ran.
     */
    private final List<Object> denials = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            denials.add("granted");
        }

        @Override
        public void onDenied(List<String> denyList) {
            // A null list is mapped to "none" so it stays distinguishable from an empty list in
            // the assertions.
            denials.add(denyList == null ? "none" : denyList);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        PermissionHelper.application = app;
        // the store outlives each test's application, so start from its defaults
        LocationPrefs.INSTANCE.getNeverAskAgain().setValue(false);
        LocationPrefs.INSTANCE.getRequestPermissionTimes().setValue(0);
        LocationPrefs.INSTANCE.getLastRequestTimeWhenUgc().setValue(0L);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void enterUgcAsksOnceThenWaitsForCooldown() {
        LocationPrefs.INSTANCE.getRequestWhenUgc().setValue(true);
        // Exactly one outcome is expected from these two calls. The first asks and raises the
        // request count to 1 without calling back. The second is denied with a null list.
        LocationPermissionHelper.INSTANCE.requestLocationPermission(activity, RequestPosition.ENTER_UGC, callback);
        LocationPermissionHelper.INSTANCE.requestLocationPermission(activity, RequestPosition.ENTER_UGC, callback);
        // the second request falls inside the 3-day cooldown: refused without asking again
        assertEquals(Collections.singletonList("none"), denials);
        assertEquals(1, (int) LocationPrefs.INSTANCE.getRequestPermissionTimes().getValue());
    }

    @Test
    public void neverAskAgainLeadsToSettingsDialog() {
        LocationPrefs.INSTANCE.getNeverAskAgain().setValue(true);
        LocationPermissionHelper.INSTANCE.requestLocationPermission(activity, RequestPosition.ADD_LOCATION, callback);
        // Runs pending main-thread work so the dialog fragment is committed before the fragment
        // list is read.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        // Keeps the last fragment in the manager; the cast fails if it is not a dialog, and the
        // dialog stays null if none was added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        View later = dialog.getDialog().findViewById(R.id.btn_later);
        // Tapping "later" must deny with just the fine-location permission and leave the request
        // counter at 0.
        later.performClick();
        assertEquals(Collections.singletonList(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION)), denials);
        assertEquals(0, (int) LocationPrefs.INSTANCE.getRequestPermissionTimes().getValue());
    }
}
