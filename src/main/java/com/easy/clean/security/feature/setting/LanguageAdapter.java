/*
 * Backs the language list with two parallel arrays: labels to show and codes compared with the
 * stored choice. The count comes from labels alone, so codes must be at least as long. The stored
 * choice is re-read for every row it binds.
 */
package com.easy.clean.security.feature.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.BoosterPrefs;

import com.easy.antivirus.clean.security.R;

/**
 * Rows of the language list: each label with a check mark on the language stored under
 * "language" ("default" follows the system).
 */
public class LanguageAdapter extends BaseAdapter {
    private final Context context;
    private final String[] labels;
    private final String[] languageCodes;

    public LanguageAdapter(Context context, String[] labels, String[] languageCodes) {
        this.context = context;
        this.labels = labels;
        this.languageCodes = languageCodes;
    }

    @Override
    public int getCount() {
        // Only the labels set the row count, and getView indexes codes by the same position.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, so every field is set again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
        }
        TextView labelView = view.findViewById(R.id.language_label);
        ImageView checkView = view.findViewById(R.id.language_check);
        labelView.setText(labels[position]);
        // The preference is read on each bind, so refreshing the list after a change moves the
        // check mark to the new row.
        String current = BoosterPrefs.getStringFrom(context, "language", "default");
        // INVISIBLE rather than GONE keeps the mark's space in rows that are not checked.
        checkView.setVisibility(languageCodes[position].equals(current) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
