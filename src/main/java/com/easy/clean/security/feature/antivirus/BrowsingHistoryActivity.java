/*
 * Lists the browsing history records held by AntivirusDataManager and lets the user ignore or
 * clear them. onCreate loads the records before building the views, so the adapter, which reads
 * the activity's list by position, has data on its first layout. Tapping a row opens its URL in a
 * viewing app, with a one-second guard against repeated taps. Either button runs its data-manager
 * action, returns result code 33 with an empty intent, and finishes, so the calling screen can
 * refresh.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.BaseActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.security.entity.info.BrowsInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by the list from the data manager in onFinished; it is not reloaded after ignore or
     * clear because the activity finishes straight away.
     */
    private List<BrowsInfo> browsingRecords = new ArrayList<>();
    private RecyclerView recyclerView;
    private BrowsingHistoryAdapter adapter;
    private Toolbar toolbar;
    private Button ignoreButton;
    private Button clearButton;
    /**
     * Returned to the caller for both the ignore and the clear button.
     */
    private final int resultCode = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupRecyclerView so the adapter sees the loaded records.
        onFinished();

        setContentView(R.layout.a_);
        AppUtils.trackEvent("Show_Browsingrecords_Detail_Page");
        setupToolbar();
        setupRecyclerView();
        bindListeners();
    }

    private void onFinished() {
        browsingRecords = AntivirusDataManager.getInstance(BrowsingHistoryActivity.this).getBrowsHistory();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.dl));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar; zero elevation removes the bar's shadow, and on
        // API 21 and above the toolbar's own elevation is cleared too.
        getSupportActionBar().setElevation(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rz);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BrowsingHistoryAdapter();
        recyclerView.setAdapter(adapter);
        // The buttons are looked up here, so bindListeners must run after this method.
        ignoreButton = (Button) findViewById(R.id.dv);
        clearButton = (Button) findViewById(R.id.dp);
    }

    private void bindListeners() {
        ignoreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these two buttons are registered with this listener.
        switch (v.getId()) {
            case R.id.dv:
                AntivirusDataManager.getInstance(BrowsingHistoryActivity.this).ignoreBrowsHistory();
                AppUtils.trackEvent("Click_Ignore_Browsingrecords_Detail_Page");
                break;
            case R.id.dp:
                AntivirusDataManager.getInstance(BrowsingHistoryActivity.this).clearBrowsHistory();
                AppUtils.trackEvent("Click_Clear_Browsingrecords_Detail_Page");
                break;
        }
        // Set for either button, so the caller cannot tell ignore from clear by the result code.
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by every row, so a tap on one row also blocks taps on other rows for one second.
     */
    private long lastClickTime;
    public class BrowsingHistoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The list has a single row type, so viewType is ignored.
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecord((BrowsingHistoryViewHolder) holder, position);
        }

        public BrowsingHistoryViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BrowsingHistoryActivity.this)
                    .inflate(R.layout.d1, parent, false);
            return new BrowsingHistoryViewHolder(view);
        }

        public void bindRecord(BrowsingHistoryViewHolder holder, int position) {
            // Captured as final so the click listener opens the URL bound to this row.
            final String url = browsingRecords.get(position).getUrl();

            holder.icon.setImageResource(R.drawable.j0);
            holder.urlText.setText(url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Ignore repeated taps within one second
                                                       if (System.currentTimeMillis() - lastClickTime >= 1000) {
                                                           lastClickTime = System.currentTimeMillis();
                                                           Intent intent = new Intent();
                                                           intent.setAction(Intent.ACTION_VIEW);
                                                           // The system picks an app that can view the URL;
                                                           // startActivity throws ActivityNotFoundException
                                                           // when none can.
                                                           intent.setData(Uri.parse(url));
                                                           startActivity(intent);
                                                       }
                                                   }
                                               }
            );
        }

        @Override
        public int getItemCount() {
            return browsingRecords.size();
        }

        /**
         * Caches the row's icon and URL views, so binding does not look them up each time.
         */
        class BrowsingHistoryViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView urlText;

            public BrowsingHistoryViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.l_);
                urlText = view.findViewById(R.id.a09);
            }
        }
    }
}
