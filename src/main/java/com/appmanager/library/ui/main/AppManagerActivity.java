/*
 * Sets up the toolbar and a three-page ViewPager, then registers a package broadcast receiver and
 * an EventBus subscriber in onCreate; onDestroy undoes both. Each broadcast or BackUpEvent is
 * passed to the fragments attached at that moment that implement AppChangeListener, looked up
 * afresh from the fragment manager, so a page not yet created receives nothing.
 */
package com.appmanager.library.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.junk.ApkFilesFragment;
import app.junk.AppChangeListener;
import app.junk.BaseActivity;
import app.junk.UninstallFragment;
import app.junk.UninstallHistoryFragment;

import com.easy.antivirus.clean.security.R;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * App manager (extra "source"): three tabs, the installed apps to uninstall or back up, the
 * uninstall history and the backed-up APK files. Package added/removed broadcasts and finished
 * backups are passed on to the tabs (AppChangeListener).
 */
public class AppManagerActivity extends BaseActivity {

    /**
     * The order must match the getItem switch (0 uninstall, 1 history, 2 APK files); the length
     * also sets the page count and the offscreen limit.
     */
    private static final int[] TITLES = {R.string.am_tab_uninstall, R.string.am_tab_history, R.string.am_tab_apk};

    /**
     * An app update sends REMOVED with EXTRA_REPLACING true, then ADDED with it true: the removal
     * is not reported, only refreshed, and the addition reaches onAppAdded with replacing true.
     * Every broadcast ends in refreshOnReceive on each page, ignored removals included.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a data URI there is no package name to pass on, so the broadcast is dropped.
            if (intent.getData() == null) {
                return;
            }
            // The URI has the form "package:<name>", so its scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            for (AppChangeListener listener : getPages()) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    listener.onAppAdded(packageName, replacing);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                    listener.onAppRemoved(packageName);
                }
                listener.refreshOnReceive();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.am_toolbar);
        toolbar.setTitle(R.string.am_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.am_view_pager);
        // A limit of 2 with three pages keeps every fragment created and attached from any
        // position, so broadcasts reach all tabs and not only the visible one.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return UninstallFragment.newInstance();
                    case 1:
                        return UninstallHistoryFragment.newInstance();
                    // Covers position 2 and any higher index.
                    default:
                        return ApkFilesFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.am_tabs)).setupWithViewPager(viewPager);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without this data scheme would not
        // match them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a new list on each call; fragments that do not implement AppChangeListener are
     * skipped.
     */
    private List<AppChangeListener> getPages() {
        List<AppChangeListener> pages = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppChangeListener) {
                pages.add((AppChangeListener) fragment);
            }
        }
        return pages;
    }

    /** A new backup shows up in the APK files tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackUp(BackUpEvent event) {
        for (AppChangeListener listener : getPages()) {
            listener.refreshOnReceive();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
