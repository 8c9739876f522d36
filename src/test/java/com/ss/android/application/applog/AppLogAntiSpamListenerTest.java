/*
 * Checks that AppLogAntiSpamListener fetches a token from the backend and stores it in
 * EstrManager. The helper sends one request and polls until the stored token changes or a time
 * limit passes. A request that gets an error answer must leave the token as it was.
 */
package com.ss.android.application.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bytedance.common.antifraud.AntifraudHolder;
import com.ss.android.common.applog.EstrManager;
import com.ss.android.framework.AppContextHolder;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppLogAntiSpamListenerTest {
    /**
     * The URL is set once in the BeforeClass method and shared by every test in the class.
     */
    private static String url;

    @BeforeClass
    public static void backend() {
        url = BackendServer.start().baseUrl() + "/antispam/estr";
    }

    /**
     * The helper waits up to 500 rounds of 20 ms, about 10 s, for the token to differ from the one
     * before. It returns the current token either way, so an unchanged token comes back only after
     * the full wait.
     */
    private static String estrAfter(AppLogAntiSpamListener listener, java.util.Map<String, String> params) throws Exception {
        String before = EstrManager.getInstance().getEstr();
        listener.sendRequest(true, url, params);
        for (int i = 0; i < 500 && java.util.Objects.equals(before, EstrManager.getInstance().getEstr()); i++) {
            Thread.sleep(20);
        }
        return EstrManager.getInstance().getEstr();
    }

    @Test
    public void theServersTokenForThisDeviceIsKeptAndAnErrorAnswerKeepsIt() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppLogAntiSpamListener listener = new AppLogAntiSpamListener();
        // A request carrying the device id is expected to get a token back.
        String estr = estrAfter(listener, Collections.singletonMap("device_id", listener.getDeviceId()));
        assertNotNull(estr);
        assertEquals(64, estr.length());
        // the anti-fraud service the app started reads the token fetched after its start
        assertEquals(estr, AntifraudHolder.INSTANCE.getService().getToken());

        // An empty parameter map draws an error answer, and the token fetched before must remain.
        assertEquals(estr, estrAfter(listener, new HashMap<>()));
    }
}
