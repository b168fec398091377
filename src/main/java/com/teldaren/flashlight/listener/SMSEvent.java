/*
 * Starts a flashing alert for messages each time this receiver gets a broadcast; it does not check
 * the intent action. onReceive reads the preferences, the battery level and the ringer mode, then
 * applies the same gate as the call receiver. If the gate passes, it runs a FlashManager on a new
 * thread with the message on and off lengths and the stored times value. Nothing here stops the
 * flash. The battery, time and DND helpers repeat the call receiver's logic, so a change to one
 * needs the same change in the other.
 */
package com.teldaren.flashlight.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import java.util.Calendar;

public class SMSEvent extends BroadcastReceiver {
    private AudioManager audioManager;
    private FlashManager flashManager;
    private Context context;

    private boolean isOnThisRingerMode;

    private SharePreferenceUtils sharePreferenceUtils;

    /**
     * Battery percentage read at the start of each onReceive.
     */
    private int battery;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);

        // Same ringer-mode mapping as for calls; an unrecognised mode blocks the flash.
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

        // Same gate as for calls, except that the message switch replaces the call switch; the
        // battery must be strictly above the threshold.
        if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isSMS() && battery > sharePreferenceUtils.getBattery() && isOnThisRingerMode
                && (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
            // The third argument is the stored times value, 3 by default. The flash runs on its
            // own thread, so onReceive returns quickly.
            flashManager = FlashManager.getInstance(sharePreferenceUtils.getSMSOnLength(), sharePreferenceUtils.getSMSOffLength(), sharePreferenceUtils.getTimes(), isOnThisRingerMode);
            new Thread(flashManager).start();
        }
    }

    /**
     * Reads the sticky battery broadcast and scales level by scale, e.g. 30 of 100 gives 30; if an
     * extra is missing, it returns 50.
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
     * Current local time as HHMM, e.g. 7:45 becomes 745.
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

        // Same-day window, inclusive: with 800 to 1800, 800 and 1800 are both quiet.
        if (dndStartTime < dndStopTime) {
            isDnd = timeNow <= dndStopTime && timeNow >= dndStartTime;
        } else if (dndStartTime > dndStopTime) {
            // Window wrapping midnight: with 2300 to 700, 100 is quiet and 1200 is not.
            isDnd = !(timeNow < dndStartTime && timeNow > dndStopTime);
        } else if (dndStartTime == dndStopTime) {
            isDnd = timeNow == dndStartTime;
        }

        return isDnd;
    }
}
