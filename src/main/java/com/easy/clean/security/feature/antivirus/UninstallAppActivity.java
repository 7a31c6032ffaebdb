/*
 * Lists the risky apps held by AntivirusDataManager and lets the user uninstall, ignore or inspect
 * them. loadAppLists splits them into a checked "dangerousApps" group (KNOWN_RISK) and an
 * unchecked "suspiciousApps" group (KNOWN_SAFE), and appGroups is what the adapter, the title
 * count and every removal work on. Uninstall walks selectedApps one system uninstall prompt at a
 * time, with onActivityResult moving currentIndex along. Ignore drops the checked apps at once,
 * and a tapped row opens PermissionDetailActivity and is removed if that screen answers with the
 * detail request code. Once no group is left the activity finishes with result code 55, and the
 * scan type read from the intent picks titles, labels, buttons and detail extras.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.AntivirusResultType.EntryType;
import app.junk.AntivirusResultType.ScanType;
import app.junk.AppGroup;
import app.junk.Analytics;
import app.junk.BaseActivity;
import app.junk.Logger;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.PackageHelper;
import com.easy.security.AvlConstants;
import com.easy.security.entity.info.AvlAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UninstallAppActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout bottomBar;
    private Button uninstallButton;
    private Button ignoreButton;
    private Button deepScanButton;
    private ExpandableListView expandableList;

    private AppListAdapter adapter;
    private AntivirusDataManager appManager;
    private long lastClickTime;

    /**
     * The two typed lists are rebuilt from the data manager on each load. selectedApps holds the
     * apps picked for the current uninstall or ignore run, in group then row order.
     */
    private List<AvlAppInfo> dangerousApps = new ArrayList<>();
    private List<AvlAppInfo> suspiciousApps = new ArrayList<>();
    private List<AvlAppInfo> selectedApps = new ArrayList<>();
    private ScanType scanType;

    /**
     * Position in selectedApps of the app whose uninstall prompt is open; it is saved across
     * recreation so a returning result still points at the same app.
     */
    private int currentIndex;
    /**
     * Result code passed to setResult when the list has been emptied.
     */
    private int resultCode = 55;
    private final int uninstallRequestCode = 111;
    private final int detailRequestCode = 222;

    /**
     * Position of the row last tapped, remembered so that a positive answer from the detail screen
     * removes that same row.
     */
    private int groupIndex;
    private int childIndex;
    private List<AppGroup> appGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        AppUtils.trackEvent("Show_Riskyapps_Detail_Page");
        onFinished();
        loadAppLists();
        if (savedInstanceState != null) {
            restoreSelectedApps(savedInstanceState);
        }
        initViews();
    }

    private void onFinished() {
        scanType = (ScanType) getIntent().getSerializableExtra(IntentKeys.ProcessType.processTypeKey);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only package names are saved, because the app objects are rebuilt from the data manager
        // after recreation.
        ArrayList<String> packages = new ArrayList<>();
        for (AvlAppInfo appInfo : selectedApps) {
            packages.add(appInfo.getPackageName());
        }
        outState.putStringArrayList("selectedPackages", packages);
        outState.putInt("currentIndex", currentIndex);
    }

    private void restoreSelectedApps(Bundle state) {
        currentIndex = state.getInt("currentIndex");
        List<String> packages = state.getStringArrayList("selectedPackages");
        if (packages == null) {
            return;
        }
        // Each saved name is matched against every app in every group. Names no longer listed are
        // dropped, and a name listed more than once is added once per listing.
        for (String packageName : packages) {
            for (AppGroup group : appGroups) {
                for (AvlAppInfo appInfo : group.getApps()) {
                    if (packageName != null && packageName.equals(appInfo.getPackageName())) {
                        selectedApps.add(appInfo);
                    }
                }
            }
        }
    }

    /**
     * Clears the three lists first so a repeated call does not duplicate entries, and apps of any
     * other type are left out of both groups. Groups are added only when non-empty, dangerous
     * first, so group 0 is the dangerous one whenever it exists.
     */
    private void loadAppLists() {
        if (suspiciousApps.size() > 0) {
            suspiciousApps.clear();
        }
        if (dangerousApps.size() > 0) {
            dangerousApps.clear();
        }
        if (appGroups.size() > 0) {
            appGroups.clear();
        }

        appManager = AntivirusDataManager.getInstance(this);

        // KNOWN_RISK apps start checked, so Uninstall acts on them by default, while KNOWN_SAFE
        // apps start unchecked.
        for (AvlAppInfo appInfo : appManager.getRiskApps().values()) {
            if (appInfo.getType() == AvlConstants.ScanResultType.KNOWN_SAFE) {
                appInfo.setSelected(false);
                suspiciousApps.add(appInfo);
            } else if (appInfo.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
                appInfo.setSelected(true);
                dangerousApps.add(appInfo);
            }
        }
        if (dangerousApps.size() > 0) {
            appGroups.add(new AppGroup("dangerousApps", dangerousApps));
        }
        if (suspiciousApps.size() > 0) {
            appGroups.add(new AppGroup("suspiciousApps", suspiciousApps));
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.j2);
        // Runs after toolbar is assigned, because updateTitle writes to it.
        updateTitle(dangerousApps.size() + suspiciousApps.size());
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent("Back_Riskyapps_Detail_Page");
                UninstallAppActivity.this.finish();
            }
        });
    }

    /**
     * The title is the scan-type label followed by the count in parentheses; for example, 4 listed
     * apps give the label then "(4)".
     */
    private void updateTitle(int count) {
        if (scanType.equals(ScanType.DEEP_SCAN)) {
            toolbar.setTitle(getResources().getString(R.string.fg) + "(" + count + ")");
        } else {
            toolbar.setTitle(getResources().getString(R.string.ra) + "(" + count + ")");
        }
    }

    private int countListedApps() {
        int count = 0;
        for (AppGroup group : appGroups) {
            count += group.getApps().size();
        }
        return count;
    }

    private void initViews() {
        setupToolbar();
        bottomBar = (LinearLayout)findViewById(R.id.nl);
        deepScanButton = (Button)findViewById(R.id.dt);
        uninstallButton = (Button)findViewById(R.id.dg);
        // A deep scan hides the uninstall/ignore bar and shows the deep scan button instead; any
        // other scan type does the reverse.
        if (scanType.equals(ScanType.DEEP_SCAN)) {
            bottomBar.setVisibility(View.GONE);
            deepScanButton.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            deepScanButton.setVisibility(View.GONE);
        }
        ignoreButton = (Button)findViewById(R.id.df);
        uninstallButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        deepScanButton.setOnClickListener(this);

        expandableList = (ExpandableListView)findViewById(R.id.nb) ;

        adapter = new AppListAdapter();
        expandableList.setAdapter(adapter);

        // Every group starts expanded. The click listener below returns true, so a tap on a header
        // is consumed and the groups never collapse.
        for (int i = 0; i < appGroups.size(); i++) {
            expandableList.expandGroup(i);
        }
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void applyBottomPadding(View view) {
        view.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.jr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dg:
                // Starts a fresh run. Checked apps are gathered without removing them from the
                // list, and the first uninstall prompt opens; the rest follow from
                // onActivityResult. The event label is the number of apps queued, for example "3".
                if (selectedApps.size() > 0) {
                    selectedApps.clear();
                }
                currentIndex = 0;
                collectSelectedApps(AvlConstants.ScanStatusFlags.SCAN_FULL, false);
                if (selectedApps.size() > 0) {
                    uninstallApp(selectedApps.get(currentIndex).getPackageName());
                    List<String> packageList = new ArrayList<>();
                    for(AvlAppInfo proInfo : selectedApps) {
                        packageList.add(proInfo.getPackageName());
                    }
                    Analytics.recordEventWithLabel(this, "Click_Uninstall_Riskyapps_Detail_Page", packageList.size() + "");
                }
                break;
            case R.id.df:
                // Checked apps are taken out of the groups at once and dropped from the data
                // manager, then the list and title are refreshed. Ignoring the last listed app
                // closes the screen with a result.
                if (selectedApps.size() > 0) {
                    selectedApps.clear();
                }
                collectSelectedApps(AvlConstants.ScanStatusFlags.SCAN_ENABLED, true);
                AntivirusDataManager.getInstance(this).removeApps(selectedApps);
                AppUtils.trackEvent("Click_Ignore_Riskyapps_Detail_Page");
                adapter.notifyDataSetChanged();
                updateTitle(countListedApps());
                Logger.logDebug(UninstallAppActivity.class.getSimpleName(), "afterIgnore" + appGroups.size());
                if (appGroups.size() == 0) {
                    finishWithResult(true);
                }
                break;
        }
    }

    /**
     * Stamps each checked app with flag and appends it to selectedApps. With onlySelected true it
     * also removes the app from its group through the iterator and drops a group that becomes
     * empty; the inner loop then ends by itself because that group has nothing left.
     */
    private void collectSelectedApps(int flag, boolean onlySelected) {
        if (onlySelected) {
            Iterator<AppGroup> groupIterator = appGroups.iterator();
            while (groupIterator.hasNext()) {
                AppGroup group = groupIterator.next();
                Iterator<AvlAppInfo> itemIterator = group.getApps().iterator();
                while (itemIterator.hasNext()) {
                    AvlAppInfo appInfo = itemIterator.next();
                    if (appInfo.isSelected()) {
                        appInfo.setStatus(flag);
                        selectedApps.add(appInfo);
                        itemIterator.remove();
                        if (group.getApps().size() == 0) {
                            groupIterator.remove();
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i <appGroups.size(); i++) {
                for (int j = 0; j < appGroups.get(i).getApps().size(); j++) {
                    AvlAppInfo appInfo = appGroups.get(i).getApps().get(j);
                    if (appInfo.isSelected()) {
                        appInfo.setStatus(flag);
                        selectedApps.add(appInfo);
                    }
                }
            }
        }
    }

    /**
     * Opens the system uninstall prompt for the package; the answer arrives in onActivityResult
     * under uninstallRequestCode.
     */
    private void uninstallApp(String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(intent, uninstallRequestCode);
    }

    /**
     * Runs once the current app is confirmed gone. Removing it from selectedApps shifts the next
     * app into currentIndex, so the index is not advanced: with [A, B, C] at index 0, removing A
     * leaves B at index 0. When the index equals the new size the run is over, and when no group
     * remains the screen finishes.
     */
    private void onAppUninstalled() {
        AntivirusDataManager.getInstance(this).removeApp(selectedApps.get(currentIndex));
        removeFromGroups(currentIndex);
        selectedApps.remove(currentIndex);
        adapter.notifyDataSetChanged();
        // The count is every app still listed in all groups.
        updateTitle(countListedApps());
        if (appGroups.size() == 0) {
            finishWithResult(true);
        } else if (currentIndex == selectedApps.size()) {
            return;
        } else {
            uninstallApp(selectedApps.get(currentIndex).getPackageName());
        }
    }

    /**
     * Finds the listed entry equal to selectedApps.get(index), keeping the last match if there are
     * several. It removes that entry and deletes its group once the group is empty.
     */
    private void removeFromGroups(int index) {
        int groupIndex = 0;
        int childIndex = 0;
        for (int i = 0; i < appGroups.size(); i++) {
            for (int j = 0; j < appGroups.get(i).getApps().size(); j++) {
                if (appGroups.get(i).getApps().get(j).equals(selectedApps.get(index))) {
                    groupIndex = i;
                    childIndex = j;
                }
            }
        }
        if (appGroups.get(groupIndex).getApps().size() > 0) {
            appGroups.get(groupIndex).getApps().remove(childIndex);
        }
        if (appGroups.get(groupIndex).getApps().size() == 0) {
            appGroups.remove(groupIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == uninstallRequestCode) {
            // Guards against a result arriving after the run has ended, for example when a
            // restored index already lies past the list.
            if (currentIndex >= selectedApps.size()) {
                return;
            }
            // The uninstall prompt's own result code is ignored; whether the package is still
            // installed decides what happens. If it is still there, the user declined, so the
            // index moves to the next app and the declined one stays listed.
            if (!PackageHelper.isPackageInstalled(UninstallAppActivity.this, selectedApps.get(currentIndex).getPackageName())) {
                onAppUninstalled();
            } else {
                currentIndex ++;
                if (currentIndex >= selectedApps.size()) {
                    return;
                }
                uninstallApp(selectedApps.get(currentIndex).getPackageName());
            }
        } else if (requestCode == detailRequestCode) {
            // A return code equal to the detail request code counts as removal. The row is then
            // taken out using the position remembered at tap time.
            if (requestCode == resultCode) {
                appGroups.get(groupIndex).getApps().remove(childIndex);
                if (appGroups.get(groupIndex).getApps().size() == 0)
                appGroups.remove(groupIndex);
                adapter.notifyDataSetChanged();
                int count = 0;
                for (AppGroup group : appGroups) {
                    count += group.getApps().size();
                }
                updateTitle(count);
                if (count == 0) {
                    finishWithResult(true);
                }
            }
        }
    }

    /**
     * Sets result code 55 only when hasResult is true, and finishes in either case.
     */
    private void finishWithResult(boolean hasResult) {
        Intent intent = new Intent();
        if (hasResult) {
            setResult(resultCode, intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.trackEvent("Back_Riskyapps_Detail_Page");
    }

    public class AppListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return appGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return appGroups.get(groupPosition).getApps().size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            LayoutInflater inflater = LayoutInflater.from(UninstallAppActivity.this);
            View groupView = inflater.inflate(R.layout.dd, parent, false);
            bindGroupView(groupView, groupPosition);
            return groupView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(UninstallAppActivity.this);
            View childView = inflater.inflate(R.layout.dc, parent, false);
            bindChildView(childView, groupPosition, childPosition);
            return childView;
        }

        private void bindGroupView(View groupView, int groupPosition) {
            ImageView groupIcon = (ImageView)groupView.findViewById(R.id.mi);
            TextView groupLabel = (TextView)groupView.findViewById(R.id.a2g);
            // Styling follows the group name set in loadAppLists, with the wording chosen by scan
            // type.
            if (appGroups.get(groupPosition).getName().equals("dangerousApps")) {
                groupIcon.setImageResource(R.drawable.p_);
                if (scanType.equals(ScanType.DEEP_SCAN)) {
                    groupLabel.setText(getResources().getString(R.string.fe));
                } else {
                    groupLabel.setText(getResources().getString(R.string.r9));
                }
                groupLabel.setTextColor(getResources().getColor(R.color.hl));
            } else {
                groupIcon.setImageResource(R.drawable.pa);
                if (scanType.equals(ScanType.DEEP_SCAN)) {
                    groupLabel.setText(getResources().getString(R.string.ff));
                } else {
                    groupLabel.setText(getResources().getString(R.string.r_));
                }
                groupLabel.setTextColor(getResources().getColor(R.color.hm));
            }
        }

        private void bindChildView(View childView, final int groupPosition, final int childPosition) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                applyBottomPadding(childView);
            }

            ImageView childIcon = (ImageView)childView.findViewById(R.id.l_);
            TextView childLabel = (TextView)childView.findViewById(R.id.zi);
            CheckBox childCheckbox = (CheckBox)childView.findViewById(R.id.eh);
            final AvlAppInfo info = appGroups.get(groupPosition).getApps().get(childPosition);

            if ((info.getAppIcon()) != null) {
                childIcon.setImageDrawable(info.getAppIcon());
            } else {
                childIcon.setImageResource(android.R.mipmap.sym_def_app_icon);
            }
            childLabel.setText(info.getAppName());
            // The check state is set before the listener is attached, so binding a row does not
            // write back into the app. After that, every toggle updates the shared app object that
            // collectSelectedApps reads.
            childCheckbox.setChecked(info.isSelected());
            childCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    info.setSelected(isChecked);
                }
            });
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps less than 1000 ms after the last accepted one are ignored. For example,
                    // taps at 5000 and 5600 ms open the detail screen once, and a tap at 6000 ms
                    // opens it again.
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis();
                        groupIndex = groupPosition;
                        childIndex = childPosition;
                        Intent intent = new Intent(UninstallAppActivity.this, PermissionDetailActivity.class);
                        // A deep scan passes the file path and a security scan passes the package
                        // name; other scan types pass neither.
                        if (scanType == ScanType.DEEP_SCAN) {
                            intent.putExtra("FILE_PATH", info.getFilePath());
                        } else if (scanType == ScanType.SECURITY_SCAN) {
                            intent.putExtra("PKG_KEY", info.getPackageName());
                        }
                        intent.putExtra("TYPE_KEY", EntryType.ONKEYSCAN);
                        intent.putExtra(IntentKeys.ProcessType.processTypeKey, scanType);
                        startActivityForResult(intent, detailRequestCode);
                    }
                }
            });
        }

        @Override
        public Object getGroup(int groupPosition) {
            return appGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return appGroups.get(groupPosition).getApps().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as list items; their clicks come through the listener set in
            // bindChildView.
            return false;
        }
    }
}
