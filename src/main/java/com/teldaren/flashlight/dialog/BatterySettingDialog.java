/*
 * Lets the user pick a battery percentage in steps of five on a seek bar, and saves it through
 * MainActivity's preference helper. The constructor builds the window, loads the stored value into
 * the seek bar and label, and wires both listeners. The seek bar listener only refreshes the
 * label. OK writes the value back and passes the new text to MainActivity.updateBattery, so
 * nothing is saved unless OK is pressed.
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

public class BatterySettingDialog extends Dialog {
    private MainActivity mainActivity;
    private TextView tvBatteryPercent;
    private SeekBar sbBattery;

    @SuppressLint("SetTextI18n")
    public BatterySettingDialog(MainActivity context, int themeResId) {
        super(context, themeResId);
        mainActivity = context;
        // The feature must be requested before setContentView or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_battery_setting);
        tvBatteryPercent = findViewById(R.id.battery_setting_onlength_count);
        TextView tvBtOK = findViewById(R.id.battery_setting_bt_ok);
        TextView tvBtCancel = findViewById(R.id.battery_setting_bt_cancel);
        sbBattery = findViewById(R.id.battery_setting_onlength_seekbar);
        sbBattery.setOnSeekBarChangeListener(seekBarChangeListener);
        tvBtOK.setOnClickListener(onClickListener);
        tvBtCancel.setOnClickListener(onClickListener);
        // Progress is the percentage divided by five, so a stored 35 gives progress 7. A stored 37
        // also gives 7 and would be saved back as 35.
        sbBattery.setProgress(context.getSharePreferenceUtils().getBattery() / 5);
        // The label is set after setProgress because setProgress fires onProgressChanged, which
        // would otherwise leave the rounded value in the label.
        tvBatteryPercent.setText(mainActivity.getSharePreferenceUtils().getBattery() + " %");
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            switch (seekBar.getId()) {
                case R.id.battery_setting_onlength_seekbar:
                    tvBatteryPercent.setText((i * 5) + " %");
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
        switch (view.getId()) {
            case R.id.battery_setting_bt_ok:
                // Progress 7 is saved as 35 and shown as "35 %".
                mainActivity.getSharePreferenceUtils().setBattery(sbBattery.getProgress() * 5);
                mainActivity.updateBattery(sbBattery.getProgress() * 5 + " %");
                dismiss();
                // falls through
            case R.id.battery_setting_bt_cancel:
                dismiss();
                break;
            default:
                break;
        }
    };
}
