package com.easy.clean.security.feature.photomanager;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import app.junk.PhotoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads photo thumbnails of the photo cleaner through Glide: MediaStore photos by their content
 * uri, recycle-bin files by their path.
 */
public class PhotoImageLoader {

    private static PhotoImageLoader instance;

    private final Context context;

    private final RequestOptions thumbnailOptions = new RequestOptions().centerCrop();

    private PhotoImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhotoImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoImageLoader(context);
        }
        return instance;
    }

    public void loadPhoto(Activity activity, PhotoItem item, ImageView imageView) {
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(item.getUri()).apply(thumbnailOptions).into(imageView);
    }

    public void loadImage(String path, ImageView imageView) {
        Glide.with(context).load(path).apply(thumbnailOptions).into(imageView);
    }
}
