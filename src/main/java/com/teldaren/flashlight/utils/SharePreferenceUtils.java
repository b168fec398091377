/*
 * Wraps one SharedPreferences file as a lazily created single instance from which the event
 * receivers read their settings. Each getter supplies the default that applies before anything is
 * saved. Each setter writes through one shared editor and commits synchronously, so the value is
 * on disk when the call returns. The app list is stored as a single JSON string through Gson.
 */
package com.teldaren.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldaren.flashlight.datamodel.ApplicationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharePreferenceUtils {
    /**
     * Created from the Context of the first caller and kept for the life of the process; contexts
     * passed to later getInstance calls are ignored.
     */
    private static SharePreferenceUtils sharePreferenceUtils;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by every setter; each commit writes whatever
     * edits are pending.
     */
    private SharedPreferences.Editor editor;

    private SharePreferenceUtils(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(SharePreferenceConstant.KEY_DATA, Context.MODE_MULTI_PROCESS);
        this.editor = sharedPreferences.edit();
    }

    public static SharePreferenceUtils getInstance(Context context) {
        if (sharePreferenceUtils == null) {
            sharePreferenceUtils = new SharePreferenceUtils(context);
        }

        return sharePreferenceUtils;
    }

    public void saveAppList(ArrayList<ApplicationInfo> applicationInfos) {
        // Serialises the whole list and replaces any list saved before.
        this.editor.putString(SharePreferenceConstant.KEY_APPS_LIST,new Gson().toJson(applicationInfos));
        this.editor.commit();
    }

    public ArrayList<ApplicationInfo> getAppList() {
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ApplicationInfo objects rather than generic maps.
        Type type = new TypeToken<ArrayList<ApplicationInfo>>(){}.getType();
        String jsonApps = this.sharedPreferences.getString(SharePreferenceConstant.KEY_APPS_LIST,null);
        // With nothing stored, the empty list created above is returned.
        if (jsonApps != null) {
            apps = new Gson().fromJson(jsonApps, type);
        }
        return apps;
    }

    /**
     * Generic accessors for keys that have no dedicated method.
     */
    public boolean getBoolean(String key, boolean isDefault) {
        return this.sharedPreferences.getBoolean(key, isDefault);
    }

    public void setBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public void setFlashOnOff(boolean flash_on_off) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, flash_on_off);
        this.editor.commit();
    }

    public boolean isFlashOnOff() {
        // Flash alerts, call and message alerts, and all three ringer modes default to enabled, so
        // a fresh install flashes for both calls and messages in any mode.
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, true);
    }

    public boolean isCall() {
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_CALL, true);
    }

    public void setCall(boolean isCall) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_CALL, isCall);
        this.editor.commit();
    }

    public boolean isSMS() {
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SMS, true);
    }

    public void setSMS(boolean isSMS) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_SMS, isSMS);
        this.editor.commit();
    }

    public boolean isNormalMode() {
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, true);
    }

    public void setNormalMode(boolean isNormalMode) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, isNormalMode);
        this.editor.commit();
    }

    public boolean isVibrateMode() {
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, true);
    }

    public void setVibrateMode(boolean isVibrateMode) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, isVibrateMode);
        this.editor.commit();
    }

    public boolean isSilentMode() {
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SILENT_MODE, true);
    }

    public void setSilentMode(boolean isSilentMode) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_SILENT_MODE, isSilentMode);
        this.editor.commit();
    }

    public int getCallOnLength() {
        // Flash on and off lengths for calls and messages each default to 500.
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, 500);
    }

    public void setCallOnLength(int callOnLength) {
        this.editor.putInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, callOnLength);
        this.editor.commit();
    }

    public int getCallOffLength() {
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, 500);
    }

    public void setCallOffLength(int callOffLength) {
        this.editor.putInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, callOffLength);
        this.editor.commit();
    }

    public int getSMSOnLength() {
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500);
    }

    public void setSMSOnLength(int smsOnLength) {
        this.editor.putInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, smsOnLength);
        this.editor.commit();
    }

    public int getSMSOffLength() {
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);
    }

    public void setSMSOffLength(int smsOffLength) {
        this.editor.putInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, smsOffLength);
        this.editor.commit();
    }

    public int getTimes() {
        // The times value defaults to 3; only the message receiver passes it on.
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_TIME, 3);
    }

    public void setTimes(int times) {
        this.editor.putInt(SharePreferenceConstant.KEY_TIME, times);
        this.editor.commit();
    }

    public int getBattery() {
        // The threshold defaults to 0, so under the receivers' strict greater-than check any level
        // above 0% allows a flash.
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);
    }

    public void setBattery(int battery) {
        this.editor.putInt(SharePreferenceConstant.KEY_BATTERY, battery);
        this.editor.commit();
    }

    public boolean isDNDOnOff() {
        // DND is off until set; if it is turned on without times, the default bounds of 0 quiet
        // only 00:00.
        return this.sharedPreferences.getBoolean(SharePreferenceConstant.KEY_DND, false);
    }


    public void setDNDOnOff(boolean isDNDOnOff) {
        this.editor.putBoolean(SharePreferenceConstant.KEY_DND, isDNDOnOff);
        this.editor.commit();
    }

    public int getDNDStartTime() {
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_START, 0);
    }

    /**
     * Start and stop are compared with the receivers' HHMM integers, so 22:30 must be saved as
     * 2230.
     */
    public void setDNDStartTime(int start) {
        this.editor.putInt(SharePreferenceConstant.KEY_DND_START, start);
        this.editor.commit();
    }

    public int getDNDStopTime() {
        return this.sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);
    }

    public void setDNDStopTime(int stop) {
        this.editor.putInt(SharePreferenceConstant.KEY_DND_STOP, stop);
        this.editor.commit();
    }

}
