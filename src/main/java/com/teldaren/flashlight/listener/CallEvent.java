/*
 * Drives a flashing alert for incoming calls from phone-state and volume-change broadcasts. On a
 * phone-state broadcast, onReceive records the battery percentage and registers a PhoneListener.
 * When the phone rings, that listener checks the stored preferences, the ringer mode, the battery
 * threshold and the do-not-disturb window, and if all pass it runs a FlashManager on its own
 * thread. The listener reads this receiver's fields, so onReceive must set them before any
 * callback fires. Leaving the ringing state stops the flash, and a volume change stops it too
 * unless FlashManager reports normal mode.
 */
package com.teldaren.flashlight.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import java.util.Calendar;

public class CallEvent extends BroadcastReceiver {
    private AudioManager audioManager;
    private FlashManager flashManager;

    /**
     * Battery percentage taken when the broadcast arrives, not when the phone rings; the listener
     * later compares it with the stored threshold.
     */
    private int battery;

    /**
     * Whether the stored preferences allow flashing in the ringer mode that is active at ring
     * time.
     */
    private boolean isOnThisRingerMode;

    private SharePreferenceUtils sharePreferenceUtils;

    private TelephonyManager telephony;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assert intent.getAction() != null;

        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            battery = getBatteryLevel(context);
            telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A new listener is registered on every phone-state broadcast. Its callbacks use this
            // receiver's fields, and it stops listening once the phone is idle again.
            PhoneStateListener callStateListener = new PhoneListener();
            telephony.listen(callStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } else if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
            // Fetches FlashManager's instance again rather than using this receiver's field,
            // because the receiver that started the flash may be a different object.
            flashManager = FlashManager.getInstance();
            if (!flashManager.isNormalMode()) {
                flashManager.stop();
            }
        }
    }

    /**
     * Passing a null receiver returns the last sticky battery broadcast without registering
     * anything. Level is scaled to a percentage: level 45 on scale 50 gives 90. If either extra is
     * missing, the method returns 50.
     */
    public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext()
                .registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1)
            return 50;
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    /**
     * Packs local time as an HHMM integer, e.g. 14:05 becomes 1405, so it compares directly with
     * the stored DND bounds.
     */
    public int getTimeNow() {
        Calendar rightNow = Calendar.getInstance();
        return rightNow.get(Calendar.HOUR_OF_DAY) * 100
                + rightNow.get(Calendar.MINUTE);
    }

    private boolean isTimeNowDND() {
        boolean isDnd = false;
        int dndStartTime = sharePreferenceUtils.getDNDStartTime();
        int dndStopTime = sharePreferenceUtils.getDNDStopTime();
        int timeNow = getTimeNow();

        if (timeNow >= 2400 || timeNow < 0)
            isDnd = false;

        // Start before stop is a same-day window that includes both ends: with 900 to 1700, 1200
        // is quiet.
        if (dndStartTime < dndStopTime) {
            isDnd = timeNow <= dndStopTime && timeNow >= dndStartTime;
        } else if (dndStartTime > dndStopTime) {
            isDnd = !(timeNow < dndStartTime && timeNow > dndStopTime);
        } else if (dndStartTime == dndStopTime) {
            isDnd = timeNow == dndStartTime;
        }

        return isDnd;
    }

    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Maps the current ringer mode to its stored switch; an unrecognised mode
                    // means no flash.
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_NORMAL:
                            isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
                            break;
                        case AudioManager.RINGER_MODE_SILENT:
                            isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
                            break;
                        default:
                            isOnThisRingerMode = false;
                            break;
                    }

                    // Flashes only when all of these hold: alerts are on, call alerts are on, the
                    // battery is strictly above the stored threshold, the ringer mode is allowed,
                    // and DND is off or the time is outside its window.
                    if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isCall() && battery > sharePreferenceUtils.getBattery() && isOnThisRingerMode
                            && (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
                        // Calls pass 0 as the third argument, where message alerts pass the stored
                        // times value. FlashManager is Runnable and runs on a new thread, so this
                        // callback returns at once.
                        flashManager = FlashManager.getInstance(sharePreferenceUtils.getCallOnLength(), sharePreferenceUtils.getCallOffLength(), 0, isOnThisRingerMode);
                        new Thread(flashManager).start();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (flashManager != null && flashManager.isRunning()) {
                        flashManager.stop();
                    }
                    telephony.listen(this, PhoneStateListener.LISTEN_NONE);
                    break;
                // Any other state, such as an answered call, stops a running flash but keeps the
                // listener registered.
                default:
                    if (flashManager != null && flashManager.isRunning()) {
                        flashManager.stop();
                    }
                    break;

            }
        }
    }

}
