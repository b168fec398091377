package com.teldaren.flashlight;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** The clock, whose sleep passes in real time as on a phone: a blinking run leaves the CPU free. */
@Implements(SystemClock.class)
public class SleepShadow extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early; the flag is set again so the caller still sees
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
