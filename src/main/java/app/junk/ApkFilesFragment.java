/*
 * Lists backed-up APK files split into a not-installed section and an installed section, and
 * deletes the ones the user selects. initViews wires up the adapter and clean button and starts
 * ScanTask, whose result becomes the groups list that the adapter also holds. A selection change
 * enables the clean button only while some entry is selected. cleanSelected sorts the selection
 * into two fields and hands the files to BackupHelper. When BackupHelper reports the clean,
 * refreshGroups prunes those same entries out of the groups in place, relying on the scan's
 * section order.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import ads.mediation.ToastHelper;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;
import com.appmanager.library.view.StateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class ApkFilesFragment extends BaseFragment implements
        AppChangeListener {
    private RecyclerView recyclerView;
    private StateView stateView;
    private Button cleanButton;
    private ApkFilesAdapter adapter;
    /**
     * Shared with the adapter by reference after setGroups, so pruning it in refreshGroups changes
     * what the adapter shows.
     */
    private List<ApkFileGroup> groups = new ArrayList<>();
    private ScanTask scanTask;
    /**
     * Filled by cleanSelected and read back by refreshGroups once the delete callback fires, so
     * they must not be cleared in between.
     */
    private ArrayList<ApkFileInfo> selectedInstalledApks = new ArrayList<>();
    private ArrayList<ApkFileInfo> selectedUninstalledApks = new ArrayList<>();

    public static Fragment newInstance() {
        return new ApkFilesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apk_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        cleanButton = (Button) view.findViewById(R.id.button_clean);
        stateView = (StateView) view.findViewById(R.id.stateView);
        recyclerView = (RecyclerView) view.findViewById(R.id.apk_recyclerview);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelected();
            }
        });
        adapter = new ApkFilesAdapter(getContext());
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), OrientationHelper.VERTICAL));

        // Walks every entry on each change. The break leaves only the inner loop, so later groups
        // are still scanned, but the result is the same: the button is enabled if any entry is
        // selected.
        adapter.setSelectionListener(
                new ApkFilesAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                boolean isSelected = false;
                if (null != groups) {
                    for (ApkFileGroup fileGroup : groups) {
                        List<ApkFileInfo> apkFileInfos = fileGroup.getApkFiles();
                        if (null != apkFileInfos) {
                            for (ApkFileInfo apkFileInfo : apkFileInfos) {
                                if (apkFileInfo.isSelected()) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (isSelected) {
                    cleanButton.setEnabled(true);
                } else {
                    cleanButton.setEnabled(false);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        loadApkFiles();
        // Starts disabled because nothing is selected yet.
        cleanButton.setEnabled(false);
        // The empty-state text includes the backup folder, so the user sees where backups are
        // looked for.
        stateView.setEmptyText(getString(R.string.am_backups_empty,
                StorageUtils.getBackupDir(getContext())));
    }

    private void loadApkFiles() {
        // Runs only once the view exists, because the result is written into its views. The scan
        // starts only when the current task reports isCancelled, and showResult sets scanTask to
        // null so the next call builds a new task.
        if (isViewCreated()) {
            if (null == scanTask) {
                scanTask = new ScanTask();
            }

            if (scanTask.isCancelled()) {
                stateView.setState(StateView.ViewState.LOADING);
                scanTask.execute();
            }
        }
    }

    private boolean containsPackage(List<PackageInfo> packageInfos , String packageName) {
        // A null list counts as empty. Matching is a linear search, so loading checks each backup
        // against the whole package list: 40 backups and 200 packages mean up to 8,000
        // comparisons.
        int len = (packageInfos == null) ? 0 : packageInfos.size();
        for(int i = 0 ; i < len ; i ++) {
            PackageInfo info = packageInfos.get(i);
            if(info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * delete selected files
     */
    private void cleanSelected() {
        // Both fields are emptied first so entries from an earlier clean don't reach
        // refreshGroups.
        selectedInstalledApks.clear();
        selectedUninstalledApks.clear();
        List<ApkFileInfo> fileInfos = new ArrayList<ApkFileInfo>();
        if (null != groups) {
            for (ApkFileGroup fileGroup : groups) {
                List<ApkFileInfo> apkFileInfos = fileGroup.getApkFiles();
                if (null != apkFileInfos) {
                    for (ApkFileInfo apkFileInfo : apkFileInfos) {
                        if (apkFileInfo.isSelected()) {
                            if (apkFileInfo.isInstalled()) {
                                selectedInstalledApks.add(apkFileInfo);
                            } else {
                                selectedUninstalledApks.add(apkFileInfo);
                            }
                        }
                    }
                }
            }
            // Installed entries go first in the delete list, followed by the uninstalled ones.
            fileInfos.addAll(selectedInstalledApks);
            fileInfos.addAll(selectedUninstalledApks);
        }

        // With nothing selected, a toast is shown and no delete is started.
        if (fileInfos.size() == 0) {
            ToastHelper.makeText(getContext(),
                    "Selected first", Toast.LENGTH_SHORT).show();
            return;
        }

        BackupHelper.deleteApks(
                fileInfos, new BackupHelper.CleanCallback() {
            @Override
            public void onCleaned(long cleanSize) {
                String size = FileSizeUtils.formatSize(cleanSize);
                String msg = getString(R.string.am_lib_app_back_up_clean_free_up_space, size);
                ToastHelper.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                // Prunes the deleted entries locally instead of rescanning storage.
                refreshGroups();
            }

            @Override
            public void onFailed() {

            }
        });
        EventTracker.logEvent("Clean_APPManager_APKFlies");
    }

    @Override
    public void refreshOnReceive() {
        loadApkFiles();
    }

    @Override
    public void onAppAdded(String pkgName, boolean newInstall) {
        // A package change triggers a rescan, so entries can move between the installed and
        // not-installed sections.
        loadApkFiles();
    }

    private void refreshGroups() {
        // There is nothing to prune when no groups are shown.
        if (groups.size() == 0) {
            return;
        }

        // The rebuild assumes the scan's order: section 0 is not installed and section 1 is
        // installed. With one section, its kind is read from which selection list has entries. For
        // a single not-installed section of 3 with 1 deleted, fileInfos1 becomes that list minus
        // 1, leaving 2 entries, while fileInfos2 stays empty.
        List<ApkFileInfo> fileInfos1 = new ArrayList<>();
        List<ApkFileInfo> fileInfos2 = new ArrayList<>();
        // only 1 group
        if (groups.size() == 1) {
            // the left are all uninstalled
            if (selectedUninstalledApks.size() > 0) {
                fileInfos1 = groups.get(0).getApkFiles();
                // removeAll edits the group's own list, which the adapter also holds.
                fileInfos1.removeAll(selectedUninstalledApks);
            }
            // the left are all installed
            if (selectedInstalledApks.size() > 0) {
                fileInfos2 = groups.get(0).getApkFiles();
                fileInfos2.removeAll(selectedInstalledApks);
            }
        } else if (groups.size() == 2) {
             // 2 groups
            fileInfos1 = groups.get(0).getApkFiles();
            fileInfos2 = groups.get(1).getApkFiles();
            // group 1 is uninstalled group
            if (selectedUninstalledApks.size() > 0) {
                fileInfos1.removeAll(selectedUninstalledApks);
            }
            // group 2 is installed group
            if (selectedInstalledApks.size() > 0) {
                fileInfos2.removeAll(selectedInstalledApks);
            }
        }

        // Groups are rebuilt from the pruned lists, so an emptied section disappears and the
        // header names are set again.
        groups.clear();

        if (fileInfos1.size() > 0) {
            ApkFileGroup group = new ApkFileGroup();
            group.setApkFiles(fileInfos1);
            group.setName(getString(R.string.am_lib_app_back_up_header_not_install));
            groups.add(group);
        }

        if (fileInfos2.size() > 0) {
            ApkFileGroup group = new ApkFileGroup();
            group.setApkFiles(fileInfos2);
            group.setName(getString(R.string.am_lib_app_back_up_header_install));
            groups.add(group);
        }
        adapter.setGroups(groups);

        // An empty result after a clean shows the empty state, hides the clean button and logs the
        // page event with "3".
        if (groups.size() == 0) {
            stateView.setState(StateView.ViewState.EMPTY);
            cleanButton.setVisibility(View.GONE);
            EventTracker.logEvent("Show_APPManager_APKFliesPage", "3");
        } else {
            stateView.setState(StateView.ViewState.CONTENT);
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    // data load task
    public class ScanTask extends RxTask<Object, String, List<ApkFileGroup>> {
        // handle loading result
        @Override
        protected void onPostExecute(List<ApkFileGroup> result) {
            showResult(result);
        }

        @Override
        protected List<ApkFileGroup> doInBackground(
                Object... collection) {
            // Inside this class, the unqualified call resolves to ScanTask's own varargs
            // loadApkFiles, not the fragment's no-argument one.
            return loadApkFiles(collection);
        }

        // load local apk file list
        protected List<ApkFileGroup> loadApkFiles(Object... params) {
            // Entries whose file no longer exists are removed before classification, so deleted
            // files never show up.
            List<ApkFileInfo> apkFileInfos = BackupHelper.getBackupApks();
            if (null != apkFileInfos) {
                Iterator<ApkFileInfo> itr = apkFileInfos.iterator();
                while (itr.hasNext()) {
                    ApkFileInfo apkFileInfo = itr.next();
                    File file = new File(apkFileInfo.getPath());
                    if (!file.exists()) {
                        itr.remove();
                    }
                }
            }

            // An entry counts as installed when its package name appears among the installed
            // packages; versions are not compared.
            List<PackageInfo> packageInfoList =
                    AppSizeLoader.getInstalledPackages(App.getApplication(), 0);
            List<ApkFileInfo> installedApkFileInfos = new ArrayList<>();
            List<ApkFileInfo> unInstalledApkFileInfos = new ArrayList<>();
            List<ApkFileGroup> groupList = new ArrayList<>();
            if (null != apkFileInfos) {
                ApkFileInfo apkFileInfo;
                for (int i = 0; i < apkFileInfos.size(); i++) {
                    apkFileInfo = apkFileInfos.get(i);
                    // Icons are loaded here so binding only reads the stored bitmap.
                    apkFileInfo.setIcon(AppInfoCache.loadIcon(
                            apkFileInfo.getPackageName(), apkFileInfo.getVersionName()));
                    if (containsPackage(packageInfoList , apkFileInfo.getPackageName())) {
                        apkFileInfo.setInstalled(true);
                        installedApkFileInfos.add(apkFileInfo);
                    } else {
                        apkFileInfo.setInstalled(false);
                        unInstalledApkFileInfos.add(apkFileInfo);
                    }
                }

                ApkFileGroup group;
                // The not-installed group is added first, and refreshGroups depends on that order.
                if (unInstalledApkFileInfos.size() > 0) {
                    group = new ApkFileGroup();
                    group.setApkFiles(unInstalledApkFileInfos);
                    group.setName(getString(R.string.am_lib_app_back_up_header_not_install));
                    groupList.add(group);
                }
                if (installedApkFileInfos.size() > 0) {
                    group = new ApkFileGroup();
                    group.setApkFiles(installedApkFileInfos);
                    group.setName(getString(R.string.am_lib_app_back_up_header_install));
                    groupList.add(group);
                }
            }
            // The result is never null; it is empty when no backups remain.
            return groupList;
        }

        protected void showResult(List<ApkFileGroup> result) {
            super.onPostExecute(result);
            // Clearing scanTask lets loadApkFiles create a fresh task for the next scan.
            scanTask = null;
            // The scan's list becomes the shared groups list used by the adapter, cleanSelected
            // and refreshGroups.
            groups = result;
            adapter.setGroups(groups);
            if (result.size() == 0) {
                stateView.setState(StateView.ViewState.EMPTY);
                cleanButton.setVisibility(View.GONE);

            } else {
                stateView.setState(StateView.ViewState.CONTENT);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAppRemoved(String pkgName) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page visibility is reported only when the fragment is both resumed and visible to the
        // user; setUserVisibleHint covers the case where the hint changes while resumed.
        if (getUserVisibleHint()) {
            reportPageShow(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            reportPageShow(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            reportPageShow(isVisibleToUser, true);
        }
    }

    public void reportPageShow(boolean shown, boolean isVisibleToUser) {
        // Only a show is logged: "1" when some group is listed and "2" when none is. Hides log
        // nothing.
        if (shown) {
            int count = groups.size();
            if (count > 0) {
                EventTracker.logEvent("Show_APPManager_APKFliesPage", "1");
            } else {
                EventTracker.logEvent("Show_APPManager_APKFliesPage", "2");
            }
        }
    }
}
