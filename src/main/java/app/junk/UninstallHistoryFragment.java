/*
 * Lists stored uninstall records, with an optional banner placeholder, and lets the user delete
 * single entries through a long-press context menu. loadHistory() reads the records off the UI
 * thread, removes any whose package is installed again from both the store and the result, then
 * rebuilds items and the state view on the UI thread. The adapter shares the items list and uses
 * UninstallHistoryAdapter as its type factory. refreshOnReceive() reloads the list, while notices
 * of added and removed apps are ignored here.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;
import com.appmanager.library.view.StateView;
import com.easy.common.config.ConfigUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UninstallHistoryFragment extends BaseFragment implements AppChangeListener {
    /**
     * Shared with the adapter by reference; holds UninstallRecord entries and at most one
     * BannerPlaceholder.
     */
    private List<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    private StateView stateView;

    public static Fragment newInstance() {
        UninstallHistoryFragment lognLauncherFragment = new UninstallHistoryFragment();
        return lognLauncherFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_uninstall_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadHistory();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_app_uninstall_history);
        stateView = (StateView) view.findViewById(R.id.stateView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(items);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        adapter.setTypeFactory(new UninstallHistoryAdapter());
        recyclerView.setAdapter(adapter);
        // Registering the list for context menus lets a long press on a row open the menu built in
        // UninstallHistoryViewHolder.
        registerForContextMenu(recyclerView);
        // The empty-state text is built with the uninstall limit that DimenUtil returns.
        stateView.setEmptyText(getString(R.string.am_uninstall_empty, DimenUtil.getUninstallLimit(getContext())));
    }

    public void loadHistory() {
        new RxTask() {

            @Override
            protected void onPreExecute() {
                stateView.setState(StateView.ViewState.LOADING);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryRecords((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                updateList((List) result);
            }

            // Walks the records with an Iterator so entries can be removed from the list during
            // the loop.
            protected List<UninstallRecord> queryRecords(Void... params) {
                List<UninstallRecord> records = AppDataManager.getInstance().getRecordStore().getAllRecords();
                Iterator<UninstallRecord> iterator = records.iterator();
                while (iterator.hasNext()) {
                    UninstallRecord record = iterator.next();
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed; that is caught below and the record stays.
                    try {
                        // An app that is installed again no longer belongs in the history
                        ApplicationInfo applicationInfo = UninstallHistoryFragment.this.getActivity().getPackageManager().getApplicationInfo(record.getPackageName(), 0);
                        if (applicationInfo != null) {
                            AppDataManager.getInstance().getRecordStore().removeRecord(record.getPackageName());
                            iterator.remove();
                        }
                    } catch (Exception e) {
                    }
                }
                return records;
            }

            // One record gets the banner after it; two or more get it at index 2, after the first
            // two, so [A, B, C] becomes [A, B, banner, C] and [A, B] becomes [A, B, banner]. No
            // records means no banner, so the empty state shows.
            protected void updateList(List<UninstallRecord> list) {
                items.clear();
                if (list.size() == 1) {
                    items.addAll(list);
                    if (ConfigUpdater.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                        UninstallHistoryFragment.this.items.add(new BannerPlaceholder());
                    }
                }
                if (list.size() > 1){
                    items.addAll(list);
                    if (ConfigUpdater.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                        UninstallHistoryFragment.this.items.add(2, new BannerPlaceholder());
                    }
                }
                // Passing the same list reference back refreshes the adapter.
                adapter.setItems(items);
                if (items.size() == 0) {
                    stateView.setState(StateView.ViewState.EMPTY);
                } else {
                    stateView.setState(StateView.ViewState.CONTENT);
                }
            }
        }.execute(new Void[0]);

    }

    // The menu item id carries the adapter position of the long-pressed row
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The id comes from getAdapterPosition() in the holder, so it indexes items directly.
        Object object = items.get(item.getItemId());
        if (object != null && object instanceof UninstallRecord) {
            AppDataManager.getInstance().getRecordStore().removeRecord(((UninstallRecord) object).getPackageName());
            items.remove(object);
            adapter.notifyDataSetChanged();
            // A list holding only the banner placeholder counts as empty.
            if(items.size() == 0 || (items.size() == 1 && items.get(0) instanceof BannerPlaceholder)){
                stateView.setState(StateView.ViewState.EMPTY);
            }
        }
        return true;
    }

    /**
     * Added and removed apps do not change the history here.
     */
    @Override
    public void onAppAdded(String packageName, boolean isUpdate) {
    }

    @Override
    public void onAppRemoved(String packageName) {
    }

    @Override
    public void refreshOnReceive() {
        // The history is reloaded only when isAdded() holds.
        if (isAdded()) {
            Logger.logDebug("receive");
            loadHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackPageView(true, false);
        }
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
        if (isResumed()) {
            trackPageView(visible, true);
        }
    }

    public void trackPageView(boolean enter, boolean isHidden) {
        if (enter) {
            // The event value is "2" for an empty list and "1" otherwise; the count includes the
            // banner placeholder, which is only present alongside records.
            if (adapter.getItemCount() == 0) {
                EventTracker.logEvent("Show_APPManager_UninstallHistory_APPPage", "2");
            } else {
                EventTracker.logEvent("Show_APPManager_UninstallHistory_APPPage", "1");
            }
        }
    }
}
