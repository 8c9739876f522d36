package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for what the app does on its own threads: runs the main looper until the condition holds, a minute of wall clock at most (CI machines are busy). */
public final class Await {
    private Await() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        awaitMovingClock(done, Duration.ZERO);
    }

    /** As await, moving the main looper's clock on 20 ms a turn, for what the app posts with a delay. */
    public static void awaitAdvancingClock(BooleanSupplier done) throws InterruptedException {
        awaitMovingClock(done, Duration.ofMillis(20));
    }

    private static void awaitMovingClock(BooleanSupplier done, Duration step) throws InterruptedException {
        boolean held;
        for (long end = System.currentTimeMillis() + 60000; !(held = done.getAsBoolean()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(held);
    }
}
