/*
 * Tests a zoomable image view by drawing it into a 1000 x 1000 bitmap and reading pixels to see
 * what shows. One test decodes a two-colour PNG and checks the fitted position, the tiled drawable
 * and a double-tap zoom. Another records the image's left edge at every matrix change while a
 * fling past an edge settles. The third checks where a tall image starts and that pulling it down
 * ends in a dismiss callback.
 */
package com.alvabex.touchtileimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alvabex.touchtileimageview.config.ExtendedTransformer;
import com.alvabex.touchtileimageview.drawable.TileDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics makes Bitmap pixels, PNG compression and Canvas drawing real, which the pixel
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTileImageViewTest {
    /**
     * The shared draw target: settle redraws into it on every turn, so pixel reads see the latest
     * frame.
     */
    private final Bitmap screen = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);

    /** Runs the view's animations and draws, and goes on while the tiles (decoded on the view's executor) don't show yet. */
    private void settle(TouchTileImageView view, java.util.function.BooleanSupplier shown) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // At least 100 turns always run, 30 s of looper time at 300 ms each, even when shown is
        // already true, so animations end; after that it keeps going only while shown is false, up
        // to 15 s of wall clock. It asserts nothing itself; callers assert afterwards.
        for (int i = 0; i < 100 || (!shown.getAsBoolean() && System.currentTimeMillis() < end); i++) {
            // Sleeping lets the decoding thread make progress between turns.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            view.draw(new Canvas(screen));
        }
    }

    /**
     * A down and an up 50 ms apart at one point; two of these 150 ms apart make a double tap.
     */
    private void tap(TouchTileImageView view, long time, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsDecodedImageByRegionAndZoomsOnDoubleTap() throws Exception {
        // 400 x 800: red top half, blue bottom half
        Bitmap image = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setPixel(x, y, Color.RED);
            }
        }
        File file = File.createTempFile("tile", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(1000, 1000));
        view.layout(0, 0, 1000, 1000);
        // A 0.5 width-to-height ratio, as 400 / 800, fitted into the 1000 x 1000 view gives a 500
        // wide image centred from 250 to 750, the display rect asserted below.
        view.setImageAspectRatio(0.5f);
        view.setImageFile(file);
        // The point (500, 250) lies in the image's top half and (500, 750) in its bottom half, so
        // the condition holds once tiles of both colours are drawn.
        settle(view, () -> screen.getPixel(500, 250) == Color.RED && screen.getPixel(500, 750) == Color.BLUE);

        assertTrue(view.getImageDrawables().get(0) instanceof TileDrawable);
        assertEquals(new RectF(250, 0, 750, 1000), view.getCurrentDisplayRect());
        assertEquals(Color.RED, screen.getPixel(500, 250));
        assertEquals(Color.BLUE, screen.getPixel(500, 750));
        // x = 100 is left of the image's 250 edge, so nothing is drawn there and the pixel stays
        // transparent 0.
        assertEquals(0, screen.getPixel(100, 500));

        long now = SystemClock.uptimeMillis();
        tap(view, now, 500, 250);
        tap(view, now + 150, 500, 250);
        settle(view, () -> screen.getPixel(100, 250) == Color.RED);

        RectF zoomed = view.getCurrentDisplayRect();
        // Zoomed, the image spans the full width from 0 to 1000, twice its fitted 500 width, so x
        // = 100 now lands on red.
        assertEquals(0, zoomed.left, 0.5f);
        assertEquals(1000, zoomed.right, 0.5f);
        assertEquals(Color.RED, screen.getPixel(100, 250));
    }

    /** A zoomed image dragged past its left edge and flung settles back with one steady motion, not two that pull each way. */
    @Test
    public void flingPastAnEdgeSettlesBackSteadily() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Float> lefts = new ArrayList<>();
        // The subclass records the left edge after every matrix change, so each frame of the
        // settling motion is captured.
        TouchTileImageView view = new TouchTileImageView(activity) {
            @Override
            protected void setImageMatrix(android.graphics.Matrix matrix) {
                super.setImageMatrix(matrix);
                lefts.add(getCurrentDisplayRect().left);
            }
        };
        activity.setContentView(view, new FrameLayout.LayoutParams(1000, 1000));
        view.layout(0, 0, 1000, 1000);
        view.setImageAspectRatio(0.5f);
        view.setBounceEdgeEffect(true);
        view.setBounceFlingEffect(true);
        long t = SystemClock.uptimeMillis();
        tap(view, t, 500, 250);
        tap(view, t + 150, 500, 250);
        // The condition is true at once, so settle runs just its 100 fixed turns, enough for the
        // zoom to finish.
        settle(view, () -> true);
        assertEquals(0, view.getCurrentDisplayRect().left, 0.5f);

        // a tap ends the double tap, whose lift came while the zoom ran; then a drag right, lifted with a fling
        t = SystemClock.uptimeMillis();
        tap(view, t, 500, 500);
        t += 1000;
        // The drag starts 1000 ms later so it is not read as a further tap; six moves of 50 px
        // every 10 ms take the finger from 300 to 600, and the lift at 650 comes fast enough to
        // fling.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        for (int i = 1; i <= 6; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 + i * 50, 500, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 650, 500, 0));
        // With the zoomed image's left already at 0, dragging right pulls its left edge inside the
        // view, so it is positive before settling.
        assertTrue(view.getCurrentDisplayRect().left > 0);
        // Clearing here keeps only the settle's steps in the record.
        lefts.clear();
        settle(view, () -> true);
        // each step moves the image back toward the edge, never out again
        for (int i = 1; i < lefts.size(); i++) {
            // The 0.5 px tolerance absorbs rounding; a larger rise would mean a motion pulling the
            // other way.
            assertTrue(lefts.toString(), lefts.get(i) <= lefts.get(i - 1) + 0.5f);
        }
        assertEquals(0, view.getCurrentDisplayRect().left, 0.5f);
    }

    @Test
    public void tallImageStartsAtTopAndPullingDownDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(1000, 1000));
        view.layout(0, 0, 1000, 1000);
        view.setConfiguration(new ExtendedTransformer());
        // A 0.25 ratio makes the image four times as tall as wide: 4000 high at the view's 1000
        // width, placed at the top instead of centred.
        view.setImageAspectRatio(0.25f);
        view.setPullDownToDismissStyle(PullDownToDismissStyle.Transition);
        assertEquals(new RectF(0, 0, 1000, 4000), view.getCurrentDisplayRect());

        final List<String> calls = new ArrayList<>();
        view.setCallback(new ImageViewCallback() {
            public void onClick() { calls.add("click"); }
            // Only whether alpha dropped below 1 is recorded, so the check doesn't depend on exact
            // alpha values.
            public void setBackgroundAlpha(float alpha) { calls.add("alpha " + (alpha < 1)); }
            public void onDismiss() { calls.add("dismiss"); }
            public void onAnimationEnd() { }
        });
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // Moves from 350 to 700 in 50 px steps pull the finger 400 px down from its 300 start.
        for (int y = 350; y <= 700; y += 50) {
            view.onTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        // The image follows the finger, so its top moving past 300 shows the pull is being
        // tracked.
        assertTrue(view.getCurrentDisplayRect().top > 300);
        view.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 500, 700, 0));
        assertTrue(calls.contains("alpha true"));
        // Dismiss must be the last call, after any alpha changes.
        assertEquals("dismiss", calls.get(calls.size() - 1));
    }
}
