/*
 * Shows the apps found by PowerConsumingAppScanner in a grid, passes them to AppKiller, and
 * reports progress to registered PowerFragmentCallback listeners. loadPowerApps scans on an IO
 * thread and emits at most 40 entries about 32 ms apart, which the main thread adds to the adapter
 * one at a time. On completion, listeners get the list through onAppsLoaded, and startScanning
 * hands the adapter's items to AppKiller. AppKiller's callback leads to onFinished one second
 * later. onViewCreated must have run before loadPowerApps, because each emission goes straight
 * into the adapter.
 */
package com.easy.clean.security.feature.powerOptimize.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ads.mediation.PowerAppAdapter;
import ads.mediation.ContextHolder;
import app.junk.BaseFragment;
import ads.mediation.ScreenUtils;
import ads.mediation.AppLogger;
import app.junk.PowerConsumingAppScanner;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.manager.AppKiller;
import com.easy.clean.security.feature.powerOptimize.manager.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumingFragment extends BaseFragment implements PowerAppAdapter.Listener {
    public RecyclerView recyclerView;
    private View emptyView;
    private Handler handler = new Handler(Looper.getMainLooper());
    List<PowerFragmentCallback> listeners = new ArrayList<>();
    private PowerAppAdapter adapter;
    /**
     * computeSpanCount overwrites this in onCreateView, so 4 only applies before that call.
     */
    int spanCount = 4;
    /**
     * Assumed cell width in dp, used to derive the number of columns.
     */
    int itemWidthDp = 60;
    int selectedIndex = 0 ;
    /**
     * Written on the IO thread in subscribe and read on the main thread in onComplete. After a
     * full run it holds only the emitted entries.
     */
    private List<AppEntry> appList;
    /**
     * Kept so onDestroy can stop the background emission.
     */
    private Disposable loadDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cv, container, false);
        // The column count is computed before onViewCreated so the adapter and the layout manager
        // get the same value.
        computeSpanCount();
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.yg);
        //设置RecyclerView从左到右
        if (Build.VERSION.SDK_INT >= 17) {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        emptyView = view.findViewById(R.id.gm);

        // 初始化适配器
        adapter = new PowerAppAdapter(getContext());
        adapter.setListener(this);
        adapter.setSpanCount(spanCount);

        // 设置网格布局
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
    }

    public void loadPowerApps(){
        Observable.create(new ObservableOnSubscribe<AppEntry>() {
            @Override
            public void subscribe(ObservableEmitter<AppEntry> emitter) throws Exception {
                // 在后台线程获取应用列表
                appList = PowerConsumingAppScanner.create().getPowerConsumingApps();

                // 确定要加载的数量
                int count = Math.min(40, appList.size());

                // 发射指定数量的项目
                List<AppEntry> selectedApps = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    selectedApps.add(appList.get(i));
                    emitter.onNext(appList.get(i));
                    try {
                        // The pause makes items appear one at a time. If the sleep is interrupted,
                        // the method returns without calling onComplete, so no listener is told
                        // and appList keeps the full scan result.
                        Thread.sleep(32);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // appList is narrowed to the emitted entries only after the loop, so it matches
                // what the adapter received.
                appList = selectedApps;

                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())  // 在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程观察
                .subscribe(new Observer<AppEntry>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(AppEntry appEntry) {
                        // 逐个添加到列表
                        addItem((AppEntry) appEntry);
                    }

                    // After a failure, startScanning does not run; callbacks receive an empty
                    // list and then onFinished.
                    @Override
                    public void onError(Throwable e) {
                        // 通知回调加载结束
                        for (PowerFragmentCallback listener : listeners) {
                            listener.onAppsLoaded(new ArrayList<AppEntry>());
                        }
                        onScanComplete();
                    }

                    @Override
                    public void onComplete() {
                        for (PowerFragmentCallback listener : listeners) {
                            // Listeners receive the same list object that appList holds.
                            listener.onAppsLoaded(appList);
                        }
                        // App killing starts only after the whole list has been shown and
                        // reported.
                        startScanning();
                    }

                    private void addItem(AppEntry item) {
                        adapter.addItem(item);
                    }
                });
    }


    public void startScanning() {
        AppKiller appKiller = new AppKiller(ContextHolder.getContext());
        // Takes the adapter's items, not appList, so it acts on whatever the grid currently holds.
        appKiller.killAppsAsync(this.adapter.getItems(), new AppKiller.KillCallback() {
            @Override
            public void onDone() {
                // 延迟1秒调用onScanComplete
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onScanComplete();
                    }
                }, 1000);
            }
        });
    }

    public void onScanComplete() {
        AppLogger.debug("消失完毕");
        for (PowerFragmentCallback listener : listeners) {
            listener.onFinished();
        }
    }

    public void addListener(PowerFragmentCallback listener) {
        // Null and duplicate registrations are ignored, so each listener is called once per event.
        if (null != listener && !listeners.contains(listener))
        listeners.add(listener);
    }

    public void removeListener(PowerFragmentCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Disposing stops further emissions, so no adapter updates arrive after the fragment is
        // destroyed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // A delayed onScanComplete that fires after this point still runs, but it finds no
        // listeners to notify.
        listeners.clear();
        super.onDestroy();
    }

    public int computeSpanCount() {
        // 屏幕宽度换算为dp后，计算能放多少列
        spanCount = ScreenUtils.pxToDp(ContextHolder.getContext(), ScreenUtils.getScreenSize().x) / itemWidthDp;

        // 确保至少有1列
        if (spanCount == 0) {
            spanCount = 1;
        }

        AppLogger.debug("一行linesCount==" + spanCount);
        return spanCount;
    }
}
