/*
 * A settings screen that loads saved values from SharePreferenceUtils into switches, rows and
 * labels, and writes each change back through the same object. A master switch (ivFlashOnOff)
 * gates the rest of the screen through flash(), which sets switch enablement, row clickability and
 * label colours. The call, SMS and do-not-disturb switches further gate their own rows. Row taps
 * open one settings dialog at a time, open time pickers that store do-not-disturb times as
 * hour*100+minute, or start ManageAppActivity. onCreate must set the preference object before
 * initView reads it, and the lifecycle callbacks resume, pause and destroy the banner and native
 * ads created after the views.
 */
package com.teldaren.flashlight.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldaren.flashlight.NotificationService;
import com.teldaren.flashlight.R;
import com.teldaren.flashlight.dialog.BatterySettingDialog;
import com.teldaren.flashlight.dialog.CallSettingDialog;
import com.teldaren.flashlight.dialog.SmsSettingDialog;
import com.teldaren.flashlight.utils.SharePreferenceUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Container from the layout that holds the banner; admod() hides it when the banner fails to
     * load, so no empty space stays on screen.
     */
    FrameLayout mAdView;
    private RelativeLayout relativeCallOnOff;
    private RelativeLayout relativeSmsOnOff;
    private RelativeLayout relativeNormal;
    private RelativeLayout relativeVibrate;
    private RelativeLayout relativeSilent;
    private RelativeLayout relativeAppSetting;
    private RelativeLayout relativeBattery;
    private RelativeLayout relativeDNDStart;
    private RelativeLayout relativeDNDEnd;
    private TextView tvCallOnOff;
    private TextView tvCallOnOff_2nd;
    private TextView tvSmsOnOff;
    private TextView tvSmsOnOff_2nd;
    private TextView tvNormalMode;
    private TextView tvVibrateMode;
    private TextView tvSilentMode;
    private TextView tvAppSetting;
    private TextView tvBattery;
    private TextView tvBatteryPercent;
    private TextView tvDNDStart;
    private TextView tvDNDEnd;
    private TextView tvDNDStartTime;
    private TextView tvDNDEndTime;
    /**
     * Banner created in admod() and added to mAdView; onResume, onPause and onDestroy forward to
     * it.
     */
    AdView adView;
    /**
     * Native ad loaded by fanNative(); onDestroy destroys it.
     */
    private NativeAd nativeAd;
    private SwitchCompat ivDNDTitle;
    private SwitchCompat ivCallOnOff;
    private SwitchCompat ivSMSOnOff;
    private SwitchCompat ivNormalMode;
    private SwitchCompat ivVibrateMode;
    private SwitchCompat ivSilentMode;
    private SwitchCompat ivAppSetting;
    /**
     * The settings dialog shown most recently, if any. The call, SMS and battery rows check it so
     * that a second tap cannot stack another dialog while one is still showing.
     */
    private Dialog dialog;
    private SharePreferenceUtils sharePreferenceUtils;
    /**
     * Shared click handler for every row and for ivAppSetting; it picks its action by the clicked
     * view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlCallOnOff:
                    // A dialog is already open, so the tap is ignored.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    dialog = new CallSettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.rlSMSOnOff:
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    dialog = new SmsSettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.rlNormalMode:
                    // Tapping the row flips its switch. setChecked then fires
                    // onCheckedChangeListener, which saves the new value, so the row and the
                    // switch take the same save path.
                    if (ivNormalMode.isChecked()) {
                        ivNormalMode.setChecked(false);
                    } else {
                        ivNormalMode.setChecked(true);
                    }
                    break;
                case R.id.rlVibrateMode:
                    if (ivVibrateMode.isChecked()) {
                        ivVibrateMode.setChecked(false);
                    } else {
                        ivVibrateMode.setChecked(true);
                    }
                    break;
                case R.id.rlSilentMode:
                    if (ivSilentMode.isChecked()) {
                        ivSilentMode.setChecked(false);
                    } else {
                        ivSilentMode.setChecked(true);
                    }
                    break;
                case R.id.rlAppSetting:
                // The row and the switch both open the app-management screen. The switch's checked
                // state is not set here; onResume sets it from NotificationService.isActive.
                case R.id.ivAppSetting:


                    startActivity(new Intent(MainActivity.this, ManageAppActivity.class));


                    break;
                case R.id.rlBattery:
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    dialog = new BatterySettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.rlDNDStart:
                    // Do-not-disturb times are stored as one int, hour*100+minute. A stored 2230
                    // opens the picker at hour 2230/100 = 22 and minute 2230%100 = 30, in 24-hour
                    // mode.
                    int dndStartTime = sharePreferenceUtils.getDNDStartTime();
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @SuppressLint({"DefaultLocale", "SetTextI18n"})
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            // Saves the picked time in the same encoding and shows it zero-padded.
                            // For example, 7:05 is stored as 705 and shown as "07:05".
                            sharePreferenceUtils.setDNDStartTime(selectedHour * 100 + selectedMinute);
                            tvDNDStartTime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                        }
                    }, dndStartTime / 100, dndStartTime % 100, true);//Yes 24 hour time
                    mTimePicker.setTitle(getString(R.string.start_time));
                    mTimePicker.show();
                    break;
                case R.id.rlDNDEnd:
                    // The local variable is reused here, but it now holds the saved end time,
                    // decoded the same way as the start time.
                    dndStartTime = sharePreferenceUtils.getDNDStopTime();
                    mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            sharePreferenceUtils.setDNDStopTime(selectedHour * 100 + selectedMinute);
                            tvDNDEndTime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                        }
                    }, dndStartTime / 100, dndStartTime % 100, true);//Yes 24 hour time
                    mTimePicker.setTitle(getString(R.string.end_time));
                    mTimePicker.show();
                    break;
            }
        }
    };
    /**
     * Shared checked-change handler. It runs on user toggles and also on programmatic setChecked
     * calls from initView and from row taps, so each branch both saves the value and updates the
     * linked UI.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.ivDNDTitle:
                    // Turning do-not-disturb on makes its start and end rows tappable and gives
                    // their labels the normal colour. Turning it off saves false, disables the
                    // rows and greys the labels.
                    if (b) {
                        sharePreferenceUtils.setDNDOnOff(true);
                        relativeDNDStart.setClickable(true);
                        relativeDNDEnd.setClickable(true);
                        tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));

                    } else {
                        sharePreferenceUtils.setDNDOnOff(false);
                        relativeDNDStart.setClickable(false);
                        relativeDNDEnd.setClickable(false);
                        tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
                case R.id.ivCallOnOff:
                    // The call switch decides whether its settings row can be tapped. When
                    // enabled, the secondary line uses the seekbar title colour instead of the
                    // normal text colour.
                    if (b) {
                        sharePreferenceUtils.setCall(true);
                        relativeCallOnOff.setClickable(true);
                        tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                    } else {
                        sharePreferenceUtils.setCall(false);
                        relativeCallOnOff.setClickable(false);
                        tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
                case R.id.ivSMSOnOff:
                    if (b) {
                        sharePreferenceUtils.setSMS(true);
                        relativeSmsOnOff.setClickable(true);
                        tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                    } else {
                        sharePreferenceUtils.setSMS(false);
                        relativeSmsOnOff.setClickable(false);
                        tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
                case R.id.ivFlashOnOff:
                    // Master switch: saves the state, runs flash() to enable or disable every
                    // other control, and changes the title text to match.
                    if (b) {
                        sharePreferenceUtils.setFlashOnOff(true);
                        flash(true);
                        // `title` is assigned in initView before any listener is attached, so it
                        // is set by the time this branch runs.
                        title.setText(getString(R.string.title_off));
                    } else {
                        sharePreferenceUtils.setFlashOnOff(false);
                        flash(false);
                        title.setText(getString(R.string.title));
                    }
                    break;
                case R.id.ivNormalMode:
                    // The three mode switches only save their value; they change no other UI.
                    if (b) {
                        sharePreferenceUtils.setNormalMode(true);
                    } else {
                        sharePreferenceUtils.setNormalMode(false);
                    }
                    break;
                case R.id.ivVibrateMode:
                    if (b) {
                        sharePreferenceUtils.setVibrateMode(true);
                    } else {
                        sharePreferenceUtils.setVibrateMode(false);
                    }
                    break;
                case R.id.ivSilentMode:
                    if (b) {
                        sharePreferenceUtils.setSilentMode(true);
                    } else {
                        sharePreferenceUtils.setSilentMode(false);
                    }
                    break;
            }
        }
    };
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        setContentView(R.layout.activity_setting);
        initView();
        admod();
        fanNative(this);
    }

    /**
     * Builds the banner in code. Its size and unit id are set before loadAd, and the finished view
     * is added to the mAdView container.
     */
    private void admod() {

        mAdView = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_inapp));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // If the banner fails, the whole container is hidden rather than leaving empty
                // space.
                mAdView.setVisibility(View.GONE);
            }
        });
        mAdView.addView(adView);
    }

    private void fanNative(final Context context) {
        // The container is made visible before the load starts and is hidden again on error.
        final LinearLayout nativeAdContainer = findViewById(R.id.native_fb);
        nativeAdContainer.setVisibility(View.VISIBLE);
        nativeAd = new NativeAd(context, context.getString(R.string.fb_inapp));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAdContainer.setVisibility(View.GONE);
                Log.e("aaaaaa", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // On success the ad is drawn into a prebuilt 120-height template and appended to
                // the container.
                View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_120, null);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Public so that other code holding this activity can refresh the battery label. The caller
     * passes the full display text.
     */
    public void updateBattery(String percent) {
        tvBatteryPercent.setText(percent);
    }

    /**
     * Returns the stored instance, or fetches one from SharePreferenceUtils.getInstance when the
     * field is still null, for example before onCreate has set it.
     */
    public SharePreferenceUtils getSharePreferenceUtils() {
        return (sharePreferenceUtils != null) ? sharePreferenceUtils : SharePreferenceUtils.getInstance(this);
    }

    @SuppressLint("SetTextI18n")
    public void initView() {
        title = findViewById(R.id.tvTitle);
        relativeCallOnOff = findViewById(R.id.rlCallOnOff);
        relativeSmsOnOff = findViewById(R.id.rlSMSOnOff);
        relativeNormal = findViewById(R.id.rlNormalMode);
        relativeVibrate = findViewById(R.id.rlVibrateMode);
        relativeSilent = findViewById(R.id.rlSilentMode);
        relativeAppSetting = findViewById(R.id.rlAppSetting);
        relativeBattery = findViewById(R.id.rlBattery);
        relativeDNDStart = findViewById(R.id.rlDNDStart);
        relativeDNDEnd = findViewById(R.id.rlDNDEnd);
        tvCallOnOff = findViewById(R.id.tvCallOnOff);
        tvCallOnOff_2nd = findViewById(R.id.tvCallOnOff_2nd);
        tvSmsOnOff = findViewById(R.id.tvSMSOnOff);
        tvSmsOnOff_2nd = findViewById(R.id.tvSMSOnOff_2nd);
        tvNormalMode = findViewById(R.id.tvNormalMode);
        tvVibrateMode = findViewById(R.id.tvVibrateMode);
        tvSilentMode = findViewById(R.id.tvSilentMode);
        tvAppSetting = findViewById(R.id.tvAppSetting);
        tvBattery = findViewById(R.id.tvBattery);
        tvBatteryPercent = findViewById(R.id.tvBatteryPercent);
        tvDNDStart = findViewById(R.id.tvDNDStart);
        tvDNDEnd = findViewById(R.id.tvDNDEnd);
        tvDNDStartTime = findViewById(R.id.tvDNDStartTime);
        tvDNDEndTime = findViewById(R.id.tvDNDEndTime);


        SwitchCompat ivFlashOnOff = findViewById(R.id.ivFlashOnOff);
        ivCallOnOff = findViewById(R.id.ivCallOnOff);
        ivSMSOnOff = findViewById(R.id.ivSMSOnOff);
        ivNormalMode = findViewById(R.id.ivNormalMode);
        ivVibrateMode = findViewById(R.id.ivVibrateMode);
        ivSilentMode = findViewById(R.id.ivSilentMode);
        ivAppSetting = findViewById(R.id.ivAppSetting);
        ivDNDTitle = findViewById(R.id.ivDNDTitle);


        relativeCallOnOff.setOnClickListener(onClickListener);
        relativeSmsOnOff.setOnClickListener(onClickListener);
        relativeNormal.setOnClickListener(onClickListener);
        relativeVibrate.setOnClickListener(onClickListener);
        relativeSilent.setOnClickListener(onClickListener);
        relativeAppSetting.setOnClickListener(onClickListener);
        relativeBattery.setOnClickListener(onClickListener);
        relativeDNDStart.setOnClickListener(onClickListener);
        relativeDNDEnd.setOnClickListener(onClickListener);
        ivAppSetting.setOnClickListener(onClickListener);


        sharePreferenceUtils.getCallOnLength();
        sharePreferenceUtils.getCallOffLength();
        sharePreferenceUtils.getSMSOnLength();
        sharePreferenceUtils.getSMSOffLength();
        sharePreferenceUtils.getTimes();
        // The saved battery value is shown as the number followed by " %".
        tvBatteryPercent.setText(String.valueOf(sharePreferenceUtils.getBattery()) + " %");

        // Decodes the saved start time. A stored 915 gives hour 9 and minute 15, shown as "09:15".
        int dndStartTime = sharePreferenceUtils.getDNDStartTime();
        int hout = dndStartTime / 100;
        int min = dndStartTime % 100;
        tvDNDStartTime.setText(String.format("%02d", hout) + ":" + String.format("%02d", min));

        // The end time is decoded into the same locals.
        dndStartTime = sharePreferenceUtils.getDNDStopTime();
        hout = dndStartTime / 100;
        min = dndStartTime % 100;
        tvDNDEndTime.setText(String.format("%02d", hout) + ":" + String.format("%02d", min));

        // ivAppSetting gets no checked-change listener; its checked state only mirrors
        // NotificationService.isActive in onResume.
        ivFlashOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivCallOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSMSOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivNormalMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivVibrateMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSilentMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivDNDTitle.setOnCheckedChangeListener(onCheckedChangeListener);

        // CompoundButton calls its listener only when the state actually changes. A switch
        // restored to unchecked from its initial unchecked state therefore runs no branch, and its
        // row and colours are set only by the later flash() call.
        ivFlashOnOff.setChecked(sharePreferenceUtils.isFlashOnOff());
        ivCallOnOff.setChecked(sharePreferenceUtils.isCall());
        ivSMSOnOff.setChecked(sharePreferenceUtils.isSMS());
        ivNormalMode.setChecked(sharePreferenceUtils.isNormalMode());
        ivVibrateMode.setChecked(sharePreferenceUtils.isVibrateMode());
        ivSilentMode.setChecked(sharePreferenceUtils.isSilentMode());
        ivDNDTitle.setChecked(sharePreferenceUtils.isDNDOnOff());


        // Needed because later restores can undo the master gate. For example, with the master off
        // and calls on, the master branch disables the call row, but restoring ivCallOnOff to
        // checked makes it tappable again. This call disables it once more.
        flash(sharePreferenceUtils.isFlashOnOff());
    }

    /**
     * Applies the master switch in two passes. First every switch is enabled or disabled and every
     * row made tappable or not. Then, when the master is on, the call, SMS and do-not-disturb rows
     * are narrowed to their own saved flags. Label colours are then derived from the result.
     */
    private void flash(boolean isChecked) {
        ivCallOnOff.setEnabled(isChecked);
        ivSMSOnOff.setEnabled(isChecked);
        ivNormalMode.setEnabled(isChecked);
        ivVibrateMode.setEnabled(isChecked);
        ivSilentMode.setEnabled(isChecked);
        ivAppSetting.setEnabled(isChecked);
        ivDNDTitle.setEnabled(isChecked);


        // The battery, mode and app-setting rows follow the master switch alone.
        relativeCallOnOff.setClickable(isChecked);
        relativeSmsOnOff.setClickable(isChecked);
        relativeNormal.setClickable(isChecked);
        relativeVibrate.setClickable(isChecked);
        relativeSilent.setClickable(isChecked);
        relativeAppSetting.setClickable(isChecked);
        relativeBattery.setClickable(isChecked);
        relativeDNDStart.setClickable(isChecked);
        relativeDNDEnd.setClickable(isChecked);
        if (isChecked) {
            // These rows read the saved flags rather than the switches, so the result holds even
            // while switch restores are still running in initView.
            relativeCallOnOff.setClickable(sharePreferenceUtils.isCall());
            relativeSmsOnOff.setClickable(sharePreferenceUtils.isSMS());
            relativeDNDStart.setClickable(sharePreferenceUtils.isDNDOnOff());
            relativeDNDEnd.setClickable(sharePreferenceUtils.isDNDOnOff());
        }

        // Resolved once and reused for every label below.
        int color_normal = ContextCompat.getColor(this, R.color.lollipop_light_text_normal);
        int color_disable = ContextCompat.getColor(this, R.color.lollipop_light_text_disable);

        // Base colours for labels that depend only on the master switch.
        if (isChecked) {
            tvNormalMode.setTextColor(color_normal);
            tvVibrateMode.setTextColor(color_normal);
            tvSilentMode.setTextColor(color_normal);
            tvAppSetting.setTextColor(color_normal);
            tvBattery.setTextColor(color_normal);
            tvDNDStart.setTextColor(color_normal);
            tvDNDEnd.setTextColor(color_normal);


        } else {
            tvNormalMode.setTextColor(color_disable);
            tvVibrateMode.setTextColor(color_disable);
            tvSilentMode.setTextColor(color_disable);
            tvAppSetting.setTextColor(color_disable);
            tvBattery.setTextColor(color_disable);
            tvDNDStart.setTextColor(color_disable);
            tvDNDEnd.setTextColor(color_disable);
        }

        // Call labels follow the row's tappability, which already combines the master switch and
        // the call flag. Master on with calls off gives a row that cannot be tapped and greyed
        // labels.
        if (relativeCallOnOff.isClickable()) {
            tvCallOnOff.setTextColor(color_normal);
            tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_text_title));
        } else {
            tvCallOnOff.setTextColor(color_disable);
            tvCallOnOff_2nd.setTextColor(color_disable);
        }

        if (relativeSmsOnOff.isClickable()) {
            tvSmsOnOff.setTextColor(color_normal);
            tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_text_title));
        } else {
            tvSmsOnOff.setTextColor(color_disable);
            tvSmsOnOff_2nd.setTextColor(color_disable);
        }

        // The do-not-disturb labels are recoloured from their rows' tappability, replacing the
        // master-only colour set above when do-not-disturb itself is off.
        if (relativeDNDStart.isClickable()) {
            tvDNDStart.setTextColor(color_normal);

        } else {
            tvDNDStart.setTextColor(color_disable);
        }

        if (relativeDNDEnd.isClickable()) {
            tvDNDEnd.setTextColor(color_normal);
        } else {
            tvDNDEnd.setTextColor(color_disable);
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes to the front, for example after returning from
        // ManageAppActivity, so the switch reflects the service's current flag.
        if(NotificationService.isActive){
            ivAppSetting.setChecked(true);
        }else{
            ivAppSetting.setChecked(false);
        }
       // Resumes the banner together with the activity.
       if (adView != null){
           adView.resume();
       }
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner after the activity has paused.
        if (adView != null){
            adView.pause();
        }

    }

    @Override
    public void onDestroy() {

     // The banner and the native ad are released before the activity finishes being destroyed.
     if (adView != null){
         adView.destroy();
     }
     if (nativeAd != null){
         nativeAd.destroy();
     }
        super.onDestroy();
    }
}
