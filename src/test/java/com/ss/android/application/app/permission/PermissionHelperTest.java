/*
 * Robolectric tests for PermissionHelper's numeric permission codes. The first checks how pairs of
 * codes expand to Android permission names and that the no-argument check returns true. The second
 * requests codes 3 and 6 from an activity, reads the rationale dialog, presses its negative
 * button, and expects onDenied to receive the camera and microphone permissions in request order.
 */
package com.ss.android.application.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ss.android.framework.permission.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    @Test
    public void codesExpandToTheirPermissionNames() {
        // Two codes expand to four names, so at least one of these codes stands for more than one
        // permission.
        assertEquals(4, PermissionHelper.toPermissionNames(4, 3).length);
        // The pair 6 and 9 yields only RECORD_AUDIO.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, PermissionHelper.toPermissionNames(6, 9));
        assertTrue(PermissionHelper.hasPermissions());
    }

    @Test
    public void rationaleNamesTheMissingPermissionsAndCancelDenies() {
        // The helper reads this static application field, so it is assigned directly before the
        // request.
        PermissionHelper.application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> denied = new ArrayList<>();
        PermissionHelper.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
                denied.addAll(permissions);
            }
        }, 3, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog joins the readable names of the missing permissions with "、" in request
        // order.
        assertEquals("Please allow access to your camera、microphone to continue.",
                shadowOf(dialog).getMessage().toString());
        // The negative button treats the request as denied.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the posted callback before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Codes 3 and 6 come back as CAMERA then RECORD_AUDIO, in the order they were requested.
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), denied);
    }
}
