/*
 * Runs one junk scan, shows what it finds in five groups, and cleans the user's selection. The
 * service's scan thread calls the ScanTask callbacks. Each callback copies its result list and
 * posts it to the main thread, where onGroupUpdated replaces that group's items and refreshes the
 * adapter and the header size. When the scan ends, onScanFinished marks every group complete and
 * enables the clean button. The scanning and cleaning flags are read by every click handler, so
 * selection, item dialogs and cleaning only work once the scan is over. startClean counts the
 * selected items and waits for that many path reports before showResult opens the result screen
 * and closes this one.
 */
package com.easy.clean.security.feature.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.JunkItem;
import app.junk.RxManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.AbstractCleaner;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.junk.view.CacheLoadingView;
import com.easy.clean.security.junk.view.PinnedHeaderExpandableListView;
import com.easy.clean.security.util.EventTracker;
import com.easy.clean.security.view.JunkCleanScanTextView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Junk clean screen. It runs a scan through EasySecurityService.startScanTask and lists the
 * results live in five groups (app cache, ad cache and temp files, residual files, obsolete apks,
 * memory), each with its size and a selection. "Clean" deletes the selected items through
 * EasySecurityService.cleanJunkItems and, once every selected path is reported, hands the cleaned
 * size to StorageTransActivity. Started with the extra "source" (Push, NotificationBar,
 * Leftside, Main, Result), which is passed on to the result screens.
 */
