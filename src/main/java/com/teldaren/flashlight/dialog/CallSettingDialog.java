/*
 * Edits the on and off durations of the call flash pattern, each on a seek bar in 50 ms steps, and
 * saves them through MainActivity's preference helper when OK is pressed. A Test button toggles a
 * live preview: it creates a FlashManager from the current seek bar values and runs it on a new
 * thread. While the preview runs, seek bar moves push the new durations into it. The cancel and
 * dismiss listeners stop any running preview when the dialog closes.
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

public class CallSettingDialog extends Dialog {
    private TextView tvOnLengthCount, tvOffLengthCount, tvTest;
    private SeekBar sbOnLength, sbOffLength;
    /**
     * This field is non-null only while a test preview is active. The Test button and the seek bar
     * listener both check it.
     */
    private FlashManager flashManager;
    private MainActivity main;

    @SuppressLint("SetTextI18n")
    public CallSettingDialog(MainActivity context, int themeResId) {
        super(context, themeResId);
        main = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_call_setting);
        tvOnLengthCount = findViewById(R.id.call_setting_onlength_count);
        tvOffLengthCount = findViewById(R.id.call_setting_offlength_count);
        TextView tvOK = findViewById(R.id.call_setting_bt_ok);
        TextView tvCancel = findViewById(R.id.call_setting_bt_cancel);
        tvTest = findViewById(R.id.call_setting_bt_test);
        sbOnLength = findViewById(R.id.call_setting_onlength_seekbar);
        sbOffLength = findViewById(R.id.call_setting_offlength_seekbar);
        // The listener fields are already set here, because field initializers run after
        // super(...) returns and before the rest of the constructor body.
        sbOnLength.setOnSeekBarChangeListener(seekBarChangeListener);
        sbOffLength.setOnSeekBarChangeListener(seekBarChangeListener);
        tvOK.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvTest.setOnClickListener(onClickListener);
        // Progress is length / 50 - 1, so 300 ms gives progress 5 and progress 0 stands for 50 ms.
        sbOnLength.setProgress(context.getSharePreferenceUtils().getCallOnLength() / 50 - 1);
        sbOffLength.setProgress(context.getSharePreferenceUtils().getCallOffLength() / 50 - 1);
        // The labels are written after setProgress because setProgress fires onProgressChanged.
        // Otherwise the labels would show the value rounded down to a multiple of 50, for example
        // 320 shown as 300.
        tvOnLengthCount.setText(context.getSharePreferenceUtils().getCallOnLength() + " ms");
        tvOffLengthCount.setText(context.getSharePreferenceUtils().getCallOffLength() + " ms");
        setOnCancelListener(dialog -> {
            if (flashManager != null) {
                flashManager.stop();
            }
        });
        // OK and Cancel both call dismiss, so this listener stops the preview on either button as
        // well as on cancelling.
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
                case R.id.call_setting_onlength_seekbar:
                    if (flashManager != null) {
                        // Progress i maps to (i + 1) * 50 ms, the inverse of the constructor's
                        // mapping: progress 5 gives 300 ms.
                        flashManager.setTime_on(((i + 1) * 50));
                    }
                    tvOnLengthCount.setText(((i + 1) * 50) + " ms");
                    break;
                case R.id.call_setting_offlength_seekbar:
                    if (flashManager != null) {
                        flashManager.setTime_off(((i + 1) * 50));
                    }
                    tvOffLengthCount.setText(((i + 1) * 50) + " ms");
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
            case R.id.call_setting_bt_ok:
                main.getSharePreferenceUtils().setCallOnLength(((sbOnLength.getProgress() + 1) * 50));
                main.getSharePreferenceUtils().setCallOffLength(((sbOffLength.getProgress() + 1) * 50));
                dismiss();
                break;
            case R.id.call_setting_bt_cancel:
                dismiss();
                break;
            case R.id.call_setting_bt_test:
                int onLength, offLength;

                // The first press starts a preview with the current durations. The next press
                // stops it and clears the field, so a later press builds a fresh one.
                if (flashManager == null) {
                    tvTest.setText(main.getResources().getString(R.string.test_off));
                    onLength = ((sbOnLength.getProgress() + 1) * 50);
                    offLength = ((sbOffLength.getProgress() + 1) * 50);
                    // The count argument is 0 here, while the SMS dialog passes its chosen count.
                    flashManager = FlashManager.getInstance(onLength, offLength, 0, false);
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
