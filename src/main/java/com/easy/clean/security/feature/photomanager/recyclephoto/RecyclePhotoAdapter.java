/*
 * Binds each recycled PhotoItem to a grid cell showing its thumbnail, a days-left label and a
 * check icon, reusing cells through a ViewHolder kept in the view tag. Tapping the check icon
 * flips the photo's selected flag, tells the registered listener and redraws. Tapping the
 * thumbnail opens LargePhotoActivity over the paths of every photo in the list, starting at the
 * tapped one. The list is held by reference, so changes made by the owner show after
 * notifyDataSetChanged or setPhotos.
 */
package com.easy.clean.security.feature.photomanager.recyclephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.LargePhotoActivity;
import com.easy.clean.security.feature.photomanager.PhotoImageLoader;

import java.util.List;

public class RecyclePhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<PhotoItem> photos;
    private OnPhotoCheckedListener listener;

    private Activity context;

    public RecyclePhotoAdapter(Activity context, List<PhotoItem> photos) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell is inflated and its child views cached in a ViewHolder only when no
        // recycled view is offered; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d0, parent,false);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.kk);
            holder.checkIcon = convertView.findViewById(R.id.m5);
            holder.dateText = convertView.findViewById(R.id.a0k);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.dateText.setVisibility(View.VISIBLE);

        final PhotoItem photo = (PhotoItem) getItem(position);

        holder.dateText.setText(context.getString(R.string.mu, photo.getRemainingDays()));

        PhotoImageLoader.getInstance(context).loadImage(photo.getPath(), holder.thumbnail);

        // A new listener is set on each bind, so a reused cell acts on the photo now at its
        // position rather than the one it showed before.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.setSelected(!photo.isSelected());
                if(listener != null) {
                    listener.onPhotoChecked(photo);
                }
                // The listener runs after the flag flips, so it sees the new state; the redraw
                // then updates the icon drawn below.
                notifyDataSetChanged();
            }
        });

        if (photo.isSelected()) {
            holder.checkIcon.setImageResource(R.drawable.kz);
        } else {
            holder.checkIcon.setImageResource(R.drawable.l0);
        }


        //click to show photo
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photos != null) {
                    // Paths are gathered on tap rather than at bind time, so the viewer gets the
                    // list as it stands at that moment.
                    String[] paths = new String[photos.size()];
                    for(int i = 0; i < paths.length; i++) {
                        paths[i] = photos.get(i).getPath();
                    }

                    Intent intent = new Intent(context, LargePhotoActivity.class);
                    intent.putExtra("image_uri", paths);
                    // The position captured when this cell was bound tells the viewer which path
                    // to open first.
                    intent.putExtra("image_uri_position", position);
                    intent.putExtra("image_from_recycler", true);
                    context.startActivity(intent);
                }
            }
        });

        holder.checkIcon.setVisibility(View.VISIBLE);
        return convertView;
    }


    public void setOnPhotoCheckedListener(OnPhotoCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoCheckedListener {
        void onPhotoChecked(PhotoItem photo);
    }

    public class ViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;
        private TextView dateText;
    }
}
