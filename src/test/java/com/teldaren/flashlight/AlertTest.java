/*
 * Robolectric tests of when incoming calls, SMS and app notifications start the torch flash, with
 * the torch and sleep calls replaced by TorchShadow and SleepShadow. setUp saves one picked app,
 * binds the notification listener service and sends a battery broadcast at 80 %, so by default
 * every alert kind can fire. flashes sends one alert and reports whether it created a FlashManager
 * instance. The gate tests then change stored settings and check all three alert kinds against
 * each change.
 */
package com.teldaren.flashlight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.teldaren.flashlight.activities.MainActivity;
import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.datamodel.ApplicationInfo;
import com.teldaren.flashlight.listener.CallEvent;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TorchShadow.class, SleepShadow.class})
public class AlertTest {
    private static final String PICKED = "com.example.mail";
    private static final String CALL = "call", SMS = "sms", NOTIFICATION = "notification";
    private static final List<String> ALL = Arrays.asList(CALL, SMS, NOTIFICATION);
    private Application app;
    private SharePreferenceUtils prefs;
    private TelephonyManager telephony;
    private NotificationService service;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePreferenceUtils.getInstance(app);
        telephony = app.getSystemService(TelephonyManager.class);
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo(PICKED))));
        service = Robolectric.buildService(NotificationService.class).create().bind().get();
        // Level 80 of 100 is the starting battery state that the threshold tests compare against.
        battery(80);
    }

    /** The sticky battery broadcast that a phone always has. */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The phone enters the state, then broadcasts it to the manifest's receiver. */
    private void phoneState(int state) {
        // The intent carries no state extra, so the call state has to be set on the telephony
        // manager before the broadcast goes out.
        shadowOf(telephony).setCallState(state);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receiver work the broadcast queued, before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private void post(String packageName) {
        // A bare notification is enough; the tests vary only the posting package.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
    }

    /** Sends one alert of the kind; true when it started the torch, which is then stopped. */
    private boolean flashes(String kind) throws Exception {
        // Both the instance and the torch record are reset, so the checks below see only what this
        // alert produced.
        FlashManager.instance = null;
        TorchShadow.modes.clear();
        if (kind.equals(CALL)) {
            // This broadcast carries whatever call state the calling test set beforehand.
            broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        } else if (kind.equals(SMS)) {
            broadcast("android.provider.Telephony.SMS_RECEIVED");
        } else {
            post(PICKED);
        }
        if (FlashManager.instance == null) {
            return false;
        }
        // Counted from the cleared record, not from now: a counted flash may be over already.
        TestApp.waitFor(() -> TorchShadow.blinks() > 0);
        // Stopping and waiting for the torch to end keeps one alert's run from blinking into the
        // next alert's check.
        FlashManager.instance.stop();
        TestApp.waitFor(TorchShadow::ended);
        return true;
    }

    private void assertFlashes(boolean expected, List<String> kinds) throws Exception {
        for (String kind : kinds) {
            // The kind is used as the assert message, so a failure names the alert that broke the
            // rule.
            assertEquals(kind, expected, flashes(kind));
        }
    }

    @Test
    public void ringingBlinksTheStoredLengthsUntilAnsweredAndAgainAtTheNextCall() throws Exception {
        prefs.setCallOnLength(100);
        prefs.setCallOffLength(250);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        TestApp.blinksOn(2);
        // The running flash carries the stored 100 ms on and 250 ms off lengths.
        assertEquals(100, FlashManager.instance.getTime_on());
        assertEquals(250, FlashManager.instance.getTime_off());
        // The ringing broadcast comes twice, then the volume changes: the same flash goes on.
        TorchShadow.modes.clear();
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        TestApp.blinksOn(2);
        // With no RELEASED entry since the record was cleared, the camera stayed open through
        // those broadcasts.
        assertFalse(TorchShadow.modes.contains(TorchShadow.RELEASED));
        // Answering ends the flash, and the move to idle closes the call before the second ring.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        TestApp.waitFor(TorchShadow::ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE);

        phoneState(TelephonyManager.CALL_STATE_RINGING);
        TestApp.blinksOn(3);
        assertTrue(FlashManager.instance.isRunning());
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        TestApp.waitFor(TorchShadow::ended);
    }

    @Test
    public void theListenersOfAnEndedCallFlashNoMore() throws Exception {
        // A phone makes a receiver for each broadcast, and each listener keeps its battery level.
        // The battery runs low in a call: its listeners stop at its end, so the next call does not
        // flash.
        prefs.setBattery(20);
        // Calls onReceive on a new CallEvent each time, as the system does for a receiver declared
        // in the manifest.
        ownReceiver(TelephonyManager.CALL_STATE_RINGING);
        TestApp.blinksOn(1);
        // The level drops to 10 %, below the stored 20 % threshold, while the first call still
        // rings.
        battery(10);
        ownReceiver(TelephonyManager.CALL_STATE_IDLE);
        TestApp.waitFor(TorchShadow::ended);
        // Cleared so the assert below shows whether the new ring, with the level now at 10 %,
        // builds a flash at all.
        FlashManager.instance = null;
        ownReceiver(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(null, FlashManager.instance);
    }

    private void ownReceiver(int state) {
        shadowOf(telephony).setCallState(state);
        new CallEvent().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Test
    public void volumeChangeStopsAFlashStartedOutsideNormalMode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the call dialog from its settings row and starts the dialog's test flash rather
        // than a real ring.
        main.findViewById(R.id.rlCallOnOff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_setting_bt_test).performClick();
        TestApp.blinksOn(1);
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        TestApp.waitFor(TorchShadow::ended);
        assertFalse(FlashManager.instance.isRunning());
    }

    @Test
    public void smsBlinksTheStoredCount() throws Exception {
        // Two blinks are stored, and the flash must stop by itself after them.
        prefs.setTimes(2);
        broadcast("android.provider.Telephony.SMS_RECEIVED");
        TestApp.waitForBlinks(2);
        assertFalse(FlashManager.instance.isRunning());
    }

    @Test
    public void notificationOfAPickedAppBlinksFiveTimes() throws Exception {
        // A notification from a package that is not in the saved list must not create a flash.
        post("com.example.other");
        assertEquals(null, FlashManager.instance);
        post(PICKED);
        TestApp.waitForBlinks(5);
        assertFalse(FlashManager.instance.isRunning());
    }

    @Test
    public void masterSwitchAlertSwitchesAndBatteryBlockTheFlash() throws Exception {
        // Set once, so every CALL broadcast sent inside flashes reports a ringing phone.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        prefs.setFlashOnOff(false);
        assertFlashes(false, ALL);
        prefs.setFlashOnOff(true);
        prefs.setCall(false);
        prefs.setSMS(false);
        assertFlashes(false, Arrays.asList(CALL, SMS));
        assertFlashes(true, Arrays.asList(NOTIFICATION));
        prefs.setCall(true);
        prefs.setSMS(true);
        // At a battery level of 80, a threshold of 80 blocks every kind and a threshold of 75 lets
        // them through, so a level equal to the threshold blocks.
        prefs.setBattery(80);
        assertFlashes(false, ALL);
        prefs.setBattery(75);
        assertFlashes(true, ALL);
    }

    @Test
    public void eachRingerModeReadsItsOwnSwitch() throws Exception {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AudioManager audio = app.getSystemService(AudioManager.class);
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        for (int mode : modes) {
            audio.setRingerMode(mode);
            for (boolean own : new boolean[]{false, true}) {
                // Each switch is set the opposite way for the other two modes, so only the current
                // mode's own switch can decide the result.
                prefs.setNormalMode(mode == AudioManager.RINGER_MODE_NORMAL ? own : !own);
                prefs.setVibrateMode(mode == AudioManager.RINGER_MODE_VIBRATE ? own : !own);
                prefs.setSilentMode(mode == AudioManager.RINGER_MODE_SILENT ? own : !own);
                assertFlashes(own, ALL);
            }
        }
    }

    @Test
    public void quietHoursBlockInsideTheirWindowOnly() throws Exception {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        prefs.setDNDOnOff(true);
        // Offsets are in minutes from now. A window around now blocks (-1,1), as does a
        // stop-before-start window that wraps past midnight over now (2,1), and so does start
        // equal to stop at now. A window that starts later (1,2) lets the flash through, and so
        // does a wrapping window that ended a minute ago (2,-1).
        assertQuietHours(-1, 1, false);
        assertQuietHours(2, 1, false);
        assertQuietHours(0, 0, false);
        assertQuietHours(1, 2, true);
        assertQuietHours(2, -1, true);
    }

    /** Quiet hours from now + start to now + stop minutes (as HHMM) block or let the flash. */
    private void assertQuietHours(int start, int stop, boolean flashes) throws Exception {
        CallEvent clock = new CallEvent();
        List<Boolean> seen = new ArrayList<>();
        int now;
        do {
            now = clock.getTimeNow();
            prefs.setDNDStartTime(now + start);
            prefs.setDNDStopTime(now + stop);
            seen.clear();
            for (String kind : ALL) {
                seen.add(flashes(kind));
            }
        } while (now != clock.getTimeNow());
        // All three kinds must give the same answer, and the start and stop offsets label any
        // failure.
        assertEquals(start + " " + stop, Collections.nCopies(ALL.size(), flashes), seen);
    }
}
