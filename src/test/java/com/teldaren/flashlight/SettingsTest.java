/*
 * Robolectric tests of the settings screen and its dialogs, run with native graphics so that text
 * layout has real widths. Each test stores values through SharePreferenceUtils, then builds
 * MainActivity with open. It then works the screen's switches, rows and dialogs, and checks both
 * the views and the stored values. Dialogs are reached by clicking their row and taking the latest
 * dialog Robolectric recorded. The call and SMS test buttons drive the torch through TorchShadow
 * and SleepShadow.
 */
package com.teldaren.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Layout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.teldaren.flashlight.activities.MainActivity;
import com.teldaren.flashlight.dialog.BatterySettingDialog;
import com.teldaren.flashlight.dialog.CallSettingDialog;
import com.teldaren.flashlight.dialog.SmsSettingDialog;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TorchShadow.class, SleepShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private SharePreferenceUtils prefs;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        prefs = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    // Kept out of setUp so each test can store values before the screen reads them.
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Switch switchOf(int id) {
        return (Switch) main.findViewById(id);
    }

    private boolean clickable(int id) {
        return main.findViewById(id).isClickable();
    }

    private int color(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    private Dialog clickRow(int id) {
        main.findViewById(id).performClick();
        // Returns the most recently shown dialog: the one this click opened, or an earlier one if
        // the click opened nothing new.
        return ShadowDialog.getLatestDialog();
    }

    private String label(int id) {
        return StartTest.text(main, id);
    }

    private static void setBar(Dialog dialog, int id, int progress) {
        ((SeekBar) dialog.findViewById(id)).setProgress(progress);
    }

    private static int bar(Dialog dialog, int id) {
        return ((SeekBar) dialog.findViewById(id)).getProgress();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Each button of the shown dialog lays out on one line, at least as wide as its word. */
    private static void assertButtonsWhole(Dialog dialog, int... ids) {
        // Runs pending layout passes, so each button has a measured width and a text layout.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            TextView button = dialog.findViewById(id);
            Layout layout = button.getLayout();
            assertEquals(1, layout.getLineCount());
            // The width the text needs on one line in the button's paint; the button must fit this
            // plus its padding, so the word is neither cut nor wrapped.
            float word = Layout.getDesiredWidth(layout.getText(), button.getPaint());
            assertTrue(button.getWidth() >= word + button.getTotalPaddingLeft() + button.getTotalPaddingRight());
        }
    }

    @Test
    public void screenShowsStoredValuesAndMasterSwitchGreysEveryRow() {
        prefs.setCall(false);
        prefs.setVibrateMode(false);
        prefs.setBattery(35);
        prefs.setDNDOnOff(true);
        prefs.setDNDStartTime(2230);
        prefs.setDNDStopTime(705);
        open();
        // Stored values show as given; the quiet-hours times 2230 and 705 are HHMM numbers, shown
        // as 22:30 and 07:05.
        assertFalse(switchOf(R.id.ivCallOnOff).isChecked());
        assertTrue(switchOf(R.id.ivSMSOnOff).isChecked());
        assertFalse(switchOf(R.id.ivVibrateMode).isChecked());
        assertTrue(switchOf(R.id.ivDNDTitle).isChecked());
        assertEquals("35 %", label(R.id.tvBatteryPercent));
        assertEquals("22:30", label(R.id.tvDNDStartTime));
        assertEquals("07:05", label(R.id.tvDNDEndTime));
        int normal = main.getColor(R.color.lollipop_light_text_normal);
        int disabled = main.getColor(R.color.lollipop_light_text_disable);
        // With call alerts off, the call row takes no click and its text is in the disabled
        // colour.
        assertFalse(clickable(R.id.rlCallOnOff));
        assertEquals(disabled, color(R.id.tvCallOnOff));

        // Turning the master switch off stores the flag, changes the title, and disables every row
        // and switch below it.
        switchOf(R.id.ivFlashOnOff).performClick();
        assertFalse(prefs.isFlashOnOff());
        assertEquals(main.getString(R.string.title), label(R.id.tvTitle));
        for (int row : new int[]{R.id.rlCallOnOff, R.id.rlSMSOnOff, R.id.rlNormalMode, R.id.rlVibrateMode,
                R.id.rlSilentMode, R.id.rlAppSetting, R.id.rlBattery, R.id.rlDNDStart, R.id.rlDNDEnd}) {
            assertFalse(clickable(row));
        }
        for (int s : new int[]{R.id.ivCallOnOff, R.id.ivSMSOnOff, R.id.ivNormalMode, R.id.ivVibrateMode,
                R.id.ivSilentMode, R.id.ivAppSetting, R.id.ivDNDTitle}) {
            assertFalse(switchOf(s).isEnabled());
        }
        assertEquals(disabled, color(R.id.tvSMSOnOff));
        assertEquals(disabled, color(R.id.tvBattery));

        switchOf(R.id.ivFlashOnOff).performClick();
        assertTrue(prefs.isFlashOnOff());
        assertEquals(main.getString(R.string.title_off), label(R.id.tvTitle));
        // Turning it back on restores each row by its own flag: the call row stays unclickable
        // because call alerts are still off, while its switch is enabled again so they can be
        // turned on.
        assertFalse(clickable(R.id.rlCallOnOff));
        assertTrue(clickable(R.id.rlSMSOnOff));
        assertTrue(clickable(R.id.rlDNDStart));
        assertTrue(switchOf(R.id.ivCallOnOff).isEnabled());
        assertEquals(normal, color(R.id.tvSMSOnOff));
        assertEquals(normal, color(R.id.tvBattery));
    }

    @Test
    public void callAndSmsSwitchesStoreTheirFlagAndSetTheirRow() {
        open();
        int title = main.getColor(R.color.lollipop_seekbar_text_title);
        int disabled = main.getColor(R.color.lollipop_light_text_disable);
        // Each entry holds one alert kind's switch, its row, and the row's second text line.
        int[][] rows = {{R.id.ivCallOnOff, R.id.rlCallOnOff, R.id.tvCallOnOff_2nd},
                {R.id.ivSMSOnOff, R.id.rlSMSOnOff, R.id.tvSMSOnOff_2nd}};
        for (int[] row : rows) {
            switchOf(row[0]).performClick();
            assertFalse(clickable(row[1]));
            assertEquals(disabled, color(row[2]));
        }
        assertFalse(prefs.isCall());
        assertFalse(prefs.isSMS());
        for (int[] row : rows) {
            switchOf(row[0]).performClick();
            assertTrue(clickable(row[1]));
            assertEquals(title, color(row[2]));
        }
        assertTrue(prefs.isCall());
        assertTrue(prefs.isSMS());
    }

    @Test
    public void ringerModeRowTapFlipsItsSwitchAndStoresIt() {
        open();
        // Tapping a ringer-mode row flips its switch and stores the value, as the switch itself
        // would.
        main.findViewById(R.id.rlNormalMode).performClick();
        main.findViewById(R.id.rlVibrateMode).performClick();
        main.findViewById(R.id.rlSilentMode).performClick();
        assertFalse(switchOf(R.id.ivNormalMode).isChecked());
        assertFalse(prefs.isNormalMode());
        assertFalse(prefs.isVibrateMode());
        assertFalse(prefs.isSilentMode());
        main.findViewById(R.id.rlVibrateMode).performClick();
        assertTrue(switchOf(R.id.ivVibrateMode).isChecked());
        assertTrue(prefs.isVibrateMode());
        // Each mode has its own flag, so the second vibrate tap leaves normal as it was.
        assertFalse(prefs.isNormalMode());
    }

    @Test
    public void callDialogStoresOnOkKeepsOnCancelAndTestsTheTorch() throws Exception {
        prefs.setCallOnLength(200);
        prefs.setCallOffLength(300);
        open();
        Dialog dialog = clickRow(R.id.rlCallOnOff);
        assertTrue(dialog instanceof CallSettingDialog);
        // Clicking the row again returns the dialog already shown instead of opening a second one.
        assertEquals(dialog, clickRow(R.id.rlCallOnOff));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertButtonsWhole(dialog, R.id.call_setting_bt_test, R.id.call_setting_bt_cancel, R.id.call_setting_bt_ok);
        // Bar position p stands for 50 + 50 × p ms: the stored 200 and 300 show as 3 and 5, and
        // position 9 reads as 500 ms.
        assertEquals(3, bar(dialog, R.id.call_setting_onlength_seekbar));
        assertEquals(5, bar(dialog, R.id.call_setting_offlength_seekbar));
        setBar(dialog, R.id.call_setting_onlength_seekbar, 9);
        assertEquals("500 ms", text(dialog, R.id.call_setting_onlength_count));
        // Cancel closes the dialog and leaves the stored on length at 200.
        dialog.findViewById(R.id.call_setting_bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(200, prefs.getCallOnLength());

        dialog = clickRow(R.id.rlCallOnOff);
        setBar(dialog, R.id.call_setting_onlength_seekbar, 9);
        dialog.findViewById(R.id.call_setting_bt_ok).performClick();
        // OK stores the new on length, and the untouched off bar still yields 300.
        assertEquals(500, prefs.getCallOnLength());
        assertEquals(300, prefs.getCallOffLength());

        dialog = clickRow(R.id.rlCallOnOff);
        TextView test = dialog.findViewById(R.id.call_setting_bt_test);
        test.performClick();
        // While the test flash runs, the button offers to stop it, and it offers to start again
        // once stopped.
        assertEquals(main.getString(R.string.test_off), test.getText().toString());
        TestApp.blinksOn(1);
        test.performClick();
        assertEquals(main.getString(R.string.test_on), test.getText().toString());
        // Started again while the stopped run still sleeps with the torch on: that run turns it
        // off and releases the camera before the new one opens it.
        test.performClick();
        TestApp.blinksOn(2);
        test.performClick();
        TestApp.waitFor(TorchShadow::ended);
        List<String> modes = new ArrayList<>(TorchShadow.modes);
        // Counts one release per run and checks every release in the whole record against the mode
        // set just before it.
        assertEquals(2, Collections.frequency(modes, TorchShadow.RELEASED));
        for (int i = 1; i < modes.size(); i++) {
            if (modes.get(i).equals(TorchShadow.RELEASED)) {
                assertEquals(Camera.Parameters.FLASH_MODE_OFF, modes.get(i - 1));
            }
        }

        TorchShadow.modes.clear();
        test.performClick();
        TestApp.blinksOn(1);
        // Dismissing the dialog while a test flash runs also ends the torch.
        dialog.dismiss();
        TestApp.waitFor(TorchShadow::ended);
    }

    @Test
    public void smsDialogStoresTheBlinkCountAndItsTestBlinksThatManyTimes() throws Exception {
        prefs.setTimes(4);
        open();
        Dialog dialog = clickRow(R.id.rlSMSOnOff);
        assertTrue(dialog instanceof SmsSettingDialog);
        assertButtonsWhole(dialog, R.id.sms_setting_bt_test, R.id.sms_setting_bt_cancel, R.id.sms_setting_bt_ok);
        // The times bar stands for position + 1 blinks, so the stored 4 shows as 3; the on length
        // of 500 shows as 9, in the same 50 ms steps as the call dialog.
        assertEquals(3, bar(dialog, R.id.sms_setting_times_seekbar));
        assertEquals(9, bar(dialog, R.id.sms_setting_onlength_seekbar));
        setBar(dialog, R.id.sms_setting_times_seekbar, 1);
        assertEquals("2 time(s)", text(dialog, R.id.sms_setting_times_count));
        setBar(dialog, R.id.sms_setting_offlength_seekbar, 1);
        assertEquals("100 ms", text(dialog, R.id.sms_setting_offlength_count));

        // The test blinks the count shown on the bar, two, even though that count is not stored
        // yet.
        dialog.findViewById(R.id.sms_setting_bt_test).performClick();
        TestApp.waitForBlinks(2);
        dialog.findViewById(R.id.sms_setting_bt_cancel).performClick();
        // Cancel keeps the stored 4 and 500 despite the moved bars and the test run.
        assertEquals(4, prefs.getTimes());
        assertEquals(500, prefs.getSMSOffLength());

        dialog = clickRow(R.id.rlSMSOnOff);
        setBar(dialog, R.id.sms_setting_times_seekbar, 1);
        setBar(dialog, R.id.sms_setting_offlength_seekbar, 1);
        dialog.findViewById(R.id.sms_setting_bt_ok).performClick();
        assertEquals(2, prefs.getTimes());
        assertEquals(100, prefs.getSMSOffLength());
        assertEquals(500, prefs.getSMSOnLength());
    }

    @Test
    public void batteryDialogStoresTheThresholdInFivePercentSteps() {
        prefs.setBattery(20);
        open();
        Dialog dialog = clickRow(R.id.rlBattery);
        assertTrue(dialog instanceof BatterySettingDialog);
        assertButtonsWhole(dialog, R.id.battery_setting_bt_cancel, R.id.battery_setting_bt_ok);
        // The bar moves in steps of 5 %: the stored 20 shows as position 4, and position 16 reads
        // as 80 %.
        assertEquals(4, bar(dialog, R.id.battery_setting_onlength_seekbar));
        setBar(dialog, R.id.battery_setting_onlength_seekbar, 16);
        assertEquals("80 %", text(dialog, R.id.battery_setting_onlength_count));
        dialog.findViewById(R.id.battery_setting_bt_cancel).performClick();
        assertEquals(20, prefs.getBattery());
        // Cancel leaves the screen label at 20 as well as the stored value.
        assertEquals("20 %", label(R.id.tvBatteryPercent));

        dialog = clickRow(R.id.rlBattery);
        setBar(dialog, R.id.battery_setting_onlength_seekbar, 16);
        dialog.findViewById(R.id.battery_setting_bt_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK closes the dialog, stores 80 and updates the screen label at once.
        assertEquals(80, prefs.getBattery());
        assertEquals("80 %", label(R.id.tvBatteryPercent));
    }

    @Test
    public void quietHoursRowsOpenTwentyFourHourPickersAndStoreHhmm() {
        prefs.setDNDStartTime(615);
        open();
        // The quiet-hours rows take clicks only while the quiet-hours switch is on.
        assertFalse(clickable(R.id.rlDNDStart));
        switchOf(R.id.ivDNDTitle).performClick();
        assertTrue(prefs.isDNDOnOff());
        assertTrue(clickable(R.id.rlDNDStart));
        assertTrue(clickable(R.id.rlDNDEnd));

        TimePickerDialog picker = (TimePickerDialog) clickRow(R.id.rlDNDStart);
        org.robolectric.shadows.ShadowTimePickerDialog shadow = org.robolectric.Shadows.shadowOf(picker);
        // The stored 615 opens the picker at hour 6, minute 15, in 24-hour view.
        assertEquals(6, shadow.getHourOfDay());
        assertEquals(15, shadow.getMinute());
        assertTrue(shadow.getIs24HourView());
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen 22:30 is stored as 22 × 100 + 30 = 2230.
        assertEquals(2230, prefs.getDNDStartTime());
        assertEquals("22:30", label(R.id.tvDNDStartTime));

        picker = (TimePickerDialog) clickRow(R.id.rlDNDEnd);
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 7:05 is stored as 705, and the label pads the hour to two digits.
        assertEquals(705, prefs.getDNDStopTime());
        assertEquals("07:05", label(R.id.tvDNDEndTime));
    }

    @Test
    public void freshInstallStoresDefaultLengthsAndAnEmptyAppList() {
        // No test writes these values first, so they are what a fresh store returns: 500 ms for
        // each length, 3 SMS blinks and an empty app list.
        assertEquals(500, prefs.getCallOnLength());
        assertEquals(500, prefs.getCallOffLength());
        assertEquals(500, prefs.getSMSOnLength());
        assertEquals(500, prefs.getSMSOffLength());
        assertEquals(3, prefs.getTimes());
        assertTrue(prefs.getAppList().isEmpty());
    }
}
