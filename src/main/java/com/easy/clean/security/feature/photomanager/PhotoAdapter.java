/*
 * Supplies an AdapterView with photo thumbnail rows from an in-memory list of PhotoItem, showing
 * at most the first four. addItem, addItems and clear change the list and then call
 * notifyDataSetChanged so the view reads the count again. getView reuses rows through a ViewHolder
 * kept in the row's tag and hands each image to the shared PhotoImageLoader.
 */
package com.easy.clean.security.feature.photomanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Activity activity = null;

    private List<PhotoItem> items = null;

    public PhotoAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    public void addItem(PhotoItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void addItems(List<PhotoItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<PhotoItem>();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With ten items this returns 4, with three it returns 3, and with a null list 0; later
        // items stay in the list but are never shown.
        return items == null ? 0 : items.size() < 4 ? items.size() : 4; // 最多只显示四张
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.db, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.lm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The AdapterView only asks for positions below getCount, so the index stays within the
        // first four items.
        PhotoItem item = (PhotoItem) getItem(position);
        if (item != null) {
            if (item.getUri() != null) {
                // A recycled row may have been hidden for an earlier item without a URI, so
                // visibility is set again here before loading.
                holder.thumbnail.setVisibility(View.VISIBLE);
                PhotoImageLoader.getInstance(activity).loadPhoto(activity, item, holder.thumbnail);
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        private ImageView thumbnail;
    }

}
