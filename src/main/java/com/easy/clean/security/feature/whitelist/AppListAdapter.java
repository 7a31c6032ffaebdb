/*
 * Adapter that shows installed apps as rows with an icon, a label and a check mark, and lets the
 * user toggle each row. Selection is held in two places: the set of flattened component names
 * passed in, and each AppInfo's selected flag. A row counts as checked when either one says so.
 * Clicks update both and redraw the list, and the two getters return the checked apps as component
 * strings or as package names.
 */
package com.easy.clean.security.feature.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.junk.AppInfo;

import com.easy.antivirus.clean.security.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> apps;
    private Set<String> selectedKeys;

    public AppListAdapter(Context context, List<AppInfo> data, Set<String> keys) {
        this.context = context;
        this.apps = data;
        this.inflater = LayoutInflater.from(this.context);
        // The caller's set is stored, not copied, so toggles here also change the caller's set.
        this.selectedKeys = keys;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        // Rows are recycled through the ViewHolder kept in the view tag, so every displayed field
        // is set again below on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.dj, parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.zi);
            holder.iconView = (ImageView) view.findViewById(R.id.kg);
            holder.checkView = (ImageView) view.findViewById(R.id.km);
            holder.container = (LinearLayout) view.findViewById(R.id.nn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The flattened component name is the key matched against the selection set and against
        // saved preferences.
        final String key = this.apps.get(position).componentName.flattenToString();
        holder.titleView.setText(this.apps.get(position).label);
        holder.iconView.setImageBitmap(this.apps.get(position).icon);
        if (this.selectedKeys.contains(key) || this.apps.get(position).selected)
            holder.checkView.setImageResource(R.mipmap.e);
        else
            holder.checkView.setImageResource(R.mipmap.f);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership in the set decides the direction of the toggle: a present key is
                // removed and its flag cleared, and an absent key is added and its flag set.
                if (AppListAdapter.this.selectedKeys.contains(key)) {
                    AppListAdapter.this.selectedKeys.remove(key);
                    AppListAdapter.this.apps.get(position).selected = false;
                } else {
                    AppListAdapter.this.apps.get(position).selected = true;
                    AppListAdapter.this.selectedKeys.add(key);
                }
                // Redraws the visible rows so each check image shows the new state.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public Set<String> getSelectedComponents() {
        Set<String> result = new HashSet<>();
        for (AppInfo app : this.apps) {
            // An app is included when its key is in the set or its flag is set; apps not in this
            // list are never returned, even if their keys are in the set.
            if (!this.selectedKeys.contains(app.componentName.flattenToString())) {
                if (!app.selected) {
                    continue;
                }
            }
            result.add(app.componentName.flattenToString());
        }
        return result;
    }

    public Set<String> getSelectedPackages() {
        Set<String> result = new HashSet<>();
        for (AppInfo app : this.apps) {
            if (!this.selectedKeys.contains(app.componentName.flattenToString())) {
                if (!app.selected) {
                    continue;
                }
            }
            // The result is a set, so several launcher components from one package collapse into a
            // single package name.
            result.add(app.componentName.getPackageName());
        }
        return result;
    }

    public static class ViewHolder {
        public ImageView iconView;
        private TextView titleView;
        public LinearLayout container;
        private ImageView checkView;
    }
}
