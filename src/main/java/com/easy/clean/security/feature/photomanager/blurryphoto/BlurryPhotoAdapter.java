/*
 * Feeds the pinned-header expandable list of the blurry-photo screen: each PhotoGroup is one group
 * row with a year-month title and a select-all icon, and a group with photos has one child, a grid
 * of those photos driven by the inner PhotoGridAdapter. Check state lives on the PhotoItem objects
 * themselves; group toggles go through PhotoGroup.setSelected and report through
 * SelectionChangeListener, single toggles report through PhotoCheckListener, and the owning screen
 * recomputes its totals. The PinnedHeaderAdapter methods fill and toggle the floating header view
 * and keep a per-group state number for the list view.
 */
package com.easy.clean.security.feature.photomanager.blurryphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.LargePhotoActivity;
import com.easy.clean.security.feature.photomanager.PhotoImageLoader;
import com.easy.clean.security.feature.photomanager.similarphoto.DuplicatePhotoGridView;
import com.easy.clean.security.junk.view.PinnedHeaderExpandableListView;
import com.easy.clean.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊照片适配器
 */
public class BlurryPhotoAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    private Context context;
    private List<PhotoGroup> groups;
    /**
     * Per-group state stored and read back for the pinned-header list view, keyed by group
     * position.
     */
    private SparseIntArray childTypes = new SparseIntArray();
    private LayoutInflater inflater;

    private SelectionChangeListener selectionListener;
    private PhotoCheckListener photoListener;
    /**
     * Used only to ask whether a group is expanded when choosing a header state.
     */
    private PinnedHeaderExpandableListView expandableList;


    /**
     * The context must be an Activity, because the photo grid casts it when loading thumbnails.
     */
    public BlurryPhotoAdapter(Context context, PinnedHeaderExpandableListView ExpandableList) {
        this.context = context;
        this.expandableList = ExpandableList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<PhotoGroup> groups) {
        // Copies the outer list, so the caller clearing or refilling its own list later does not
        // change what is shown; the PhotoGroup objects themselves are shared.
        this.groups = new ArrayList<>(groups);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        } else if (groupPosition >= 0 && groupPosition < groups.size() && groups.get(groupPosition) != null) {
            if (groups.get(groupPosition).getPhotos() == null || groups.get(groupPosition).getPhotos().size() <= 0) {
                return 0;
            }
        } else {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole photo list, matching the single grid child per group.
        return groups != null && groups.get(groupPosition).getPhotos() != null ? groups.get(groupPosition).getPhotos() : null;
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always zero, since each group has only one child.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group positions, so they stay stable only while the group list is not
        // reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.cu, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.ij);
            holder.selectView = (ImageView) convertView.findViewById(R.id.vr);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ji);
            convertView.setTag(holder);
        }
        final PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
        holder.titleView.setText(group.getTitle());
        // Tapping the select icon flips the group as a whole: if every photo is checked all are
        // unchecked, otherwise all are checked, so a group with 2 of 3 photos checked becomes
        // fully checked.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.allPhotosSelected()) {
                    group.setSelected(false);
                    AppUtils.trackEvent("cancel_choose_time_blurry_photo");
                } else {
                    group.setSelected(true);
                    AppUtils.trackEvent("choose_time_blurry_photo");
                }

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
                // Redraws rows so the grids and icons pick up the new check states.
                notifyDataSetChanged();
            }
        });

        // isSelected recomputes the flag from the photos, so the icon always reflects the current
        // check states.
        if (group.isSelected()) {
            holder.selectView.setImageResource(R.drawable.kz);
        } else {
            holder.selectView.setImageResource(R.drawable.nf);
        }

        // The background is white either way; only the arrow image depends on expansion.
        if (isExpanded) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.arrowView.setImageResource(R.drawable.j3);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.arrowView.setImageResource(R.drawable.j2);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dp, parent, false);
            holder = new ChildViewHolder();
            holder.gridView = (DuplicatePhotoGridView) convertView.findViewById(R.id.jy);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
        // A recycled child keeps its grid adapter, which is just pointed at the new group's photos
        // and index.
        if (holder.gridView.getAdapter() == null) {
            PhotoGridAdapter adapter = new PhotoGridAdapter(group.getPhotos(), groupPosition);
            holder.gridView.setAdapter(adapter);
        } else {
            PhotoGridAdapter adapter = (PhotoGridAdapter) holder.gridView.getAdapter();
            adapter.setData(group.getPhotos(), groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        int childCount = getChildrenCount(groupPosition);
        if (childCount != 0 && childPosition == childCount - 1) {
            return 2;
        }
        if (childPosition == -1 && !expandableList.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void bindHeaderAlpha(View headerView, int groupPosition, int childPosition, int alpha) {
        PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
        GroupViewHolder holder = new GroupViewHolder();
        holder.titleView = (TextView) headerView.findViewById(R.id.ij);
        holder.selectView = (ImageView) headerView.findViewById(R.id.vr);
        holder.arrowView = (ImageView) headerView.findViewById(R.id.ji);
        holder.titleView.setText(group.getTitle());
        holder.arrowView.setImageResource(R.drawable.j3);
        if (group.isSelected()) {
            holder.selectView.setImageResource(R.drawable.kz);
        } else {
            holder.selectView.setImageResource(R.drawable.nf);
        }

        headerView.requestLayout();
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        childTypes.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // Positions never stored read back as 0, the SparseIntArray default.
        return childTypes.get(groupPosition);
    }

    @Override
    public void bindHeader(View headerView, int groupPosition) {
        PhotoGroup group = groups.get(groupPosition);
        ImageView selectView = (ImageView) headerView.findViewById(R.id.vr);

        if (group.allPhotosSelected()) {
            group.setSelected(false);
            AppUtils.trackEvent("cancel_choose_time_blurry_photo");
        } else {
            group.setSelected(true);
            AppUtils.trackEvent("choose_time_blurry_photo");
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }

        notifyDataSetChanged();
        if (group.isSelected()) {
            selectView.setImageResource(R.drawable.kz);
        } else {
            selectView.setImageResource(R.drawable.nf);
        }
    }

    public void setSelectionListener(SelectionChangeListener listener) {
        selectionListener = listener;
    }

    public void setPhotoListener(PhotoCheckListener listener) {
        photoListener = listener;
    }

    /**
     * Grid of one group's photos; it remembers the group index to look up the group for taps.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private List<PhotoItem> photos;
        private int groupIndex;

        public PhotoGridAdapter(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
        }

        /**
         * Rebinds a recycled grid to another group and redraws it.
         */
        public void setData(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.d0, parent, false);
                holder = new PhotoViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.kk);
                holder.checkView = (ImageView) convertView.findViewById(R.id.m5);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            final PhotoGroup photoGroup = (PhotoGroup) getGroup(groupIndex);
            final PhotoItem item = (PhotoItem) getItem(position);
            ImageView imageView = holder.checkView;
            // Opening a photo passes the URIs of every photo in the group plus the tapped
            // position, so the full-size viewer can page through the group.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (photoGroup != null) {
                        List<PhotoItem> list = photoGroup.getPhotos();
                        String[] uri = new String[list.size()];
                        for (int i = 0; i < uri.length; i++) {
                            uri[i] = list.get(i).getUri().toString();
                        }
                        Intent intent = new Intent(context, LargePhotoActivity.class);
                        intent.putExtra("image_uri", uri);
                        intent.putExtra("image_uri_position", position);
                        intent.putExtra("image_from_recycler", false);
                        context.startActivity(intent);
                    }
                }

            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only this photo, tells the listener so the screen can recompute the
                    // selected size, refreshes the group's flag and swaps the icon in place
                    // without redrawing the list.
                    item.setChecked(!item.isChecked());

                    if (photoListener != null) {
                        photoListener.onPhotoChecked(item);
                    }

                    photoGroup.allPhotosSelected();
                    if (item.isChecked()) {
                        imageView.setImageResource(R.drawable.kz);
                    } else {
                        imageView.setImageResource(R.drawable.l0);
                    }
                }

            });
            if (item.isChecked()) {
                holder.checkView.setImageResource(R.drawable.kz);
            } else {
                holder.checkView.setImageResource(R.drawable.l0);
            }
            // Casts the context to Activity, which the constructor's caller must supply.
            PhotoImageLoader.getInstance(context).loadPhoto((Activity) context, item, holder.thumbView);

            return convertView;
        }

        public class PhotoViewHolder {
            private ImageView thumbView;
            private ImageView checkView;


        }
    }

    public static class GroupViewHolder {
        public TextView titleView;
        public ImageView selectView;
        public ImageView arrowView;

    }

    public static class ChildViewHolder {
        private DuplicatePhotoGridView gridView;

    }

    public interface PhotoCheckListener {
        void onPhotoChecked(PhotoItem photo);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }
}
