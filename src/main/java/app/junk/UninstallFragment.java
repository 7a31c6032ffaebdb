/*
 * Shows the installed apps in a sortable list and keeps it current as packages are added or
 * removed. Loading runs in two passes: LoadAppsTask fetches the app list off the UI thread and
 * publishes it, then loadAppSizes fills in code and data sizes in the background and refreshes the
 * adapter when the last size is in. appList is the one list the adapter holds, so every change is
 * made on it in place and followed by a notify call. From Android O on, the first load waits for
 * usage access, which onResume() checks each time and asks for through a dialog. A banner entry is
 * kept at the top when the remote config places the banner in the list.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;
import com.appmanager.library.view.SortTypeView;
import com.appmanager.library.view.StateView;
import com.easy.common.config.ConfigUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UninstallFragment extends BaseFragment implements AppChangeListener {
    private AppListAdapter adapter;
    /**
     * Never reassigned: the adapter keeps this same instance, so loads and sorts clear, fill or
     * reorder it in place.
     */
    private List<AppInfo3> appList = new ArrayList<>();
    /**
     * One direction flag per sort criterion, so switching criterion brings back that criterion's
     * last direction.
     */
    private boolean nameAscending = true;
    private boolean sizeAscending = true;
    private boolean dateAscending = true;
    private UsageAccessHelper usageAccessHelper = UsageAccessHelper.Holder.getInstance();
    /**
     * Set when the first load is deferred because usage access is missing. onResume() runs the load once
     * access is granted and clears the flag so it runs only once.
     */
    private boolean pendingUsageAccess = false;
    private StateView stateView;
    private SortTypeView sortTypeView;
    private LinearLayout sortArrowLayout;
    private ImageView sortDownIcon;
    private ImageView sortUpIcon;
    private RelativeLayout sortLayout;

    public static Fragment newInstance() {
        UninstallFragment lognLauncherFragment = new UninstallFragment();
        return lognLauncherFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_uninstall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // From Android O on, sizes are read through storage stats, which need usage access.
        // Without that access the load waits until onResume() finds it granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!usageAccessHelper.hasUsageAccess(getActivity())) {
                pendingUsageAccess = true;
            } else {
                new LoadAppsTask().execute(new Void[0]);
            }
        } else {
            new LoadAppsTask().execute(new Void[0]);
        }
    }

    private void initViews(View view) {
        sortLayout = (RelativeLayout) view.findViewById(R.id.rl_sort);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.app_recyclerview);
        stateView = (StateView) view.findViewById(R.id.stateView);
        sortTypeView = (SortTypeView) view.findViewById(R.id.sort_view);
        sortArrowLayout = (LinearLayout) view.findViewById(R.id.ll_sort_arror);
        sortDownIcon = (ImageView) view.findViewById(R.id.iv_down);
        sortUpIcon = (ImageView) view.findViewById(R.id.iv_up);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Orientation 1 equals DividerItemDecoration.VERTICAL, which draws dividers between
        // stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        adapter = new AppListAdapter(appList);
        adapter.setTypeFactory(new ItemTypeFactory());
        recyclerView.setAdapter(adapter);
        // The sort controls stay hidden until the first load finishes in onLoaded().
        sortLayout.setVisibility(View.GONE);

        // Picking a criterion re-sorts in that criterion's saved direction; tapping the arrows
        // flips the direction of the current one.
        sortTypeView.setOnClickSortTypeListener(new SortTypeView.OnSortTypeListener() {
            @Override
            public void onSortSelected(int index) {
                sortList(false);
            }
        });
        sortArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortList(true);
            }
        });
    }

    /**
     * Loads the installed app list on a background thread and passes it to onLoaded() when done,
     * with LOADING shown while it runs.
     */
    private class LoadAppsTask extends RxTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stateView.setState(StateView.ViewState.LOADING);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadApps((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoaded((List) result);
        }

        /**
         * Sorts by name in the current name direction before the banner is inserted, so the banner
         * lands at index 0 whatever the order. An empty result is returned without a banner, which
         * lets onLoaded() show the empty state.
         */
        protected List<AppInfo3> loadApps(Void[] params) {
            List<AppInfo3> systemApps = AppSizeLoader.loadInstalledApps(App.getApplication());
            Collections.sort(systemApps, new NameComparator(nameAscending));
            if(systemApps.size() == 0){
                return systemApps;
            }
            // The banner goes into the list only when the config value equals "list", compared
            // without regard to case.
            if (ConfigUpdater.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                systemApps.add(0, AppInfo3.createBanner());
            }
            return systemApps;
        }

        protected void onLoaded(List<AppInfo3> apps) {
            super.onPostExecute(apps);
            // The banner is only added to a non-empty result, so a size above zero means at least
            // one app was found.
            if (apps.size() > 0) {
                stateView.setState(StateView.ViewState.CONTENT);
            } else {
                stateView.setState(StateView.ViewState.EMPTY);
            }
            // Filled in place so the reference the adapter holds stays valid.
            appList.clear();
            appList.addAll(apps);
            adapter.notifyDataSetChanged();
            sortLayout.setVisibility(View.VISIBLE);
            // Sizes are fetched only after the rows are on screen, and rows show their loading
            // spinner until then.
            loadAppSizes();
        }

        /**
         * Runs off the UI thread and walks a copy of appList by index while filling in sizes. Below
         * O the sizes arrive through callbacks; from O on they are read directly from storage stats.
         * The adapter is refreshed once per pass, by the last size result, rather than once per
         * app.
         */
        private void loadAppSizes() {
            // The copy keeps the background loop's indexing stable while appList is re-sorted or
            // changed on the UI thread; the AppInfo3 objects are shared, so sizes set here show up
            // in appList too.
            final List<AppInfo3> apps = new ArrayList<>(appList);
            // Counts completed size callbacks; an AtomicInteger keeps the count correct if
            // callbacks run on different threads.
            final AtomicInteger loadedCount = new AtomicInteger();
            RxManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (appList == null) {
                        return;
                    }
                    AppInfoCache.saveAppInfoList(apps);
                    for (int i = 0; i < apps.size(); i++) {
                        final AppInfo3 appInfo = apps.get(i);
                        final int position = i;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            AppSizeLoader.loadSize(appInfo.getPackageName(), new AppSizeCallback() {
                                @Override
                                public void onSizeLoaded(long codeSize, long dataSize) {
                                    appInfo.setCodeSize(codeSize);
                                    appInfo.setDataSize(dataSize);
                                    // Only the callback that brings the count up to the list size
                                    // triggers a refresh: with 3 apps the counts go 1, 2, 3 and
                                    // only the third posts notifyDataSetChanged.
                                    final boolean last = loadedCount.incrementAndGet() == apps.size();
                                    // Skipped when the fragment has no activity or the activity is
                                    // finishing, so no UI work is posted then.
                                    if(UninstallFragment.this.getActivity() != null && !UninstallFragment.this.getActivity().isFinishing()) {
                                        UninstallFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (last) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Entries without a package name get a fixed 1024 bytes for each size,
                            // which keeps their total above zero so the row stops showing the
                            // spinner.
                            if(TextUtils.isEmpty(appInfo.getPackageName())){
                                appInfo.setDataSize(1024);
                                appInfo.setCodeSize(1024);
                            } else {
                                // From O on the sizes are read inside the loop, so apps are filled
                                // one after another in list order.
                                UsageAccessHelper.StorageStats storageStats = UsageAccessHelper.Holder.getInstance().getStorageStats(UninstallFragment.this.getActivity(), appInfo.getPackageName());
                                appInfo.setCodeSize(storageStats.getCodeSize());
                                appInfo.setDataSize(storageStats.getDataSize());
                                Logger.logDebug("package size:" + appInfo.getPackageName() + "," + storageStats.getCodeSize());
                            }
                            if (UninstallFragment.this.getActivity() != null && !UninstallFragment.this.getActivity().isFinishing()) {
                                UninstallFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Because sizes are set in loop order, the last index
                                        // marks the end of the pass: with 5 apps only position 4
                                        // refreshes.
                                        if (position == apps.size() - 1) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Re-sorts appList by the criterion selected in sortTypeView; when exchange is true it first
     * flips that criterion's direction, and when false it keeps it. The arrow icons then show the
     * direction (grey up with dark down when ascending, the reverse when descending), the banner
     * goes back to the top when configured, and the adapter refreshes. An empty list is left
     * untouched.
     */
    private void sortList(boolean exchange) {
        if (appList.size() == 0) {
            return;
        }
        // Index 0 uses NameComparator, 1 SizeComparator and 2 DateComparator; any other index
        // sorts nothing but still moves the banner to the top and refreshes.
        int index = sortTypeView.getSelectedIndex();
        switch (index) {
            case 0:
                if(exchange) {
                    nameAscending = !nameAscending;
                }
                Collections.sort(appList, new NameComparator(nameAscending));
                sortUpIcon.setImageResource(nameAscending ? R.drawable.am_grey_up : R.drawable.am_dark_up);
                sortDownIcon.setImageResource(nameAscending ? R.drawable.am_dark_down : R.drawable.am_grey_down);
                break;
            case 1:
                if(exchange) {
                    sizeAscending = !sizeAscending;
                }
                Collections.sort(appList, new SizeComparator(sizeAscending));
                sortUpIcon.setImageResource(sizeAscending ? R.drawable.am_grey_up : R.drawable.am_dark_up);
                sortDownIcon.setImageResource(sizeAscending ? R.drawable.am_dark_down : R.drawable.am_grey_down);
                break;
            case 2:
                if(exchange) {
                    dateAscending = !dateAscending;
                }
                Collections.sort(appList,new DateComparator(dateAscending));
                sortUpIcon.setImageResource(dateAscending? R.drawable.am_grey_up : R.drawable.am_dark_up);
                sortDownIcon.setImageResource(dateAscending? R.drawable.am_dark_down : R.drawable.am_grey_down);
                break;
        }
        // Sorting can move the banner anywhere, so it is put back at index 0 afterwards.
        if (ConfigUpdater.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
            addBannerItem();
        }
        adapter.notifyDataSetChanged();
    }

    // Moves the banner entry back to the top after sorting
    private void addBannerItem() {
        // Breaking right after remove() stops the for-each from going on over a changed list,
        // which would throw ConcurrentModificationException.
        for (AppInfo3 appInfo : appList) {
            if(appInfo.isBanner()){
                appList.remove(appInfo);
                break;
            }
        }
        // A fresh banner is inserted even when none was found, so this also adds one to a list
        // that had none.
        appList.add(0, AppInfo3.createBanner());
    }

    /**
     * A null packageName never matches and gives false.
     */
    private boolean containsPackage(String packageName) {
        int size = appList.size();
        boolean contains = false;
        for (int i = 0; i < size; i++) {
            AppInfo3 appInfo = appList.get(i);
            if (packageName != null && packageName.equals(appInfo.getPackageName())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void refreshOnReceive() {
        isAdded();
    }

    @Override
    public void onAppAdded(final String packageName, boolean actively) {
        // A package that is already listed is not added a second time.
        if (containsPackage(packageName)) {
            return;
        }
        // PackageManager lookups and icon loading run off the UI thread.
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager packageManager = App.getApplication().getPackageManager();
                    final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    final AppInfo3 app = new AppInfo3();
                    app.setPackageName(packageName);
                    app.setVersionName(packageInfo.versionName);
                    app.setAppName(String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo)));
                    app.setSourceDir(appInfo.sourceDir);
                    Bitmap icon = AppIconCache.getInstance().getIcon(appInfo);
                    app.setIcon(icon);
                    app.setInstallTime(packageInfo.firstInstallTime);
                    // The row is appended only once its sizes are in, and on the UI thread, so
                    // appList is changed only there; sortList then puts it in the current order.
                    AppSizeLoader.loadSize(packageName, new AppSizeCallback() {
                        @Override
                        public void onSizeLoaded(long codeSize, long dataSize) {
                            app.setCodeSize(codeSize);
                            app.setDataSize(dataSize);
                            if(UninstallFragment.this.getActivity() != null && !UninstallFragment.this.getActivity().isFinishing()) {
                                UninstallFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        appList.add(app);
                                        sortList(false);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                    AppInfoCache.saveAppInfo(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAppRemoved(String packageName) {
        // Removes the first entry with a matching package and re-sorts, which also moves the
        // banner to the top and refreshes. A null name matches nothing.
        int size = appList.size();
        for (int i = 0; i < size; i++) {
            AppInfo3 appInfo = appList.get(i);
            if (packageName != null && packageName.equals(appInfo.getPackageName())) {
                appList.remove(appInfo);
                // Breaking after remove() keeps the loop, whose bound was taken before the
                // removal, from reading past the shortened list.
                break;
            }
        }
        sortList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Access is checked on every resume, so granting it in system settings and coming back
        // here starts the deferred load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null) {
            if (!usageAccessHelper.hasUsageAccess(getActivity())) {
                // The dialog is shown on each resume for as long as access is missing.
                showUsageAccessDialog();
            } else {
                Analytics.recordEvent(getActivity(), "ga_usage_access_enabled");
                if (pendingUsageAccess) {
                    pendingUsageAccess = false;
                    new LoadAppsTask().execute(new Void[0]);
                }
            }
        } else {
            Analytics.recordEvent(getActivity(), "ga_usage_access_enabled");
        }
        // Page views are logged only while this page is the visible one.
        if (getUserVisibleHint()) {
            trackPageView(true, false);
        }
    }

    /**
     * The dialog is skipped when getActivity() is null. Failures while opening the settings screen are
     * swallowed.
     */
    private void showUsageAccessDialog() {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.system)
                .setTitle(R.string.main_app_name)
                .setMessage(R.string.usage_access_permission_tips)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            usageAccessHelper.openUsageAccessSettings((Context) getActivity());
                        } catch (Exception e) {
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            trackPageView(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Counted here only while resumed; otherwise onResume() logs the view when the fragment
        // resumes, so the two paths do not overlap.
        if (isResumed()) {
            trackPageView(visible, true);
        }
    }

    /**
     * Only entering logs an event; isHidden does not change what is logged.
     */
    public void trackPageView(boolean enter, boolean isHidden) {
        if (enter) {
            EventTracker.logEvent("Show_APPManager_UninstallPage");
        }
    }
}
