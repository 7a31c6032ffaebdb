/*
 * Shows the files from the ignore table as one titled group and lets the user take them off that
 * list. FileGroup.removeFile deletes a file from the group's list and posts an
 * IgnoreListEmptyEvent.ItemWrapper, which BigFileActivity uses to put the file back into its scan
 * results. An IgnoreListEmptyEvent that reports empty switches this screen to its empty view. The
 * screen listens on EventBus from onCreate until onDestroy.
 */
package com.easy.cleaner.bigfilemanager.ui;

import com.easy.antivirus.clean.security.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.BaseActivity;
import app.junk.BigFile;
import app.junk.BigFileDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileIgnoreListActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * The adapter receives this same list, which holds one group after loadIgnoreList.
     */
    private List<FileGroup> groups = new ArrayList<>();
    private IgnoreListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_ignore_list);

        initViews();
        initToolbar();
        loadIgnoreList();
        EventBus.getDefault().register(this);

    }

    private void initViews() {

        toolbar = findViewById(R.id.id_toolbar);
        recyclerView = findViewById(R.id.bf_ignore_recyclerview);
        emptyView = findViewById(R.id.ll_ignore_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initToolbar() {
        toolbar.setTitle(R.string.menu_whitelist);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.toolbar_backicon_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadIgnoreList() {
        List<BigFile> residualFiles = BigFileDb.getInstance().getIgnoreTable().loadAll();

        if (residualFiles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The group is added even when the table is empty, so the adapter always gets exactly one
        // group.
        FileGroup residualGroup = new FileGroup(getString(R.string.bf_residual_files), residualFiles);
        groups.add(residualGroup);

        adapter = new IgnoreListAdapter(this, groups);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This handler only switches to the empty view and never back; loadIgnoreList decides the
     * starting state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIgnoreEmpty(IgnoreListEmptyEvent ignoreEvent) {
        if (ignoreEvent != null && ignoreEvent.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pairs a title with a list of files; removeFile changes that list directly.
     */
    public static class FileGroup {
        private int count;
        private String title;
        private List<BigFile> files;

        public FileGroup(String title, List<BigFile> files) {
            this.title = title;
            this.files = files;
        }

        /**
         * The count is recomputed from the list on each call, so it follows every removal.
         */
        public int getCount() {
            count = getFiles().size();
            return count;
        }

        public String getTitle() {
            return title;
        }

        public List<BigFile> getFiles() {
            // A null list is reported as empty, so callers can loop over it without a null check.
            return files == null ? Collections.<BigFile>emptyList() : files;
        }


        /**
         * Returns true and posts the event only when the file is found by equals. Removing the
         * same file a second time returns false and posts nothing.
         */
        public boolean removeFile(BigFile file) {

            boolean removed = false;

            if (files != null && files.contains(file)) {
                removed = true;
                files.remove(file);
                EventBus.getDefault().post(new IgnoreListEmptyEvent.ItemWrapper(file));
            }

            return removed;
        }
    }
}
