/*
 * Lists the device's launcher apps and lets the user tick which ones are selected, saving the
 * selection as a JSON list under "apps_list" in the "data1" preferences. A background
 * LoadApplications task first decodes the saved list and drops packages that are no longer
 * installed. It then hands each launcher app to the UI thread, which places selected apps ahead of
 * unselected ones. Each row click toggles that row, rebuilds the saved list and rewrites the
 * preference. The header shows whether NotificationService is active and opens the notification
 * listener settings.
 */
package com.teldaren.flashlight.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaren.flashlight.NotificationService;
import com.teldaren.flashlight.R;
import com.teldaren.flashlight.adapter.ApplicationAdapter;
import com.teldaren.flashlight.datamodel.ApplicationInfo;
import com.teldaren.flashlight.datamodel.ApplicationInfoToShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ManageAppActivity extends AppCompatActivity {

  /**
   * Opened in onCreate before the loader starts, and read by LoadApplications on its background
   * thread.
   */
  private static SharedPreferences sharedPreferences;
  /**
   * One editor made in onCreate and reused: the click handler writes with apply on the UI thread,
   * the loader with commit on its background thread.
   */
  private SharedPreferences.Editor editor;
  private ApplicationAdapter applicationAdapter;
  /**
   * Backing list of the adapter, so rows added here appear once notifyDataSetChanged runs.
   */
  private ArrayList<ApplicationInfoToShow> arrAppListToShow = new ArrayList<>();
  /**
   * In-memory copy of the saved selection; the loader replaces it with the decoded list when a
   * saved list exists.
   */
  private ArrayList<ApplicationInfo> arrAppList = new ArrayList<>();

  private TextView tvCount;
  private TextView tvTitle;
  private TextView tvStatus;

  /**
   * Shared by the two header views, told apart by view id: the up arrow closes the screen, the
   * status container opens the system settings.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.manage_app_title_container_up:
          finish();
          break;
        case R.id.manage_app_active_container:
          openNotificationListenerSettings();
          break;
      }
    }
  };

  @SuppressLint("CommitPrefEdits")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manage_app);
    sharedPreferences = getSharedPreferences("data1", Context.MODE_PRIVATE);
    editor = sharedPreferences.edit();
    findViewById(R.id.manage_app_title_container_up).setOnClickListener(onClickListener);
    findViewById(R.id.manage_app_active_container).setOnClickListener(onClickListener);
    tvCount = findViewById(R.id.tvCount);
    tvTitle = findViewById(R.id.manage_app_active_text_title);
    tvStatus = findViewById(R.id.manage_app_active_text_status);
    ListView lvApp = findViewById(R.id.manage_app_listview);
    applicationAdapter = new ApplicationAdapter(ManageAppActivity.this, 0, arrAppListToShow);
    lvApp.setAdapter(applicationAdapter);
    // Started after the adapter is attached, so each row the task publishes shows up as soon as it
    // arrives.
    new LoadApplications().execute();
    lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        int countSelected = 0;
        // Clicking a selected row unselects it, and clicking an unselected row selects it.
        if (arrAppListToShow.get(position).isSelected()) {
          arrAppListToShow.get(position).setSelected(false);
        } else {
          for (ApplicationInfoToShow applicationInfoToShow : arrAppListToShow) {
            if (applicationInfoToShow.isSelected()) {
              countSelected++;
            }
          }
          arrAppListToShow.get(position).setSelected(true);
        }
        applicationAdapter.notifyDataSetChanged();
        // The saved entries of the shown rows are rebuilt from every selected row, in on-screen
        // order, not the order of clicks. Saved apps whose rows are still loading stay saved.
        for (ApplicationInfoToShow applicationInfoToShow : arrAppListToShow) {
          // Matching relies on ApplicationInfo equality, and each call removes one matching entry.
          arrAppList.remove(applicationInfoToShow.toApplicationInfo());
        }
        for (ApplicationInfoToShow applicationInfoToShow : arrAppListToShow) {
          if (applicationInfoToShow.isSelected()) arrAppList.add(applicationInfoToShow.toApplicationInfo());
        }

        // The badge counts the saved list, so it includes saved apps whose rows have not loaded
        // yet.
        countApp();

        // An empty selection is stored as null, so the loader's null check skips decoding on the
        // next visit.
        if (arrAppList.isEmpty()) {
          editor.putString("apps_list", null);
          editor.apply();
        } else {
          editor.putString("apps_list", new Gson().toJson(arrAppList));
          editor.apply();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    // Checked on every resume, so the label updates after the user comes back from the settings
    // screen opened by the header.
    if (NotificationService.isActive) {
      tvTitle.setText(getString(R.string.tab_to_turn_off));
      tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
      tvStatus.setText("ON");
      tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_on));
    } else {
      tvTitle.setText(getString(R.string.tab_to_turn_on));
      tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
      tvStatus.setText("OFF");
      tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_off));
    }
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    finish();
    super.onBackPressed();
  }

  @SuppressLint("StaticFieldLeak")
  private class LoadApplications extends AsyncTask<Void, ApplicationInfoToShow, Void> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Runs on the worker thread, before any row is published, so arrAppList is settled when
      // onProgressUpdate checks it.
      String jsonAppList = sharedPreferences.getString("apps_list", null);
      if (jsonAppList != null) {
        arrAppList = new Gson().fromJson(jsonAppList, new TypeToken<ArrayList<ApplicationInfo>>() {
        }.getType());
        ArrayList<ApplicationInfo> arrayListTemp = new ArrayList<>();
        arrayListTemp.addAll(arrAppList);
        // Iterates over a copy because removing from arrAppList while iterating it directly would
        // throw ConcurrentModificationException.
        for (ApplicationInfo applicationInfo : arrayListTemp) {
          if (!havePackageName(applicationInfo.getPackageName())) arrAppList.remove(applicationInfo);
        }
        // Writes the pruned list back synchronously, storing null when nothing is left.
        if (arrAppList.isEmpty()) {
          editor.putString("apps_list", null);
          editor.commit();
        } else {
          editor.putString("apps_list", new Gson().toJson(arrAppList));
          editor.commit();
        }
      }
      final PackageManager packageManager = getApplicationContext().getPackageManager();
      final Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);

      // One row per launcher activity, so an app with two launcher activities yields two rows.
      List<ResolveInfo> allApps = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

      arrAppListToShow.clear();
      for (ResolveInfo resolveInfo : allApps) {
        ApplicationInfoToShow applicationInfoToShow = new ApplicationInfoToShow();
        applicationInfoToShow.setName(resolveInfo.loadLabel(packageManager).toString());
        applicationInfoToShow.setIcon(resolveInfo.loadIcon(packageManager));
        applicationInfoToShow.setPackageName(resolveInfo.activityInfo.packageName);
        // Each row goes to onProgressUpdate on the UI thread, which decides where it is placed.
        publishProgress(applicationInfoToShow);
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(ApplicationInfoToShow... values) {
      super.onProgressUpdate(values);
      // publishProgress is always called with a single row, so values[0] is that row.
      ApplicationInfoToShow applicationInfoToShow = values[0];
      countApp();
      // A saved app is marked selected and placed before the first unselected row. With rows [A
      // selected, B, C], a selected D goes to index 1, giving [A, D, B, C]. If every row is
      // selected it is appended, and into an empty list it goes at index 0.
      if (arrAppList.contains(applicationInfoToShow.toApplicationInfo())) {
        applicationInfoToShow.setSelected(true);
        if (!arrAppListToShow.isEmpty()) {
          ArrayList<ApplicationInfoToShow> arrayListTemp = new ArrayList<>();
          arrayListTemp.addAll(arrAppListToShow);
          int i = 0;
          // The loop variable is declared outside so the check after the loop can tell whether it
          // ran to the end without finding an unselected row.
          for (i = 0; i < arrayListTemp.size(); i++) {
            if (!arrayListTemp.get(i).isSelected()) {
              arrAppListToShow.add(i, applicationInfoToShow);
              break;
            }
          }
          if (i == arrayListTemp.size()) {
            arrAppListToShow.add(applicationInfoToShow);
          }
        } else {
          arrAppListToShow.add(0, applicationInfoToShow);
        }
      } else {
        // Unselected apps keep the order the package manager returned.
        arrAppListToShow.add(applicationInfoToShow);
      }
      applicationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
    }
  }

  /**
   * Reports whether the package is installed: getPackageInfo throws NameNotFoundException for
   * unknown packages, which maps to false.
   */
  private boolean havePackageName(String packageName) {
    try {
      getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Opens the notification listener settings by action string. The status text is refreshed in
   * onResume when the user returns.
   */
  private void openNotificationListenerSettings() {
    Intent intent;
    try {
      intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    } catch (Exception e) {
      intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
    startActivityForResult(intent, 0);
  }

  /**
   * Shows the number of saved apps, for example "3" for three, and blank text when none is saved.
   */
  private void countApp() {
    if (tvCount != null && arrAppList != null) {
      tvCount.setText(arrAppList.size() > 0 ? String.valueOf(arrAppList.size()) : "");
    }
  }
}
