/*
 * Lets the user pick an app language from a list whose labels and codes come from two parallel
 * string arrays. Picking an item applies that code through LocaleUtils, naming MainTabActivity,
 * and then closes this screen.
 */
package com.easy.clean.security.feature.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.junk.App;
import app.junk.BaseActivity;
import app.junk.LocaleUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;

public class ChooseLanguageActivity extends BaseActivity {
    private Toolbar     toolbar;
    private ListView    languageList;

    private String[] languageCodes;
    private String[] labels;
    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initToolbar();
        // The click listener is attached before the arrays are loaded. This works because it reads
        // languageCodes only when an item is clicked, after onCreate has filled the array.
        initListView();
        onFinished();
    }

    private void onFinished() {
        // Labels and codes are matched by index, so both arrays must have the same length and
        // order; a clicked list position reads the code at that same index.
        labels = getResources().getStringArray(R.array.b);
        languageCodes = getResources().getStringArray(R.array.a);
        adapter = new LanguageAdapter(this, labels, languageCodes);
        languageList.setAdapter(adapter);
    }

    private void initListView(){
        languageList = (ListView)findViewById(R.id.oc);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocaleUtils.setLanguage(App.getApplication(), languageCodes[position], MainTabActivity.class);
                adapter.notifyDataSetChanged();
                finish();
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.pn));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
