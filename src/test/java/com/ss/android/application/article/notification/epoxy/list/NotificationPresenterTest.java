/*
 * Loads notifications through NotificationPresenter and its repository from the backend, then
 * again with no active network, to check that stored rows are served offline. load makes a fresh
 * presenter and starts its first load. It polls the status LiveData while running the main looper,
 * asserts HAS_DATA, and returns the items.
 */
package com.ss.android.application.article.notification.epoxy.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;
import com.ss.android.notification.repository.NotificationListRepository;
import com.ss.android.notification.ui.state.NotificationItemState;
import com.ss.android.notification.ui.state.NotificationState;
import com.ss.android.notification.util.NotificationDataStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        AppContextHolder.init(app);
        // Sets the adapter only if no network client exists yet.
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
    }

    private List<NotificationState> load() throws InterruptedException {
        NotificationPresenter presenter = new NotificationPresenter(new NotificationListRepository(app));
        presenter.firstLoad();
        long end = System.currentTimeMillis() + 20000;
        // A null status means the load has not reported yet. After 20 s the loop gives up, and the
        // HAS_DATA assertion then fails.
        while (presenter.getDataStatusLiveData().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(NotificationDataStatus.HAS_DATA, presenter.getDataStatusLiveData().getValue());
        return presenter.getItemsLiveData().getValue();
    }

    @Test
    public void inboxLoadsFromServerAndShowsStoredRowsOffline() throws Exception {
        List<NotificationState> online = load();
        assertEquals(3, online.size());
        // The first state is a notification row.
        assertTrue(online.get(0) instanceof NotificationItemState);

        long end = System.currentTimeMillis() + 20000; // the page is stored on the API dispatcher
        // The offline load can only return data once the "notifications" key is written to the
        // "notification_store" preferences, so the test waits for that write before cutting the
        // network.
        while (!app.getSharedPreferences("notification_store", 0).contains("notifications") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second presenter still gets three rows, now without a network.
        assertEquals(3, load().size());
    }
}
