/*
 * Robolectric test of the account screen against the local backend. It waits until a Facebook
 * login puts user 1002 with a non-empty name in the session, then builds AccountActivity and
 * checks the name view. Tapping logout must finish the activity, clear the session and the
 * server's "account.current" entry, and set result code 112.
 */
package com.ss.android.application.social;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @Test
    public void theAccountScreenShowsTheUserAndLogsOut() throws Exception {
        BackendServer server = BackendServer.start();
        // The login completes asynchronously, so the next line polls the session instead of
        // asserting at once.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), "facebook", null);
        await(() -> AccountSession.getInstance().getUserId() == 1002 && AccountSession.getInstance().getUserName().length() > 0);
        Activity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        assertEquals("Tom Berg", ((TextView) account.findViewById(R.id.account_user_name)).getText().toString());

        account.findViewById(R.id.account_logout).performClick();
        // Finishing happens only after logout completes, so the test waits for it before checking
        // the session and the server state.
        await(account::isFinishing);
        assertTrue(account.isFinishing());
        assertFalse(AccountSession.getInstance().isLoggedIn());
        assertNull(server.state.get("account.current"));
        assertEquals(112, shadowOf(account).getResultCode());
    }
}
