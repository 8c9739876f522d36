package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.whatshot.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopBuzzAccountModifyLiteActivityTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewNameIsCutTo25AndSavedOnTheServer() throws Exception {
        BackendServer server = BackendServer.start();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "line", null);
        await(() -> AccountSession.getInstance().getUserId() == 1004);
        Activity host = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TopBuzzAccountModifyLiteActivity.launch(host, "me_tab", null);
        TopBuzzAccountModifyLiteActivity modify = Robolectric.buildActivity(TopBuzzAccountModifyLiteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText name = modify.findViewById(R.id.modify_proxy_activity_edit_name);
        assertEquals("Ken Sato", name.getText().toString());

        name.setText("Kenji Sato of the Morning Desk");
        modify.findViewById(R.id.modify_proxy_activity_save).performClick();
        await(modify::isFinishing);
        assertEquals("Kenji Sato of the Morning", ((JsonObject) server.state.get("account.current")).get("name").getAsString());
        await(() -> "Kenji Sato of the Morning".equals(AccountSession.getInstance().getUserName()));
        assertEquals("Kenji Sato of the Morning", AccountSession.getInstance().getUserName());
    }
}
