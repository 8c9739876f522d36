/*
 * Drives the lite profile editor end to end against the local backend. After a LINE login is
 * awaited for user 1004, the editor is launched from an AccountActivity host and built from the
 * intent that host started. A gallery avatar is chosen through the photo dialog. A file picker and
 * a cropping editor are registered in the package manager so that both intents resolve. The test
 * answers each started-for-result intent itself: it returns a JPEG file URI for the pick and
 * writes a 600-pixel image where the crop's output URI points. Saving must store the name cut to
 * 25 characters and an avatar URL whose path the server holds as bytes, and the session name must
 * follow.
 */
package com.ss.android.application.social;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.utils.file.AppFilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopBuzzAccountModifyLiteActivityTest {
    @Test
    public void aNewNameCutTo25AndACroppedGalleryAvatarAreSavedOnTheServer() throws Exception {
        BackendServer server = BackendServer.start();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "line", null);
        await(() -> AccountSession.getInstance().getUserId() == 1004 && AccountSession.getInstance().getUserName().length() > 0);
        Activity host = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // launch starts the editor through the host, so the editor's intent is taken from the
        // host's shadow instead of being built here.
        TopBuzzAccountModifyLiteActivity.launch(host, "me_tab", null);
        TopBuzzAccountModifyLiteActivity modify = Robolectric.buildActivity(TopBuzzAccountModifyLiteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText name = modify.findViewById(R.id.modify_proxy_activity_edit_name);
        assertEquals("Ken Sato", name.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone has a file picker and a photo editor that crops.
        installActivity("picker", Intent.ACTION_OPEN_DOCUMENT, Intent.CATEGORY_OPENABLE, "*/*");
        installActivity("editor", "com.android.camera.action.CROP", Intent.CATEGORY_DEFAULT, "image/*");
        modify.findViewById(R.id.modify_proxy_activity_change_avatar).performClick();
        // Idles the main looper so the "choose photo" dialog fragment is committed before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) modify.getFragmentManager().findFragmentByTag("choose photo")).getDialog().findViewById(R.id.pick_pic_gallery).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        File photo = new File(modify.getCacheDir(), "photo.jpg");
        // An 800x800 source image; the crop later asks for 600 pixels of output width, so the
        // written crop is scaled down to 600x600.
        Bitmap pixels = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(photo)) {
            pixels.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropping = null;
        // The crop intent is started asynchronously after the picked file is processed, so this
        // loop polls for up to 20 seconds, idling the main looper every 20 ms.
        for (long end = System.currentTimeMillis() + 20000; (cropping = shadowOf(modify).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent crop = cropping.intent;
        // The started intent carries the actual crop intent in EXTRA_INTENT, so the crop
        // parameters such as outputX are read from that inner intent.
        Intent cropper = crop.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(600, cropper.getIntExtra("outputX", 0));
        Uri cropOut = cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the editor's part by writing the cropped JPEG into the my_image directory, under
        // the last path segment of the EXTRA_OUTPUT URI.
        try (OutputStream out = new FileOutputStream(new File(AppFilePath.INSTANCE.getMyImage().resolveDir(modify), cropOut.getLastPathSegment()))) {
            Bitmap.createScaledBitmap(pixels, 600, 600, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the app must read the crop from the output file rather than
        // from the returned intent.
        shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, null);
        // This name has 30 characters; its first 25 are "Kenji Sato of the Morning", which is what
        // the server must store.
        name.setText("Kenji Sato of the Morning Desk");
        modify.findViewById(R.id.modify_proxy_activity_save).performClick();
        await(modify::isFinishing);
        assertEquals("Kenji Sato of the Morning", ((JsonObject) server.state.get("account.current")).get("name").getAsString());
        String avatar = ((JsonObject) server.state.get("account.current")).get("avatar_url").getAsString();
        // Stripping baseUrl from the avatar URL leaves the path key under which the server keeps
        // the uploaded bytes.
        assertTrue(server.state.get(avatar.substring(server.baseUrl().length())) instanceof byte[]);
        // The session name updates asynchronously after the save, so it is polled before being
        // asserted.
        await(() -> "Kenji Sato of the Morning".equals(AccountSession.getInstance().getUserName()));
        assertEquals("Kenji Sato of the Morning", AccountSession.getInstance().getUserName());
    }

    /**
     * Registers MainActivity of a com.example app with a filter for the action and MIME type that
     * carries CATEGORY_DEFAULT as well as the given category, because implicit activity intents
     * only resolve to filters that include CATEGORY_DEFAULT.
     */
    private static void installActivity(String app, String action, String category, String type) throws Exception {
        ComponentName activity = new ComponentName("com.example." + app, "com.example." + app + ".MainActivity");
        IntentFilter filter = new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(category);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }
}
