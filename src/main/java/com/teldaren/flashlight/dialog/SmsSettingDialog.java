/*
 * Edits the SMS flash pattern: on and off durations in 50 ms steps plus a repeat count, each on
 * its own seek bar. The values are saved through MainActivity's preference helper only when OK is
 * pressed. The seek bar listener keeps the labels current and, while a test preview runs, pushes
 * new durations into the running FlashManager. The Test button toggles that preview, starting a
 * FlashManager on a new thread with the chosen durations and count. The cancel and dismiss
 * listeners stop the preview when the dialog goes away.
 */
package com.teldaren.flashlight.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldaren.flashlight.R;
import com.teldaren.flashlight.activities.MainActivity;
import com.teldaren.flashlight.alert.FlashManager;

public class SmsSettingDialog extends Dialog {
    private TextView tvOnLengthCount, tvOffLengthCount, tvTimesCount, tvTest;
    private SeekBar sbOnLength, sbOffLength, sbTimes;
    /**
     * This field holds the running test preview, or null when there is none. Its null check is the
     * Test button's toggle state.
     */
    private FlashManager flashManager;
    private MainActivity main;

    @SuppressLint("SetTextI18n")
    public SmsSettingDialog(MainActivity context, int themeResId) {
        super(context, themeResId);
        main = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_sms_setting);
        tvOnLengthCount = findViewById(R.id.sms_setting_onlength_count);
        tvOffLengthCount = findViewById(R.id.sms_setting_offlength_count);
        tvTimesCount = findViewById(R.id.sms_setting_times_count);
        TextView tvOK = findViewById(R.id.sms_setting_bt_ok);
        TextView tvCancel = findViewById(R.id.sms_setting_bt_cancel);
        tvTest = findViewById(R.id.sms_setting_bt_test);
        sbOnLength = findViewById(R.id.sms_setting_onlength_seekbar);
        sbOffLength = findViewById(R.id.sms_setting_offlength_seekbar);
        sbTimes = findViewById(R.id.sms_setting_times_seekbar);
        // The listener fields are set here because field initializers run after super(...) and
        // before the rest of the constructor body.
        sbOnLength.setOnSeekBarChangeListener(seekBarChangeListener);
        sbOffLength.setOnSeekBarChangeListener(seekBarChangeListener);
        sbTimes.setOnSeekBarChangeListener(seekBarChangeListener);
        tvOK.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvTest.setOnClickListener(onClickListener);
        // Durations map to progress as length / 50 - 1, so 250 ms gives 4. The count maps as times
        // - 1, so 3 times gives 2. Progress 0 therefore means 50 ms or one time.
        sbOnLength.setProgress(context.getSharePreferenceUtils().getSMSOnLength() / 50 - 1);
        sbOffLength.setProgress(context.getSharePreferenceUtils().getSMSOffLength() / 50 - 1);
        sbTimes.setProgress(context.getSharePreferenceUtils().getTimes() - 1);
        // The labels are written after the progress calls because setProgress fires
        // onProgressChanged, which would overwrite them with rounded values.
        tvOnLengthCount.setText(context.getSharePreferenceUtils().getSMSOnLength() + " ms");
        tvOffLengthCount.setText(context.getSharePreferenceUtils().getSMSOffLength() + " ms");
        tvTimesCount.setText(context.getSharePreferenceUtils().getTimes() + "");
        setOnCancelListener(dialog -> {
            if (flashManager != null) {
                flashManager.stop();
            }
        });
        // OK and Cancel both end in dismiss, so this listener stops the preview on every button
        // close, while the cancel listener covers cancelling.
        setOnDismissListener(dialog -> {
            if (flashManager != null) {
                flashManager.stop();
            }
        });
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            switch (seekBar.getId()) {
                case R.id.sms_setting_onlength_seekbar:
                    if (flashManager != null) {
                        flashManager.setTime_on(((i + 1) * 50));
                    }
                    tvOnLengthCount.setText(((i + 1) * 50) + " ms");
                    break;
                case R.id.sms_setting_offlength_seekbar:
                    if (flashManager != null) {
                        flashManager.setTime_off(((i + 1) * 50));
                    }
                    tvOffLengthCount.setText(((i + 1) * 50) + " ms");
                    break;
                // The count label shows i + 1, so progress 0 reads "1 time(s)". The count is not
                // pushed into a running preview; only the Test button reads it.
                case R.id.sms_setting_times_seekbar:
                    tvTimesCount.setText((i + 1) + " time(s)");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    View.OnClickListener onClickListener = view -> {
        int onLength, offLength, times;
        switch (view.getId()) {
            case R.id.sms_setting_bt_ok:
                main.getSharePreferenceUtils().setSMSOnLength(((sbOnLength.getProgress() + 1) * 50));
                main.getSharePreferenceUtils().setSMSOffLength(((sbOffLength.getProgress() + 1) * 50));
                // Progress 2 is saved as 3 repeats. The durations use the same (progress + 1) * 50
                // as the listener.
                main.getSharePreferenceUtils().setTimes(sbTimes.getProgress() + 1);
                dismiss();
                break;
            case R.id.sms_setting_bt_cancel:
                dismiss();
                break;
            case R.id.sms_setting_bt_test:
                // A press with no preview starts one from the current values. A press during a
                // preview stops it and clears the field, so the next press builds a new one.
                if (flashManager == null) {
                    tvTest.setText(main.getResources().getString(R.string.test_off));
                    onLength = ((sbOnLength.getProgress() + 1) * 50);
                    offLength = ((sbOffLength.getProgress() + 1) * 50);
                    times = sbTimes.getProgress() + 1;
                    flashManager = FlashManager.getInstance(onLength, offLength, times, false);
                    new Thread(flashManager).start();
                } else {
                    tvTest.setText(main.getResources().getString(R.string.test_on));
                    if (flashManager.isRunning()) {
                        flashManager.stop();
                    }
                    flashManager = null;
                }
                break;
            default:
                break;
        }
    };

}
