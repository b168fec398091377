/*
 * Robolectric tests of the app picker, opened the way the settings screen's app row opens it.
 * setUp installs two fake packages, each with a labelled launcher activity. open waits until the
 * list has one row per launchable app, because rows arrive after the activity is set up. The tests
 * read rows through the adapter and tap them by label. They check the count label, the row order
 * and what SharePreferenceUtils stores.
 */
package com.teldaren.flashlight;

import static com.teldaren.flashlight.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaren.flashlight.activities.MainActivity;
import com.teldaren.flashlight.activities.ManageAppActivity;
import com.teldaren.flashlight.datamodel.ApplicationInfo;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";
    private Context app;
    private SharePreferenceUtils prefs;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePreferenceUtils.getInstance(app);
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The labelled activity with a MAIN/LAUNCHER filter is what the query in open matches, and
        // its label is the name the row shows.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Opens the picker as the settings screen's app-alerts row does, and waits for its rows. */
    private ActivityController<ManageAppActivity> open() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlAppSetting).performClick();
        // The row's click only starts an intent; it is taken here and used to build the picker the
        // same way.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ManageAppActivity> picker = Robolectric.buildActivity(ManageAppActivity.class, intent).setup();
        list = picker.get().findViewById(R.id.manage_app_listview);
        // Counted from the package manager rather than fixed at two, since the environment can
        // list other launcher apps; a later test sees three rows.
        int launchable = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).size();
        TestApp.waitFor(() -> list.getAdapter().getCount() == launchable);
        return picker;
    }

    private List<String> names() {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row gets a fresh view with no convertView, so each name comes straight from
            // that row's item.
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_app_name)).getText().toString());
        }
        return names;
    }

    private void tap(String name) {
        int position = names().indexOf(name);
        // The position is passed as both the position and the id of the item click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void tappingRowsSavesTheSelectionAndClearingItStoresNull() throws Exception {
        Activity picker = open().get();
        assertTrue(names().containsAll(Arrays.asList("Alpha", "Beta")));
        tap("Beta");
        tap("Alpha");
        assertEquals("2", text(picker, R.id.tvCount));
        List<ApplicationInfo> saved = prefs.getAppList();
        assertEquals(2, saved.size());
        assertTrue(saved.containsAll(Arrays.asList(new ApplicationInfo(ALPHA), new ApplicationInfo(BETA))));
        tap("Alpha");
        assertEquals(Arrays.asList(new ApplicationInfo(BETA)), prefs.getAppList());
        tap("Beta");
        // With nothing picked, the count label is empty and the apps_list key is removed from the
        // data1 preferences, not stored as an empty list; getAppList still returns an empty list.
        assertEquals("", text(picker, R.id.tvCount));
        assertFalse(app.getSharedPreferences("data1", Context.MODE_PRIVATE).contains("apps_list"));
        assertTrue(prefs.getAppList().isEmpty());
    }

    @Test
    public void savedAppsComeFirstAndUninstalledOnesDropOut() throws Exception {
        // A saved package that is not installed, together with one that is.
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.gone"), new ApplicationInfo(BETA))));
        Activity picker = open().get();
        // The saved app is listed first and counted, and the uninstalled one is dropped from
        // storage when the picker opens.
        assertEquals("Beta", names().get(0));
        assertEquals("1", text(picker, R.id.tvCount));
        assertEquals(Arrays.asList(new ApplicationInfo(BETA)), prefs.getAppList());
    }

    @Test
    public void aTapWhileRowsLoadKeepsTheSavedAppsNotShownYet() throws Exception {
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo(BETA))));
        // Built with create only and stepped by hand, so the test can tap while rows are still
        // loading.
        Activity picker = Robolectric.buildActivity(ManageAppActivity.class).create().get();
        list = picker.findViewById(R.id.manage_app_listview);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one main-looper task at a time until the first rows reach the adapter, sleeping
        // while idle so background work can post more.
        while (list.getAdapter().getCount() == 0) {
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        // At this point only Alpha has arrived; the saved Beta row is not shown yet.
        assertEquals(Arrays.asList("Alpha"), names());
        tap("Alpha");
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Alpha", "Beta"), names().subList(0, 2));
        assertEquals("2", text(picker, R.id.tvCount));
        // Storage keeps Beta, saved before the tap, ahead of the newly picked Alpha.
        assertEquals(Arrays.asList(new ApplicationInfo(BETA), new ApplicationInfo(ALPHA)), prefs.getAppList());
    }

    @Test
    public void statusRowFollowsTheListenerAndOpensItsSettings() throws Exception {
        ActivityController<ManageAppActivity> controller = open();
        Activity picker = controller.get();
        assertEquals("OFF", text(picker, R.id.manage_app_active_text_status));
        assertEquals(picker.getString(R.string.tab_to_turn_on), text(picker, R.id.manage_app_active_text_title));
        // The status row is read again on resume, so pausing and resuming after the flag is set
        // shows ON.
        NotificationService.isActive = true;
        controller.pause().resume();
        assertEquals("ON", text(picker, R.id.manage_app_active_text_status));
        assertEquals(picker.getString(R.string.tab_to_turn_off), text(picker, R.id.manage_app_active_text_title));

        picker.findViewById(R.id.manage_app_active_container).performClick();
        // Tapping the status row opens the system notification-listener settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(picker).getNextStartedActivity().getAction());
        picker.findViewById(R.id.manage_app_title_container_up).performClick();
        assertTrue(picker.isFinishing());
    }
}
