/*
 * Robolectric tests for a TranslationTextView with translation enabled. One click replaces its
 * text with the translation from BackendServer, and the next click restores the original. The
 * first test sets the text with setText and waits by draining the main looper by hand. The second
 * passes the text through an attribute set to the constructor and waits with await. Each test
 * starts BackendServer first so the view's translation has a backend to answer it.
 */
package com.bytedance.service.locator;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.android.uilib.base.TranslationTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    /** A translation text view gets its translator from the locator; a tap shows the backend's translation, another the original. */
    @Test
    public void translationTextViewTranslatesThroughTheLocatedService() throws Exception {
        BackendServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TranslationTextView view = new TranslationTextView(activity);
        view.setText("Hola a todos");
        view.setTranslationEnable(true);
        view.performClick();
        // Loops only while the text still equals the original, sleeping 10 ms and draining the
        // main looper each pass so the posted translation can land. The 2000-pass cap bounds the
        // wait near 20 seconds, and a timeout then fails at the assertion below.
        for (int i = 0; i < 2000 && "Hola a todos".equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Hello everyone", view.getText().toString());
        // There is no wait before the next assertion, so the second click must restore the
        // original synchronously.
        view.performClick();
        assertEquals("Hola a todos", view.getText().toString());
    }

    /** A text the view is given in its layout, before its translator exists, comes back after the translation. */
    @Test
    public void aTextFromTheLayoutComesBackAfterItsTranslation() throws Exception {
        BackendServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TranslationTextView view = new TranslationTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Hola a todos").build());
        view.setTranslationEnable(true);
        view.performClick();
        await(() -> "Hello everyone".equals(view.getText().toString()));
        view.performClick();
        assertEquals("Hola a todos", view.getText().toString());
    }
}
