package com.teldaren.flashlight;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests. */
public final class TestApp {

    /** Robolectric keeps static fields between tests: the app's process-wide state starts anew. */
    public static void reset() throws Exception {
        // Stopped before the reference is dropped, so an earlier test's run cannot reach the next.
        if (FlashManager.instance != null) {
            FlashManager.instance.stop();
        }
        // Nulled by reflection so no test reuses an earlier test's instance.
        Field prefs = SharePreferenceUtils.class.getDeclaredField("sharePreferenceUtils");
        prefs.setAccessible(true);
        prefs.set(null, null);
        FlashManager.instance = null;
        NotificationService.isActive = false;
        TorchShadow.modes.clear();
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds, in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Gives other threads time to post; idle() then runs what they posted.
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits until a flash that blinks until stopped has blinked that many times more. */
    public static void blinksOn(int more) throws InterruptedException {
        int now = TorchShadow.blinks();
        waitFor(() -> TorchShadow.blinks() >= now + more);
    }

    /** Waits until the torch has blinked the given number of times and the flash has ended. */
    public static void waitForBlinks(int times) throws InterruptedException {
        // An exact count: a run with extra blinks never matches and times out.
        waitFor(() -> TorchShadow.blinks() == times && TorchShadow.ended());
    }
}
