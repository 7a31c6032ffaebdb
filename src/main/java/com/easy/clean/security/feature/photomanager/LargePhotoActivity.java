package com.easy.clean.security.feature.photomanager;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.junk.BaseActivity;

import com.bumptech.glide.Glide;
import com.easy.antivirus.clean.security.R;

/**
 * Shows photos full size, one page each. Extras: "image_uri" (content uri strings, or file paths
 * of recycle-bin files when "image_from_recycler" is true) and "image_uri_position", the page to
 * open on.
 */
public class LargePhotoActivity extends BaseActivity {

    private String[] images;
    private boolean fromRecycler;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_photo);
        images = getIntent().getStringArrayExtra("image_uri");
        if (images == null) {
            images = new String[0];
        }
        int position = getIntent().getIntExtra("image_uri_position", 0);
        fromRecycler = getIntent().getBooleanExtra("image_from_recycler", false);

        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = (ViewPager) findViewById(R.id.large_photo_pager);
        pager.setAdapter(new LargePhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        pager.setCurrentItem(position, false);
        updateTitle(position);
    }

    private void updateTitle(int position) {
        toolbar.setTitle((position + 1) + "/" + images.length);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class LargePhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LargePhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Recycle-bin files are plain paths; the others are MediaStore content uris.
            if (fromRecycler) {
                Glide.with(LargePhotoActivity.this).load(images[position]).into(imageView);
            } else {
                Glide.with(LargePhotoActivity.this).load(Uri.parse(images[position])).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
