/*
 * Shows the apps in AntivirusDataManager's ignored-app map, minus those SecurityConfigMgr
 * whitelists, as an expandable list of up to two groups, and lets the user check apps and pass
 * them to AntivirusDataManager.ignoreApps. onCreate wires the buttons, then buildGroups runs
 * through RxManager.execute and posts a message whose Handler callback builds the adapter and
 * applies the chosen mode. The groups list, each app's selected flag and selectedApps are shared
 * state that setAppSelected keeps in step. The mode field decides which views show and whether
 * rows show checkboxes; the action and cancel buttons move between list and edit modes.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.AppGroup;
import app.junk.BaseActivity;
import app.junk.RxManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.PackageHelper;
import com.easy.security.AvlConstants;
import com.easy.security.SecurityConfigMgr;
import com.easy.security.entity.info.AvlAppInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the action and cancel buttons only; the select-all button gets
 * its own listener in setupSelectAllButton.
 */
public class SecurityIgnoreListActivity extends BaseActivity implements View.OnClickListener {
    // Screen modes: plain list, list with checkboxes, and the empty placeholder
    private final int stateList = 1;
    private final int stateEdit = 2;
    private final int stateEmpty = 0;
    /**
     * Created only in setupList, which runs from the Handler callback after loading, so it is null
     * until that message arrives.
     */
    private SecurityIgnoreListActivity.IgnoreListAdapter adapter;
    private ExpandableListView listView;
    private RelativeLayout cancelButton;
    private ImageView actionButton;
    private ImageView selectAllButton;
    private ImageView iconButton;
    /**
     * Holds stateList, stateEdit or stateEmpty; first set by the loading task from whether any
     * group was built.
     */
    private int mode;
    private LinearLayout emptyView;
    private List<AppGroup> groups = new ArrayList<>();
    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so the
     * callback runs there. setupList must run before updateViewsForMode, because that method reads
     * emptyView and listView and calls adapter.notifyDataSetChanged, all of which setupList
     * assigns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                loadingBar.setVisibility(View.INVISIBLE);
                setupList();
                setupSelectAllButton();
                updateViewsForMode();
            }
            return true;
        }
    });
    private ProgressBar loadingBar;
    /**
     * Backing lists for the two groups; buildGroups clears and refills them on each load.
     */
    private List<AvlAppInfo> riskApps = new ArrayList<>();
    private List<AvlAppInfo> virusApps = new ArrayList<>();
    /**
     * Apps currently checked in edit mode; its size is compared with the total app count to pick
     * the select-all icon.
     */
    private List<com.easy.security.entity.info.AvlAppInfo> selectedApps = new ArrayList<>();
    private List<com.easy.security.entity.info.AvlAppInfo> pendingApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        initViews();
        onFinished();
    }

    private void onFinished() {
        loadingBar = findViewById(R.id.r9);
        // The bar is shown only when the ignored map is non-empty; the Handler callback hides it
        // again.
        if(AntivirusDataManager.getInstance(this).getIgnoredApps().size() > 0) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                buildGroups();
                // Decided after buildGroups, so the mode matches the groups just built.
                mode = !isGroupsEmpty()?stateList:stateEmpty;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Groups are always added virus first, then risks, and an empty list adds no group. Example:
     * two installed KNOWN_RISK apps and no KNOWN_SAFE ones give groups = [virus(2)]; a null or
     * empty map leaves groups empty.
     */
    private void buildGroups() {
        if(groups.size() > 0) {
            groups.clear();
        }
        if (virusApps.size() > 0) {
            virusApps.clear();
        }
        if (riskApps.size() > 0) {
            riskApps.clear();
        }
        Map<String, com.easy.security.entity.info.AvlAppInfo> status = AntivirusDataManager.getInstance(SecurityIgnoreListActivity.this).getIgnoredApps();
        if (status != null && status.size() > 0) {
            Collection<com.easy.security.entity.info.AvlAppInfo> values = status.values();
            for (AvlAppInfo v : values) {
                if(!SecurityConfigMgr.getInstance().isWhite(v.getPackageName())) {
                    if (v.getAppIcon() == null) {
                        // loadAppIcon returns null for a package that is not found, and
                        // bindChildRow then shows the system default icon.
                        v.setAppIcon(loadAppIcon(this, v.getPackageName()));
                    }
                    classifyApp(v);
                }
            }
            if (virusApps.size() > 0) {
                groups.add(new AppGroup("virus", virusApps));
            }
            if (riskApps.size() > 0) {
                groups.add(new AppGroup("risks", riskApps));
            }
        }
    }

    /**
     * Only installed apps are kept: KNOWN_RISK ones go to virusApps, KNOWN_SAFE ones to riskApps,
     * and any other type is dropped. An exception is printed and that app is left out.
     */
    private void classifyApp(com.easy.security.entity.info.AvlAppInfo v) {
        try {
            if (v.getType() == AvlConstants.ScanResultType.KNOWN_RISK && PackageHelper.isPackageInstalled(SecurityIgnoreListActivity.this, v.getPackageName())) {
                virusApps.add(v);
            } else if (v.getType() == AvlConstants.ScanResultType.KNOWN_SAFE && PackageHelper.isPackageInstalled(SecurityIgnoreListActivity.this, v.getPackageName())) {
                riskApps.add(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isGroupsEmpty() {
        if (groups.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.ye);
        setSupportActionBar(toolbar);
        cancelButton = findViewById(R.id.sq);
        selectAllButton = findViewById(R.id.vn);
        actionButton = findViewById(R.id.kx);
        iconButton = findViewById(R.id.ki);
        selectAllButton.setImageResource(R.drawable.pz);
        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on each call and expands every group.
     */
    private void setupList() {
        emptyView = findViewById(R.id.ns);
        listView = findViewById(R.id.rz);
        adapter = new SecurityIgnoreListActivity.IgnoreListAdapter();
        listView.setAdapter(adapter);
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }
            // Groups stay expanded; swallow header clicks
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    /**
     * Counts all apps across groups; if every one is already selected the click unchecks all,
     * otherwise it checks all. Example: 3 apps with 1 selected checks all 3.
     */
    private void setupSelectAllButton() {
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total = 0;
                for (int i = 0; i < groups.size(); i++) {
                    for (int j = 0; j < groups.get(i).getApps().size(); j++) {
                        total++;
                    }
                }
                if (selectedApps.size() == total) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
            }
        });
    }

    /**
     * Each app goes through setAppSelected, so selectedApps, the scan status flag and the
     * select-all icon follow the new state.
     */
    private void selectAll(boolean checked) {
        for (AppGroup group : groups) {
            for (AvlAppInfo info : group.getApps()) {
                info.setSelected(checked);
                setAppSelected(info.isSelected(), info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The contains checks keep selectedApps free of duplicates. The icon is then picked by
     * recounting all apps: with 2 apps and both checked, size 2 equals total 2, so the
     * all-selected drawable is set.
     */
    private void setAppSelected(boolean isChecked, AvlAppInfo info) {
        if (isChecked) {
            info.setStatus(AvlConstants.ScanStatusFlags.SCAN_DISABLED);
            if (!selectedApps.contains(info)) {
                selectedApps.add(info);
            }
        } else {
            info.setStatus(AvlConstants.ScanStatusFlags.SCAN_ENABLED);
            if (selectedApps.contains(info)) {
                selectedApps.remove(info);
            }
        }
        int total = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getApps().size(); j++) {
                total++;
            }
        }
        if (selectedApps.size() == total) {
            selectAllButton.setImageResource(R.drawable.py);
        } else {
            selectAllButton.setImageResource(R.drawable.pz);
        }
    }

    /**
     * The select-all button is visible only in edit mode. The empty case skips
     * notifyDataSetChanged, since the list is hidden.
     */
    private void updateViewsForMode() {
        switch (mode) {
            case stateList:
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.INVISIBLE);
                iconButton.setImageResource(R.drawable.j4);
                actionButton.setImageResource(R.drawable.pv);
                adapter.notifyDataSetChanged();
                break;
            case stateEdit:
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                // Entering edit mode always resets the select-all icon to the not-all-selected
                // drawable.
                selectAllButton.setImageResource(R.drawable.pz);
                iconButton.setImageResource(R.drawable.pt);
                actionButton.setImageResource(R.drawable.pu);
                adapter.notifyDataSetChanged();
                break;
            case stateEmpty:
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.INVISIBLE);
                selectAllButton.setVisibility(View.INVISIBLE);
                iconButton.setImageResource(R.drawable.j4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kx:
                // In list mode the action button only switches to edit mode; the selection is
                // cleared so no earlier checks carry over.
                if (mode == stateList) {
                    mode = stateEdit;
                    updateViewsForMode();
                    clearSelection();
                } else {
                    // In edit mode the checked apps are handed to AntivirusDataManager.ignoreApps
                    // and then dropped from the groups. The mode stays stateEdit while groups
                    // remain.
                    AntivirusDataManager.getInstance(this).ignoreApps(selectedApps);
                    removeSelectedApps();
                    // The scan state is set to 2 unless it is currently 3.
                    if (AntivirusDataManager.getInstance(SecurityIgnoreListActivity.this).getScanState() != 3) {
                        AntivirusDataManager.getInstance(SecurityIgnoreListActivity.this).setScanState(2);
                    }
                    selectAllButton.setImageResource(R.drawable.pz);
                    // Once the last group is removed the screen switches to the empty placeholder.
                    if (groups.size() == 0) {
                        mode = stateEmpty;
                        updateViewsForMode();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.sq:
                // Cancel leaves edit mode for list mode; in any other mode it closes the screen.
                if (mode == stateEdit) {
                    mode = stateList;
                    updateViewsForMode();
                    clearSelection();
                } else {
                    finish();
                }
                break;
        }
    }

    // Drops the selected apps from their groups and removes groups left empty
    private void removeSelectedApps() {
        for (AvlAppInfo info : selectedApps) {
            // An app not found in the first group is removed from the second.
            if (groups.get(0).getApps().contains(info)) {
                groups.get(0).getApps().remove(info);
                if (groups.get(0).getApps().size() == 0) {
                    groups.remove(0);
                }
            } else {
                groups.get(1).getApps().remove(info);
                if (groups.get(1).getApps().size() == 0) {
                    groups.remove(1);
                }
            }
        }
        // Clearing here matters because removeSelectedApps walks selectedApps and the next
        // selection must start from zero.
        selectedApps.clear();
    }

    /**
     * setAppSelected runs only for apps in selectedApps, which resets their status to SCAN_ENABLED
     * and the select-all icon; every app's selected flag is then cleared.
     */
    private void clearSelection() {
        for (AppGroup group : groups) {
            for (AvlAppInfo info : group.getApps()) {
                if (selectedApps.contains(info)) {
                    setAppSelected(false, info);
                }
                info.setSelected(false);
            }
        }
        selectedApps.clear();
        adapter.notifyDataSetChanged();
    }

    private void applyBottomPadding(View v) {
        // Replaces all of the view's padding, leaving only this bottom value; used on the last row
        // of a group.
        int bottomPadding = (int) getResources().getDimension(R.dimen.jr);
        v.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Any menu item, including the toolbar's home button, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the package is not installed, as NameNotFoundException is caught.
     */
    public static Drawable loadAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the activity's groups list directly, so any change to it needs notifyDataSetChanged.
     * Ids are positions, and each view is freshly inflated, ignoring convertView.
     */
    public class IgnoreListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A position past the end gives 0 instead of throwing, for example when a stale group
            // position is asked for after a removal.
            if (groupPosition < groups.size()) {
                return groups.get(groupPosition).getApps().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getApps().get(childPosition);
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
            // Rows are not selectable; input comes through each row's checkbox.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView = LayoutInflater.from(SecurityIgnoreListActivity.this).inflate(R.layout.dd, parent, false);
            bindGroupHeader(groupView, groupPosition);
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = LayoutInflater.from(SecurityIgnoreListActivity.this).inflate(R.layout.dc, parent, false);
            bindChildRow(childView, groupPosition, childPosition);
            return childView;
        }

        private void bindGroupHeader(View itemView, int groupPosition) {
            if (groupPosition >= groups.size()) {
                return;
            }
            TextView groupNameView = itemView.findViewById(R.id.a2g);
            // The header text comes from the group's name; any name other than these two keeps the
            // layout's default text.
            if (groups.get(groupPosition).getName().equals("virus")) {
                groupNameView.setText(getResources().getString(R.string.rt));
            } else if (groups.get(groupPosition).getName().equals("risks")) {
                groupNameView.setText(getResources().getString(R.string.ru));
            }
        }

        private void bindChildRow(View rowView, int groupPosition, int childPosition) {
            // Only the last row in each group gets the extra bottom padding.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                applyBottomPadding(rowView);
            }
            ImageView iconView = rowView.findViewById(R.id.l_);
            TextView nameView = rowView.findViewById(R.id.zi);
            CheckBox checkBox = rowView.findViewById(R.id.eh);
            if (groups.size() > 0) {
                if (groups.get(groupPosition).getApps().size() > 0) {
                    AvlAppInfo info = groups.get(groupPosition).getApps().get(childPosition);
                    if (info.getAppIcon() != null) {
                        iconView.setImageDrawable(info.getAppIcon());
                    } else {
                        iconView.setImageResource(android.R.mipmap.sym_def_app_icon);
                    }
                    nameView.setText(info.getAppName());
                    // Checkboxes are shown only in edit mode; in other modes they stay in the
                    // layout but are invisible.
                    if (mode == stateEdit) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    // setChecked runs before the new listener is attached, and the view is freshly
                    // inflated, so binding fires no listener. A later user toggle updates the
                    // app's flag and selectedApps together.
                    checkBox.setChecked(info.isSelected());
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            info.setSelected(isChecked);
                            setAppSelected(isChecked, info);
                        }
                    });
                }
            }
        }
    }
}