public class JunkScanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are indexes into groups, so they must match the add order in initList; ScanTask posts
     * each result list to groups.get(index).
     */
    private static final int GROUP_APP_CACHE = 0;
    private static final int GROUP_AD_CACHE = 1;
    private static final int GROUP_RESIDUAL = 2;
    private static final int GROUP_OBSOLETE_APK = 3;
    private static final int GROUP_MEMORY = 4;

    /**
     * True once a scan on this screen ran to its end. The home screen then asks
     * EasySecurityService for the junk size with the memory junk of that scan included.
     */
    private static boolean scanFinished = false;

    private Toolbar toolbar;
    private TextView sizeText;
    private TextView unitText;
    private TextView pathText;
    private JunkCleanScanTextView scanText;
    private PinnedHeaderExpandableListView listView;
    private Button cleanButton;
    private JunkGroupAdapter adapter;
    /**
     * Read and written only on the main thread. A group's items list is swapped for a new list
     * instead of being edited in place, apart from the selected flags on the items.
     */
    private final List<JunkGroup> groups = new ArrayList<>();
    private String source;
    /**
     * True from startScan until onScanFinished or a cancel; while it is set, the header shows the
     * total found and the clean button stays disabled.
     */
    private boolean scanning = false;
    /**
     * Set once in startClean and never cleared, because the screen finishes after the clean.
     */
    private boolean cleaning = false;
    /**
     * Size of items already cleaned one by one from the detail dialog; added to the result.
     */
    private long cleanedFromDialog = 0;
    /**
     * Kept so that onDestroy can detach it and stop late scan callbacks.
     */
    private ScanTask scanTask;

    /**
     * Reads the static flag, so it reports the last scan run by any instance of this screen in the
     * process, not only this one.
     */
    public static boolean onFinished() {
        return scanFinished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_scan);
        // Used in event names and passed on to the result screen; an empty or missing extra falls
        // back to "Main".
        source = getIntent().getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "Main";
        }
        // The order matters: initList needs listView, and startScan needs scanText, and both are
        // looked up in initViews.
        initViews();
        initList();
        startScan();
        EventTracker.trackEvent("Show_JunkClean_" + source);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.junk_toolbar);
        toolbar.setTitle(getString(R.string.j5));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sizeText = (TextView) findViewById(R.id.junk_size);
        unitText = (TextView) findViewById(R.id.junk_unit);
        pathText = (TextView) findViewById(R.id.junk_path);
        scanText = (JunkCleanScanTextView) findViewById(R.id.junk_scan_text);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.junk_list);
        cleanButton = (Button) findViewById(R.id.junk_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setEnabled(false);
    }

    private void initList() {
        groups.add(new JunkGroup(getString(R.string.junk_group_app_cache)));
        groups.add(new JunkGroup(getString(R.string.junk_group_ad_cache)));
        groups.add(new JunkGroup(getString(R.string.junk_group_residual)));
        groups.add(new JunkGroup(getString(R.string.junk_group_apk)));
        groups.add(new JunkGroup(getString(R.string.junk_group_memory)));

        // The pinned header uses the group row layout, so bindHeaderAlpha can fill it with
        // bindGroup like any group row.
        View header = getLayoutInflater().inflate(R.layout.junk_group_item, listView, false);
        listView.setHeaderView(header);
        adapter = new JunkGroupAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child clicks during a scan or a clean are ignored, but returning true still
                // marks them handled.
                if (!scanning && !cleaning) {
                    showItemDialog(groupPosition, groups.get(groupPosition).items.get(childPosition));
                }
                return true;
            }
        });
    }

    private void startScan() {
        scanning = true;
        // Cleared before the new scan, so a scan that is left halfway does not keep reporting true
        // from an earlier run.
        scanFinished = false;
        scanText.setText(getString(R.string.junk_scanning));
        scanText.createProgressAnimator(1500, 1).start();
        scanTask = new ScanTask();
        EasySecurityService.startScanTask(scanTask);
    }

    /**
     * Called on the main thread with a copy of one group's items found so far. A progress of 100
     * marks the group finished.
     */
    private void onGroupUpdated(int groupIndex, int progress, List<JunkItem> items) {
        // Runnables posted by the scan thread can run after finish(); they are dropped then.
        if (isFinishing()) {
            return;
        }
        JunkGroup group = groups.get(groupIndex);
        // The list is the copy made on the scan thread, so the adapter never reads a list the
        // scanner is still filling.
        group.items = items;
        // Any progress value below 100 leaves the group loading; the flag is only ever turned on
        // here, never off.
        if (progress >= 100) {
            group.finished = true;
        }
        adapter.notifyDataSetChanged();
        updateTotalSize();
    }

    private void onScanFinished() {
        if (isFinishing()) {
            return;
        }
        scanning = false;
        scanFinished = true;
        pathText.setText(getString(R.string.junk_scan_done));
        // The scan task reports finished after the fifth group end, so every group is complete.
        for (JunkGroup group : groups) {
            group.finished = true;
        }
        adapter.notifyDataSetChanged();
        updateTotalSize();
        // Enabled only here, so the button never works after a scan that was cancelled.
        cleanButton.setEnabled(true);
        EventTracker.trackEvent("JunkClean_Scan_Finish");
    }

    private long getTotalSize() {
        long total = 0;
        for (JunkGroup group : groups) {
            total += group.getSize();
        }
        return total;
    }

    private long getSelectedSize() {
        long total = 0;
        for (JunkGroup group : groups) {
            total += group.getSelectedSize();
        }
        return total;
    }

    /**
     * This count is the number of path reports startClean waits for before it shows the result.
     */
    private int getSelectedCount() {
        int count = 0;
        for (JunkGroup group : groups) {
            for (JunkItem item : group.items) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * While scanning the header shows everything found; afterwards it shows what is selected,
     * which is also what the clean button will free.
     */
    private void updateTotalSize() {
        // For example, 120 MB found with 90 MB selected shows 120 MB while scanning and 90 MB once
        // the scan is done.
        long size = scanning ? getTotalSize() : getSelectedSize();
        // Element 0 is the number and element 1 is the unit; they go into separate text views.
        String[] parts = FileSizeUtils.formatSizeParts(size);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
        // The button label changes only after the scan, because the button stays disabled until
        // then.
        if (!scanning) {
            cleanButton.setText(getString(R.string.junk_clean_button, FileSizeUtils.formatSize(getSelectedSize())));
        }
    }

    @Override
    public void onClick(View v) {
        // The flags also block a second tap while a clean is running.
        if (v.getId() == R.id.junk_clean && !scanning && !cleaning) {
            startClean();
        }
    }

    /**
     * Cleans the selected items through the service. It reports each cleaned path, and the last
     * report moves on to the result screen. With nothing selected it moves on at once.
     */
    private void startClean() {
        cleaning = true;
        cleanButton.setEnabled(false);
        // Items cleaned from the dialog are already gone from the groups, so their size is added
        // to both totals. For example, 30 MB selected, 10 MB cleaned from the dialog and 40 MB
        // left in the list give 40 of 50 MB, which is 80%.
        final long cleanSize = getSelectedSize() + cleanedFromDialog;
        final long totalSize = getTotalSize() + cleanedFromDialog;
        // Taken before cleaning starts; the callback compares its own report count with this
        // number.
        final int selectedCount = getSelectedCount();
        EventTracker.trackEvent("Click_JunkClean_Clean");
        // With nothing selected the service is not called, and the result shows only what the
        // dialog cleaned, or zero.
        if (selectedCount == 0) {
            showResult(cleanSize, totalSize);
            return;
        }
        EasySecurityService.cleanJunkItems(new PathCallback() {
            // The counter belongs to this one callback. The done check runs on the service's
            // calling thread, and only the UI work is posted to the main thread.
            private int cleanedCount = 0;

            @Override
            public void onPathSelected(final String path) {
                cleanedCount++;
                // The check uses >=, not ==. Once the first showResult has called finish(), its
                // isFinishing guard turns any later report into a no-op.
                final boolean done = cleanedCount >= selectedCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each reported path is shown in turn as cleaning progresses.
                        pathText.setText(path);
                        if (done) {
                            showResult(cleanSize, totalSize);
                        }
                    }
                });
            }
        });
    }

    private void showResult(long cleanSize, long totalSize) {
        // This guard stops a second result screen if showResult is reached again after finish().
        if (isFinishing()) {
            return;
        }
        // Share of the junk found that was cleaned, e.g. 30 MB of 40 MB gives "75%".
        int percent = totalSize > 0 ? (int) (cleanSize * 100 / totalSize) : 0;
        Intent intent = new Intent(this, StorageTransActivity.class);
        // Passes the number and unit array from formatSizeParts, not one formatted string.
        intent.putExtra("resultSize", FileSizeUtils.formatSizeParts(cleanSize));
        intent.putExtra("resultPercent", percent + "%");
        intent.putExtra("source", source);
        startActivity(intent);
        // The screen finishes, so going back from the result screen does not return to this
        // finished scan.
        finish();
    }

    /**
     * Shows one item's details. Cleaning it there deletes it at once and takes it off the list and
     * out of the later clean.
     */
    private void showItemDialog(final int groupPosition, final JunkItem item) {
        final StorageResultDialog dialog = new StorageResultDialog(this, R.style.JunkItemDialog);
        dialog.bindJunkItem(item);
        dialog.updateWarning(item, new ArrayList<String>());
        dialog.setActionListener(new StorageResultDialog.OnDialogActionListener() {
            @Override
            public void onConfirm() {
                // The size is read before the background clean starts, because the clean runs
                // without being awaited.
                final long size = item.getSize();
                item.setSelected(false);
                // Deletion runs through RxManager off the main thread; the list and totals below
                // are updated at once and do not wait for it.
                RxManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        item.clean();
                    }
                });
                // The size is counted here because the item leaves its group, and startClean adds
                // it back into both totals.
                cleanedFromDialog += size;
                // The list is copied, the item removed, and the copy put in place, in the same
                // swap-whole-list way the scan updates use.
                List<JunkItem> items = new ArrayList<>(groups.get(groupPosition).items);
                items.remove(item);
                groups.get(groupPosition).items = items;
                adapter.notifyDataSetChanged();
                updateTotalSize();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving during the scan stops it; the scan task then reports what it found so far.
        if (scanning) {
            // Clearing the flag first keeps onDestroy from cancelling the scan a second time.
            scanning = false;
            EasySecurityService.cancelScan();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (scanning) {
            scanning = false;
            EasySecurityService.cancelScan();
        }
        // After detach, scan callbacks still arriving from the service post nothing to this
        // destroyed screen.
        if (scanTask != null) {
            scanTask.detach();
        }
        super.onDestroy();
    }

    /**
     * Scan callbacks arrive on the service's scan thread with the live result lists, so each list
     * is copied there and handed to the main thread. The cleaner's callbacks map to the groups as
     * the service calls them: cache → app cache, ad → ad cache, apk → residual files, residual →
     * obsolete apks, empty dir → memory.
     */
    private class ScanTask extends AbstractCleaner {
        /**
         * volatile because detach runs on the main thread while the scan thread reads the flag.
         */
        private volatile boolean attached = true;

        void detach() {
            attached = false;
        }

        private void post(final int groupIndex, final int progress, List<JunkItem> junkItems) {
            if (!attached) {
                return;
            }
            // The copy is made on the scan thread, before the hand-off, while the service may
            // still be changing the list.
            final List<JunkItem> copy = copyOf(junkItems);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onGroupUpdated(groupIndex, progress, copy);
                }
            });
        }

        private List<JunkItem> copyOf(List<JunkItem> junkItems) {
            try {
                return new ArrayList<>(junkItems);
            } catch (ConcurrentModificationException e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onFinished() {
            if (!attached) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onScanFinished();
                }
            });
        }

        @Override
        protected void doCacheCleanup(int progress, List<JunkItem> junkItems) {
            post(GROUP_APP_CACHE, progress, junkItems);
        }

        @Override
        protected void onPathVisited(final String path) {
            if (!attached) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The path is shown only while scanning, so callbacks that arrive after a back
                    // press do not overwrite the text.
                    if (scanning) {
                        pathText.setText(path);
                    }
                }
            });
        }

        @Override
        protected void doAdCleanup(int progress, List<JunkItem> junkItems) {
            post(GROUP_AD_CACHE, progress, junkItems);
        }

        @Override
        protected void doResidualCleanup(int progress, List<JunkItem> junkItems) {
            post(GROUP_OBSOLETE_APK, progress, junkItems);
        }

        @Override
        protected void doApkCleanup(int progress, List<JunkItem> junkItems) {
            post(GROUP_RESIDUAL, progress, junkItems);
        }

        @Override
        protected void doEmptyDirCleanup(int progress, List<JunkItem> junkItems) {
            post(GROUP_MEMORY, progress, junkItems);
        }
    }

    /**
     * One row of the list: a fixed title, the current items, and whether that part of the scan has
     * finished.
     */
    static class JunkGroup {
        final String title;
        List<JunkItem> items = new ArrayList<>();
        boolean finished = false;

        JunkGroup(String title) {
            this.title = title;
        }

        long getSize() {
            long size = 0;
            for (JunkItem item : items) {
                size += item.getSize();
            }
            return size;
        }

        long getSelectedSize() {
            long size = 0;
            for (JunkItem item : items) {
                if (item.isSelected()) {
                    size += item.getSize();
                }
            }
            return size;
        }

        /**
         * An empty group counts as not all selected, so tapping its toggle calls
         * setAllSelected(true) on no items.
         */
        boolean isAllSelected() {
            for (JunkItem item : items) {
                if (!item.isSelected()) {
                    return false;
                }
            }
            return !items.isEmpty();
        }

        void setAllSelected(boolean selected) {
            for (JunkItem item : items) {
                item.setSelected(selected);
            }
        }
    }

    /**
     * Groups are the five junk kinds; children are the items found. The pinned header is the
     * group row of the first visible group.
     */
    private class JunkGroupAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
        private final LayoutInflater inflater;
        private final PinnedHeaderExpandableListView expandableList;
        /**
         * Holds the expand state that the pinned header list reports for each group; groups it
         * never set read as 0.
         */
        private final SparseIntArray groupStates = new SparseIntArray();

        JunkGroupAdapter(Context context, PinnedHeaderExpandableListView expandableList) {
            this.inflater = LayoutInflater.from(context);
            this.expandableList = expandableList;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, and items can be removed by the dialog, so the ids are not
            // stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.junk_group_item, parent, false);
            }
            bindGroup(convertView, groupPosition, isExpanded);
            return convertView;
        }

        private void bindGroup(View view, final int groupPosition, boolean isExpanded) {
            final JunkGroup group = groups.get(groupPosition);
            ((TextView) view.findViewById(R.id.junk_group_title)).setText(group.title);
            ((TextView) view.findViewById(R.id.junk_group_size)).setText(FileSizeUtils.formatSize(group.getSize()));
            CacheLoadingView loadingView = (CacheLoadingView) view.findViewById(R.id.junk_group_loading);
            loadingView.setFinishLoading(group.finished);
            // A group shows its loading view until it is finished and its select toggle only
            // afterwards, so nobody can select within a group still scanning.
            loadingView.setVisibility(group.finished ? View.GONE : View.VISIBLE);
            ImageView selectView = (ImageView) view.findViewById(R.id.vr);
            selectView.setVisibility(group.finished ? View.VISIBLE : View.GONE);
            // The checked icon appears only when every item in the group is selected; a partly
            // selected group shows the other icon.
            selectView.setImageResource(group.isAllSelected() ? R.drawable.kz : R.drawable.nf);
            // Rows are recycled, so the listener is set again on every bind to point at this group
            // position.
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroup(groupPosition);
                }
            });
            ((ImageView) view.findViewById(R.id.junk_group_arrow)).setImageResource(isExpanded ? R.drawable.j3 : R.drawable.j2);
        }

        private void toggleGroup(int groupPosition) {
            if (scanning || cleaning) {
                return;
            }
            JunkGroup group = groups.get(groupPosition);
            // Tapping a group selects all of its items unless all are already selected; a partly
            // selected group becomes fully selected.
            group.setAllSelected(!group.isAllSelected());
            notifyDataSetChanged();
            updateTotalSize();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.junk_child_item, parent, false);
            }
            // The item is captured per bind, so the check listener of a recycled row toggles the
            // item now shown.
            final JunkItem item = groups.get(groupPosition).items.get(childPosition);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.junk_item_icon);
            iconView.setImageDrawable(item.getDrawable());
            ((TextView) convertView.findViewById(R.id.junk_item_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.junk_item_size)).setText(FileSizeUtils.formatSize(item.getSize()));
            ImageView checkView = (ImageView) convertView.findViewById(R.id.junk_item_check);
            checkView.setImageResource(item.isSelected() ? R.drawable.kz : R.drawable.l0);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scanning || cleaning) {
                        return;
                    }
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                    updateTotalSize();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupState(int groupId) {
            // Returns 0 for a group whose state was never set.
            return groupStates.get(groupId);
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Traced: the last child of a non-empty group gives 2, a collapsed group's own row
            // (child position -1) gives 0, and every other case gives 1.
            int childCount = getChildrenCount(groupPosition);
            if (childCount != 0 && childPosition == childCount - 1) {
                return 2;
            }
            if (childPosition == -1 && !expandableList.isGroupExpanded(groupPosition)) {
                return 0;
            }
            return 1;
        }

        @Override
        public void bindHeader(View headerView, int groupId) {
            // Tapping the pinned header toggles the selection of that group's items, the same as
            // its select icon.
            toggleGroup(groupId);
        }

        @Override
        public void bindHeaderAlpha(View headerView, int groupPosition, int childPosition, int alpha) {
            // The alpha value is not used; the header is rebound as an expanded group row, showing
            // its current size, loading state and selection.
            bindGroup(headerView, groupPosition, true);
        }

        @Override
        public void setGroupState(int groupId, int isExpand) {
            groupStates.put(groupId, isExpand);
        }
    }
}
