/*
 * Lists the saved search records from the data manager and lets the user ignore or clear them. The
 * records are fetched before the layout is set, then the toolbar, the list and the two buttons are
 * wired up in that order. Either button runs its data-manager action, then returns result 44 and
 * closes. The options menu closes without a result.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.BaseActivity;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.security.entity.info.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Button ignoreButton;
    private Button clearButton;
    private Toolbar toolbar;
    private List<SearchInfo> searchHistory = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    /**
     * Returned to the caller after the history has been ignored or cleared.
     */
    private final int resultCode = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFinished();
        setContentView(R.layout.a_);
        AppUtils.trackEvent("Show_Searchingrecords_Detail_Page");
        setupToolbar();
        setupRecyclerView();
        setupListeners();

    }

    private void onFinished() {
        // Replaces the field with the data manager's list; the adapter reads this field at bind
        // time, so it must be set before the adapter is attached.
        searchHistory = AntivirusDataManager.getInstance(this).getSearchHistory();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.pd));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rz);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchHistoryAdapter();
        recyclerView.setAdapter(adapter);
        // The buttons are looked up here, so setupListeners must run after this method.
        ignoreButton = (Button) findViewById(R.id.dv);
        clearButton = (Button) findViewById(R.id.dp);
    }

    private void setupListeners() {
        ignoreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dv: {
                AntivirusDataManager.getInstance(this).ignoreSearchHistory();
                AppUtils.trackEvent("Click_Ignore_Searchingrecords_Detail_Page");
                break;
            }

            case R.id.dp: {
                AntivirusDataManager.getInstance(this).clearSearchHistory();
                AppUtils.trackEvent("Click_Clear_Searchingrecords_Detail_Page");
                break;
            }
            default:
                break;
        }
        // Runs after either branch; only the two buttons use this listener, so the result always
        // follows one of their actions.
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes without setting a result, so the caller gets the default cancelled result.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw adapter whose overrides forward to createHolder and bindHolder.
     */
    public class SearchHistoryAdapter extends RecyclerView.Adapter {

        public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(SearchHistoryActivity.this).inflate(R.layout.d1, parent, false);
            return new HistoryViewHolder(v);
        }

        public void bindHolder(HistoryViewHolder holder, int index) {
            // Every row shows the same icon; only the title comes from the record.
            holder.icon.setImageResource(R.drawable.pf);
            holder.titleView.setText(searchHistory.get(index).getTitle());
        }

        @Override
        public int getItemCount() {
            return searchHistory.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only creates HistoryViewHolder instances.
            bindHolder((HistoryViewHolder) holder, i);
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView titleView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.l_);
                titleView = (TextView) itemView.findViewById(R.id.a09);
            }
        }
    }
}
