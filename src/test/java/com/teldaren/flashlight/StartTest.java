/*
 * Walks the app's first launch. The launcher intent opens the splash screen, which must wait out
 * its delay before starting the main screen and finishing. The main screen must then show its
 * default settings. Static state is reset before each test, since it would otherwise carry over
 * from earlier tests.
 */
package com.teldaren.flashlight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.solrivex.sdk.WelcomeActivity;
import com.teldaren.flashlight.activities.MainActivity;
import com.teldaren.flashlight.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void launcherShowsSplashThenOpensSettingsWithDefaults() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // idle() runs only tasks already due, so a delayed start of the next screen must not have
        // happened yet.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Advancing the paused clock by exactly the splash delay makes the delayed task due and
        // runs it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash actually sent, so any extras it set reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.ivFlashOnOff, R.id.ivCallOnOff, R.id.ivSMSOnOff,
                R.id.ivNormalMode, R.id.ivVibrateMode, R.id.ivSilentMode}) {
            assertTrue(((Switch) main.findViewById(id)).isChecked());
        }
        // Of the seven switches checked, do-not-disturb is the only one expected off by default.
        assertFalse(((Switch) main.findViewById(R.id.ivDNDTitle)).isChecked());
        assertEquals(main.getString(R.string.title_off), text(main, R.id.tvTitle));
        assertEquals("0 %", text(main, R.id.tvBatteryPercent));
        assertEquals("00:00", text(main, R.id.tvDNDStartTime));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
