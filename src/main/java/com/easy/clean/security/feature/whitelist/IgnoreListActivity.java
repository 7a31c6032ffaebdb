/*
 * Lets the user pick apps for a whitelist saved in the "white_list" shared preferences. Each
 * onResume reloads the launcher apps other than this app, sorts them by label, marks those whose
 * component names were saved and places the marked ones first in the grid. Pressing the save
 * button writes the checked component names and their package names under two keys and closes the
 * screen. Any resume before saving throws away unsaved toggles, because the adapter is rebuilt
 * from the saved set.
 */
package com.easy.clean.security.feature.whitelist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.junk.App;
import app.junk.AppIconCache;
import app.junk.AppInfo;
import app.junk.BaseActivity;
import app.junk.RxTask;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IgnoreListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String KEY_WHITE_LIST_APP_COMPONENT = "selected_app_componentName_set";
    private static final String KEY_WHITE_LIST_APP_NAME = "selected_app_name_set";

    private RxTask loadTask;
    private AppListAdapter appAdapter;
    /**
     * Reused on each load and cleared at the start of applySavedSelection, so apps from an earlier
     * load do not pile up.
     */
    private List<AppInfo> selectedApps = new ArrayList();
    private ImageView saveButton;
    private GridView appGrid;
    private ProgressBar loadingBar;
    private ImageView clearIcon;
    private AppIconCache iconCache;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        onFinished();
        initViews();
        // Assigned in onCreate so that it exists before onResume starts the load that passes it to
        // each AppInfo.
        iconCache = AppIconCache.getInstance();
    }

    private void onFinished() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.k3));
        setSupportActionBar(toolbar);
        // The up arrow only finishes the screen, without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        appGrid = (GridView) findViewById(R.id.ic);
        loadingBar = (ProgressBar) findViewById(R.id.qy);
        saveButton = (ImageView) findViewById(R.id.kp);
        clearIcon = (ImageView) findViewById(R.id.kl);

        saveButton.setOnClickListener(this);
        saveButton.setOnTouchListener(this);
    }

    private void loadApps() {
        loadTask = new RxTask<String, Void, List<AppInfo>>() {
            @Override
            protected void onPreExecute() {
                // The grid and both icons stay hidden while loading, so the save button cannot be
                // pressed before the adapter exists.
                appGrid.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<AppInfo> doInBackground(String[] param) {
                return queryAppsInBackground(param);
            }

            @Override
            protected void onPostExecute(final List<AppInfo> result) {
                applySavedSelection(result);
            }

            protected List<AppInfo> queryAppsInBackground(String... params) {

                List<AppInfo> resultList = queryLauncherApps();
                List<AppInfo> packageList = new ArrayList<>();

                // This app's own entries are collected first and removed after the loop, because
                // removing from resultList while iterating over it would throw
                // ConcurrentModificationException.
                for (AppInfo app : resultList) {
                    if (app.componentName.getPackageName().equals(App.getApplication().getPackageName())) {
                        packageList.add(app);
                    }
                }
                resultList.removeAll(packageList);

                sortByLabel(resultList);

                return resultList;
            }

            protected void applySavedSelection(List<AppInfo> rawList) {
                selectedApps.clear();

                // The set returned by getStringSet must not be modified, so the saved names are
                // copied into a new set before use.
                Set<String> selectComponentNamePrefList = getSharedPreferences("white_list", MODE_PRIVATE).getStringSet(KEY_WHITE_LIST_APP_COMPONENT, new HashSet<String>());
                Set<String> selectecComponentNamesList = new HashSet<>();
                selectecComponentNamesList.addAll(selectComponentNamePrefList);

                // With nothing saved, a fresh empty set is used and the list stays in plain label
                // order.
                if (selectecComponentNamesList.size() == 0) {
                    appAdapter = new AppListAdapter(IgnoreListActivity.this, rawList, new HashSet<String>());
                } else {
                    for (AppInfo app : rawList) {
                        if (selectecComponentNamesList.contains(app.componentName.flattenToString())) {
                            app.selected = true;
                            selectedApps.add(app);
                            sortByLabel(selectedApps);
                        } else {
                            app.selected = false;
                            selectecComponentNamesList.remove(app.componentName.flattenToString());
                        }
                    }
                    // If none of the saved names match a listed app, the list keeps plain label
                    // order but the adapter still receives the saved set.
                    if (selectedApps != null && selectedApps.size() > 0) {
                        // Example: saved {B} and sorted apps [A, B, C] give selectedApps [B]; once
                        // the remaining [A, C] are appended, the grid shows [B, A, C].
                        rawList.removeAll(selectedApps);
                        selectedApps.addAll(rawList);
                        // Saved names of apps that are no longer listed stay in this set, but
                        // getSelectedComponents walks only listed apps, so saving drops them.
                        appAdapter = new AppListAdapter(IgnoreListActivity.this, selectedApps, selectecComponentNamesList);
                    } else {
                        appAdapter = new AppListAdapter(IgnoreListActivity.this, rawList, selectecComponentNamesList);
                    }

                }

                appGrid.setAdapter(appAdapter);

                loadingBar.setVisibility(View.GONE);
                appGrid.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
            }

        }.execute(new String[0]);
    }

    /**
     * Collects every activity that answers a main launcher intent, one AppInfo per activity, so an
     * app with two launcher activities appears twice.
     */
    private List<AppInfo> queryLauncherApps() {
        PackageManager pm = App.getApplication().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> homeActivities = App.getApplication().getPackageManager().queryIntentActivities(mainIntent, 0);
        List<AppInfo> result = new ArrayList<>();

        for (int i = 0; i < homeActivities.size(); i++) {
            ResolveInfo info = (ResolveInfo) homeActivities.get(i);
            result.add(new AppInfo(pm, info, iconCache, null));
        }
        return result;
    }

    private void sortByLabel(List<AppInfo> apps) {

        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                return compareLabels(o1, o2);
            }

            public int compareLabels(AppInfo lhs, AppInfo rhs) {
                // Sorts in ascending order by the labels' natural compareTo.
                return lhs.label.compareTo(rhs.label);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats the query and rebuilds the adapter each
        // time the screen comes back to the foreground.
        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancels a load that may still be running, so its result is not applied after the
            // activity is destroyed.
            loadTask.cancel();
        }
        // Empties the icon cache obtained in onCreate.
        iconCache.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kp) {

            // Both sets come from the same checked rows, so they describe the same apps.
            Set<String> selectedComponents = appAdapter.getSelectedComponents();
            Set<String> selectedPackageNames = appAdapter.getSelectedPackages();

            SharedPreferences preferences = getSharedPreferences("white_list", MODE_PRIVATE);
            // Each key is removed and then rewritten in separate edits; apply updates the
            // in-memory values in call order, so each key ends up holding the new set.
            preferences.edit().remove(KEY_WHITE_LIST_APP_COMPONENT).apply();
            preferences.edit().putStringSet(KEY_WHITE_LIST_APP_COMPONENT, selectedComponents).apply();
            preferences.edit().remove(KEY_WHITE_LIST_APP_NAME).apply();
            preferences.edit().putStringSet(KEY_WHITE_LIST_APP_NAME, selectedPackageNames).apply();
            finish();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.kp) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Shrinks the save button to 80% while it is pressed and restores full size on
                // release.
                saveButton.setScaleX(0.8F);
                saveButton.setScaleY(0.8F);
            } else if (action == MotionEvent.ACTION_UP) {
                saveButton.setScaleX(1.0F);
                saveButton.setScaleY(1.0F);
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap and performs the save.
        return false;
    }
}
