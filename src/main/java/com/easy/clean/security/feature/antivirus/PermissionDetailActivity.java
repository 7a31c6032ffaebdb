/*
 * Shows the risky permissions of one app, either an installed package or an APK file found by a
 * deep scan, and lets the user uninstall, ignore or delete it. onCreate reads the intent extras,
 * builds the app info, sorts its permissions into a high-risk list (level 3) and a medium-risk
 * list (level 2), and only then binds the views. The adapter reads those same two lists plus the
 * groups list, which holds whichever of them are non-empty, high first. The action buttons, the
 * back key and the options menu all end through finishWithResult, which reopens the main tab
 * screen for notification entries and returns 222 when the app was acted on.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.AntivirusResultType;
import app.junk.AppInfoUtils;
import app.junk.BaseActivity;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.PackageHelper;
import com.easy.security.AvlConstants;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.VirusEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PermissionDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView appIcon;
    private TextView appNameView, appVersionView;
    private ExpandableListView permissionList;
    private Button uninstallButton;
    private Button ignoreButton;
    private Button deleteButton;
    private LinearLayout actionBar;
    private PermissionAdapter adapter;

    private AvlAppInfo appInfo;
    private List<VirusEntity.PermissionItem> highRiskItems = new ArrayList<>();
    /**
     * Holds references to the non-empty risk lists, high before medium, so it has zero, one or two
     * entries; the adapter's group count and group positions come from it.
     */
    private List<List> groups = new ArrayList<>();
    private List<VirusEntity.PermissionItem> mediumRiskItems = new ArrayList<>();
    private Intent intent;
    private AntivirusResultType.ScanType scanType;
    /**
     * Stays ONKEYSCAN unless the caller passes a TYPE_KEY extra.
     */
    private AntivirusResultType.EntryType entryType = AntivirusResultType.EntryType.ONKEYSCAN;

    /**
     * Returned to the caller when the app was uninstalled, deleted or ignored; 111 marks the
     * system uninstall request so onActivityResult can recognise its reply.
     */
    private final int resultDoneCode = 222;
    private final int uninstallRequestCode = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);
        AppUtils.trackEvent("Enter_Riskyapps_APP_Detail_Page");
        // Must run before any view work because bindViews reads scanType, appInfo and groups; if
        // no app info can be built, the screen closes before any view lookup.
        onFinished();
        if (appInfo == null) {
            finish();
            return;
        }
        setupToolbar();
        bindViews();
    }

    private void onFinished() {
        intent = getIntent();
        scanType = (AntivirusResultType.ScanType) intent.getSerializableExtra(IntentKeys.ProcessType.processTypeKey);
        Serializable type = intent.getSerializableExtra("TYPE_KEY");
        if (type != null) {
            entryType = (AntivirusResultType.EntryType) type;
        }
        // A deep scan passes a file path to an APK, and any other scan type passes an installed
        // package name.
        if (scanType == AntivirusResultType.ScanType.DEEP_SCAN) {
            appInfo = AppInfoUtils.buildAppInfoFromFile(this, new File(intent.getStringExtra("FILE_PATH")));
        } else {
            appInfo = AppInfoUtils.buildAppInfoFromPackage(this, intent.getStringExtra("PKG_KEY"), false);
        }
        collectPermissions();
    }

    private void collectPermissions() {
        if (appInfo != null && appInfo.getAppPermissions() != null) {
            // Permissions with no stored metadata, or with a level other than 2 or 3, are dropped.
            // For example, permissions rated 3, 1 and 2 give one high item, one medium item and
            // two groups.
            for (String mPermission : appInfo.getAppPermissions()) {
                VirusEntity.PermissionItem item = AntivirusDataManager.getInstance(this).getPermissionItem(mPermission);
                if (item != null) {
                    if (item.level == 3) {
                        highRiskItems.add(item);
                    } else if (item.level == 2) {
                        mediumRiskItems.add(item);
                    }
                }
            }
            // Only non-empty lists become groups, so an app with no rated permissions shows an
            // empty list.
            if (highRiskItems.size() > 0) {
                groups.add(highRiskItems);
            }
            if (mediumRiskItems.size() > 0) {
                groups.add(mediumRiskItems);
            }
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(getResources().getString(R.string.ma));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0f);
        // View elevation exists only from Lollipop (API 21), so older devices rely on the action
        // bar call above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        // The navigation arrow calls finish directly, so it sets no result and never opens the
        // main tab screen, unlike the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent("Back_Riskyapps_APP_Detail_Page");
                finish();
            }
        });
    }

    private void bindViews() {
        appIcon = (ImageView) findViewById(R.id.kg);
        appNameView = (TextView) findViewById(R.id.zi);
        appVersionView = (TextView) findViewById(R.id.zm);
        permissionList = (ExpandableListView) findViewById(R.id.nb);
        uninstallButton = (Button) findViewById(R.id.dg);
        ignoreButton = (Button) findViewById(R.id.df);
        actionBar = (LinearLayout) findViewById(R.id.nl);
        deleteButton = (Button) findViewById(R.id.dt);
        uninstallButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Deep-scan hits are files rather than installed apps, so they get only the delete button;
        // installed apps get the uninstall and ignore bar.
        if (scanType.equals(AntivirusResultType.ScanType.DEEP_SCAN)) {
            actionBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        if (appInfo.getAppIcon() != null) {
            appIcon.setImageDrawable(appInfo.getAppIcon());
        } else {
            // Falls back to the platform's default app icon when none could be loaded.
            appIcon.setImageResource(android.R.mipmap.sym_def_app_icon);
        }
        appNameView.setText(appInfo.getAppName());
        // The version label is a fixed prefix string followed by the version name.
        String version = getString(R.string.f3) + appInfo.getAppVersionName();
        appVersionView.setText(version);
        adapter = new PermissionAdapter();
        permissionList.setAdapter(adapter);
        // All groups are expanded up front; because group clicks are consumed below, they can
        // never be collapsed.
        for (int i = 0; i < groups.size(); i++) {
            permissionList.expandGroup(i);
        }
        permissionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consume the click so groups stay expanded
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dg:
                // This only opens the system uninstall dialog; the stored entry is removed later,
                // in onActivityResult, once the package is really gone.
                uninstallApp(appInfo.getPackageName());
                AppUtils.trackEvent("Click_Uninstall_Riskyapps_APP_Detail_Page");
                break;
            case R.id.df:
                // Marks the app as known safe before handing it to the data manager, then closes
                // with the done result.
                appInfo.setType(AvlConstants.ScanResultType.KNOWN_SAFE);
                AntivirusDataManager.getInstance(this).ignoreApp(appInfo);
                finishWithResult(true);
                AppUtils.trackEvent("Click_Ignore_Riskyapps_APP_Detail_Page");
                break;
            case R.id.dt:
                // Removes the entry from the data manager and closes with the done result.
                removeApp();
                AppUtils.trackEvent("Click_delete_APP_Detail_Page");
                break;

            default:
                break;
        }
    }

    private void finishWithResult(boolean done) {
        // When the screen was opened from a notification, the main tab screen is started first, so
        // it appears once this one closes.
        if (entryType == AntivirusResultType.EntryType.NOTIFYCHECK) {
            Intent i = new Intent(this, MainTabActivity.class);
            startActivity(i);
        }

        // With done false no result is set, so the caller receives the default cancelled result.
        if (done) {
            setResult(resultDoneCode, new Intent());
        }
        AppUtils.trackEvent("Back_Riskyapps_APP_Detail_Page");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult so notification entries still reach the main
        // screen; the super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uninstallApp(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
        startActivityForResult(intent, uninstallRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog's result code is ignored; the installed-package check decides, so a cancelled
        // uninstall leaves the entry in place.
        if (requestCode == uninstallRequestCode) {
            boolean isInstalled = PackageHelper.isPackageInstalled(this, appInfo.getPackageName());
            if (!isInstalled) {
                removeApp();
            }
        }
    }

    private void removeApp() {
        // Shared by the delete button and a confirmed uninstall: it drops the app's record and
        // closes with the done result.
        AntivirusDataManager.getInstance(this).removeApp(appInfo);
        finishWithResult(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including home, is treated as leaving without a result.
        finishWithResult(false);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Group positions index into groups, and child positions index into the chosen risk list.
     * getGroup and getChild return bare positions, so the view binders pick the list themselves.
     */
    public class PermissionAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are the positions themselves; they stay stable because the lists are never changed
         * after onCreate.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PermissionDetailActivity.this).inflate(R.layout.da, parent, false);
            }
            bindGroupHeader(convertView, groupPosition);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PermissionDetailActivity.this).inflate(R.layout.d_, parent, false);
            }
            bindChildItem(convertView, groupPosition, childPosition);
            return convertView;
        }

        private void bindGroupHeader(View convertView, int groupPosition) {
            ImageView imgView = (ImageView) convertView.findViewById(R.id.mi);
            TextView textView = (TextView) convertView.findViewById(R.id.a2g);
            View tx = convertView.findViewById(R.id.tx);
            tx.setVisibility(View.VISIBLE);
            // The header kind follows from the group count. With one group, a non-empty high list
            // means it is the high-risk group. With two groups, position 0 is high risk because
            // collectPermissions adds that list first. With zero groups no header is ever
            // requested.
            switch (groups.size()) {
                case 1: {
                    if (highRiskItems.size() > 0) {
                        imgView.setImageResource(R.drawable.oq);
                        textView.setText(getResources().getString(R.string.m9));
                    } else {
                        imgView.setImageResource(R.drawable.or);
                        textView.setText(getResources().getString(R.string.m_));
                    }
                    break;
                }
                case 2: {
                    if (groupPosition == 0) {
                        imgView.setImageResource(R.drawable.oq);
                        textView.setText(getResources().getString(R.string.m9));
                    } else {
                        imgView.setImageResource(R.drawable.or);
                        textView.setText(getResources().getString(R.string.m_));
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void bindChildItem(View convertView, int groupPosition, int childPosition) {
            TextView title = (TextView) convertView.findViewById(R.id.r5);
            TextView content = (TextView) convertView.findViewById(R.id.r4);
            View op = convertView.findViewById(R.id.o1);
            op.setVisibility(View.VISIBLE);
            // Cleared first because a recycled row may still show the previous item's description.
            content.setText("");
            // Uses the same group-to-list rule as bindGroupHeader; childPosition indexes straight
            // into the chosen list.
            switch (groups.size()) {
                case 1: {
                    if (highRiskItems.size() > 0) {

                        title.setText(highRiskItems.get(childPosition).title);
                        List<VirusEntity.PermissionDesc> list = highRiskItems.get(childPosition).mPermissionDesces;
                        // Only the first description is shown. If there is none, content stays
                        // empty.
                        if (list != null && list.size() > 0) {
                            content.setText(list.get(0).content);
                        }
                    } else {

                        title.setText(mediumRiskItems.get(childPosition).title);
                        List<VirusEntity.PermissionDesc> list = mediumRiskItems.get(childPosition).mPermissionDesces;
                        if (list != null && list.size() > 0) {
                            content.setText(list.get(0).content);
                        }
                    }
                    break;
                }
                case 2: {
                    if (groupPosition == 0) {

                        title.setText(highRiskItems.get(childPosition).title);
                        List<VirusEntity.PermissionDesc> list = highRiskItems.get(childPosition).mPermissionDesces;
                        if (list != null && list.size() > 0) {
                            content.setText(list.get(0).content);
                        }
                    } else {

                        title.setText(mediumRiskItems.get(childPosition).title);
                        List<VirusEntity.PermissionDesc> list = mediumRiskItems.get(childPosition).mPermissionDesces;
                        if (list != null && list.size() > 0) {
                            content.setText(list.get(0).content);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display only and react to no selection.
            return false;
        }
    }
}
