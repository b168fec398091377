/*
 * Flashes the camera light when another app posts a status-bar notification and the stored
 * settings allow it. onBind loads the preference helper and the saved app list. Each posted
 * notification then re-reads that list, matches the posting package, and checks the current ringer
 * mode, the battery level against a stored threshold and an optional do-not-disturb window held as
 * HHMM integers. When every check passes, a FlashManager runnable is started on a new thread. The
 * static isActive flag is set on create and bind and cleared on destroy.
 */
package com.teldaren.flashlight;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.datamodel.ApplicationInfo;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Bind notification service
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    private String TAG = this.getClass().getSimpleName();

    private Context context;

    private FlashManager flashManager;


    /**
     * Static, so other code can test whether the listener is running without holding a reference
     * to it.
     */
    public static boolean isActive = false;

    private boolean isOnThisRingerMode;
    private boolean isAppSelected = false;
    private int battery;

    private AudioManager audioManager;
    public ArrayList<ApplicationInfo> appList;
    private SharePreferenceUtils sharePreferenceUtils;


    private String appPackageName;


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        this.isActive = true;
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Reset for each notification so a match from an earlier one does not carry over.
        isAppSelected = false;
        appList = sharePreferenceUtils.getAppList();
        for (ApplicationInfo appInfo : appList) {

            if (appInfo.getPackageName().equals(getStatusPackageName(sbn))) {
                isAppSelected = true;
                break;
            }
        }

        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);

        // Picks the per-mode setting for the current ringer mode; any other mode counts as
        // disabled.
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
        // All checks must hold. The battery test is strict, so a level of 30 against a stored 30
        // fails, and when DND is on the current time must fall outside its window.
        if (sharePreferenceUtils.isFlashOnOff()
                && battery > sharePreferenceUtils.getBattery()
                && isOnThisRingerMode
                && isAppSelected
                && (!sharePreferenceUtils.isDNDOnOff()
                || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
            flashManager = FlashManager.getInstance(500, 500, 5, isOnThisRingerMode);
            // Runs on its own thread so this callback returns without waiting for the blink
            // sequence.
            new Thread(flashManager).start();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // not use
    }


    @Override
    public IBinder onBind(Intent intent) {
        this.isActive = true;
        // Loading preferences here gives the helper a value before notifications start arriving.
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        appList = sharePreferenceUtils.getAppList();
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        this.isActive = false;
        super.onDestroy();
    }

    public int getBatteryLevel(Context context) {
        // Registering a null receiver only returns the sticky battery intent and registers
        // nothing.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int mLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int mScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // If either extra is missing, a middle level of 50 percent is assumed.
        if (mLevel == -1 || mScale == -1) {
            return 50;
        }
        // For example, level 45 on scale 50 gives 0.9 * 100 = 90.
        return (int) (((float) mLevel / (float) mScale) * 100.0f);
    }

    public int getTimeNow() {
        Calendar c = Calendar.getInstance();
        // Encodes the time as HHMM, so 21:05 becomes 2105, giving values from 0 to 2359.
        return c.get(Calendar.HOUR_OF_DAY) * 100
                + c.get(Calendar.MINUTE);
    }

    private boolean isTimeNowDND() {
        boolean isTimeNowDND = false;
        int timeStartDND = sharePreferenceUtils.getDNDStartTime();
        int timeStopDND = sharePreferenceUtils.getDNDStopTime();

        int timeNow = getTimeNow();
        int timeLimit = 2400;

        // validate time
        if (timeNow >= timeLimit || (timeNow < 0)) {
            isTimeNowDND = false;
        }


        // A same-day window is inclusive at both ends: with 900 to 1700, a time of 1200 is inside.
        if (timeStartDND < timeStopDND) {
            if ((timeNow <= timeStopDND) && (timeNow >= timeStartDND)) {
                isTimeNowDND = true;
            } else {
                isTimeNowDND = false;
            }
        } else if (timeStartDND > timeStopDND) {
            // A start after the stop wraps past midnight: with 2200 to 600, times of 2300 and 500
            // are inside but 1200 is not.
            if ((timeNow >= timeStartDND) || (timeNow <= timeStopDND)) {
                isTimeNowDND = true;
            } else {
                isTimeNowDND = false;
            }
        } else if (timeStartDND == timeStopDND) {
            // With equal bounds, only that exact minute counts as inside the window.
            if (timeNow == timeStopDND) {
                isTimeNowDND = true;
            } else {
                isTimeNowDND = false;
            }
        }

        return isTimeNowDND;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private String getStatusPackageName(StatusBarNotification sbn) {
        return sbn.getPackageName();
    }

    class NLServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
