/*
 * Feeds the similar-photo list: each row holds one PhotoGroup, shown as a grid whose inner adapter
 * lists that group's photos. The row adapter keeps its own copy of the group list, filled by
 * setGroups or extended by addGroup, while each grid adapter holds a reference to its group's
 * photo list. Tapping a thumbnail opens LargePhotoActivity with the whole group. Tapping the
 * select icon flips the photo's selected flag and reports it through OnPhotoToggledListener, which
 * the activity uses to recount. The best photo in a group gets a badge.
 */
package com.easy.clean.security.feature.photomanager.similarphoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.junk.common.PhotoGroup;
import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.LargePhotoActivity;
import com.easy.clean.security.feature.photomanager.PhotoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<PhotoGroup> groupList;
    private OnPhotoToggledListener photoListener;

    public void setListener(OnPhotoToggledListener listener) {
        this.photoListener = listener;
    }

    public SimilarPhotoAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setGroups(List<PhotoGroup> groups) {
        // Because the list is copied, later changes to the caller's list are not seen until
        // setGroups or addGroup is called again.
        groupList = new ArrayList<PhotoGroup>(groups);
        notifyDataSetChanged();
    }

    public void addGroup(PhotoGroup group) {
        // addGroup may run before any setGroups, so the list is created on first use.
        if (groupList == null) {
            groupList = new ArrayList<PhotoGroup>();
        }
        groupList.add(group);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList == null ? null : groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d4, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.photoGridView = (DuplicatePhotoGridView) convertView.findViewById(R.id.jy);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        PhotoGroup group = (PhotoGroup) getItem(position);
        if (group != null) {
            // 网格还没有adapter时新建，否则更新数据
            if (groupHolder.photoGridView.getAdapter() == null) {
                PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(
                        group.getPhotos());
                groupHolder.photoGridView.setAdapter(photoGridAdapter);
            } else {
                ((PhotoGridAdapter)groupHolder.photoGridView.getAdapter()).setPhotos(group.getPhotos());
            }
        }

        return convertView;
    }

    public class GroupViewHolder {
        private DuplicatePhotoGridView photoGridView;
    }

    public class PhotoGridAdapter extends BaseAdapter {
        private List<PhotoItem> photoList;

        public PhotoGridAdapter(List<PhotoItem> dups) {
            // Keeps the caller's list rather than a copy, so flag changes made elsewhere show on
            // the next redraw.
            this.photoList = dups;
        }

        public void setPhotos(List<PhotoItem> photos) {
            this.photoList = photos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photoList == null ? 0 : photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList == null ? null : photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder photoHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.d3, parent, false);
                photoHolder = new PhotoViewHolder();

                photoHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.kw);
                photoHolder.selectedBadge = (ImageView) convertView.findViewById(R.id.kj);
                photoHolder.selectIcon = (ImageView) convertView.findViewById(R.id.m5);

                convertView.setTag(photoHolder);
            } else {
                photoHolder = (PhotoViewHolder) convertView.getTag();
            }
            // The badge is hidden first, so a recycled cell without an item does not keep a badge
            // from an earlier bind.
            photoHolder.selectedBadge.setVisibility(View.GONE);
            final ImageView selectIcon = photoHolder.selectIcon;

            final PhotoItem item = (PhotoItem) getItem(position);
            if (item != null) {
                photoHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The URI array is built at tap time from the current list and sent with
                        // this cell's position. A separate extra marks that the photos do not come
                        // from the recycler.
                        String[] stringArray = new String[photoList.size()];
                        for (int i = 0; i < photoList.size(); i++) {
                            stringArray[i] = photoList.get(i).getUri().toString();
                        }

                        Intent intent = new Intent(activity, LargePhotoActivity.class);

                        intent.putExtra("image_uri", stringArray);
                        intent.putExtra("image_uri_position", position);
                        intent.putExtra("image_from_recycler", false);
                        activity.startActivity(intent);
                    }
                });

                selectIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the listener runs, so the activity sees the
                        // new state. The icon is then updated without redrawing the whole grid.
                        item.setSelected(!item.isSelected());
                        if (photoListener != null) {
                            photoListener.onPhotoToggled(item);
                        }

                        if (item.isSelected()) {
                            selectIcon.setImageResource(R.drawable.kz);
                        } else {
                            selectIcon.setImageResource(R.drawable.l0);
                        }
                    }
                });

                // Icon and badge are set on every bind because cells are reused for different
                // photos.
                if (item.isSelected()) {
                    selectIcon.setImageResource(R.drawable.kz);
                } else {
                    selectIcon.setImageResource(R.drawable.l0);
                }

                if (item.isBestPhoto()) {
                    photoHolder.selectedBadge.setVisibility(View.VISIBLE);
                } else {
                    photoHolder.selectedBadge.setVisibility(View.GONE);
                }
                PhotoImageLoader.getInstance(activity).loadPhoto(activity, item,
                        photoHolder.thumbnailView);
            }

            return convertView;
        }

        public class PhotoViewHolder {
            private ImageView thumbnailView;
            private ImageView selectIcon;
            private ImageView selectedBadge;
        }
    }

    /**
     * Called after a photo's selected flag has been flipped from its select icon.
     */
    public interface OnPhotoToggledListener {
        void onPhotoToggled(PhotoItem photo);
    }
}
