/*
 * Shows the photos held in the recycler as a selectable grid and lets the user either delete them
 * for good or restore them. onCreate sets up the toolbar and views, pulls the recycled list from
 * PhotoRecycler and hands that same list to RecyclePhotoAdapter before wiring clicks. The activity
 * and adapter therefore share one list, and each PhotoItem's selected flag is the only selection
 * state. The delete and recover buttons open a confirmation dialog that leads into deletePhotos,
 * which acts on the selected items, drops them from the shared list and switches to the empty
 * layout once the count reaches zero.
 */
package com.easy.clean.security.feature.photomanager.recyclephoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ads.mediation.ToastHelper;

import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.PhotoItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.PhotoRecycler;
import com.easy.clean.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclePhotoActivity extends BaseActivity implements View.OnClickListener {

    private PhotoRecycler photoLoader;

    /**
     * The same list instance the adapter reads, so removing items here changes what the grid
     * shows.
     */
    private List<PhotoItem> photos;

    /**
     * Mirrors the header select-all icon; it is flipped by taps on that icon and reset after a
     * delete or restore.
     */
    private boolean allSelected = false;

    private RecyclePhotoAdapter adapter;

    //toolbar
    private Toolbar toolbar;

    /**
     * Starts as the adapter's count and drops by one for each item acted on in deletePhotos;
     * reaching zero switches to the empty layout.
     */
    private int photoCount = 0;

    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;

    private Button backButton;
    private ImageView selectAllIcon;
    private GridView photoGrid;
    private Button deleteButton;
    private Button recoverButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        // Order matters: loadPhotos and bindListeners both use the views looked up in initViews,
        // and bindListeners needs the adapter that loadPhotos builds.
        onFinished();
        initViews();
        loadPhotos();
        bindListeners();
        AppUtils.trackEvent("show_photo_trash");
    }

    /**
     * Sets the toolbar as the support action bar and shows the up arrow, which
     * onOptionsItemSelected answers.
     */
    private void onFinished() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.n0));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.sy);
        emptyLayout = findViewById(R.id.tg);

        backButton = findViewById(R.id.dm);
        selectAllIcon = findViewById(R.id.kt);
        photoGrid = findViewById(R.id.s0);
        deleteButton = findViewById(R.id.dt);
        recoverButton = findViewById(R.id.e0);

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips from the stored flag rather than from the photos' actual states, then
                // applies the new value to every photo.
                allSelected = !allSelected;
                setAllChecked(allSelected);
                if (allSelected) {
                    selectAllIcon.setImageResource(R.drawable.kz);
                    AppUtils.trackEvent("choose_time_photo_trash");
                } else {
                    selectAllIcon.setImageResource(R.drawable.nf);
                    AppUtils.trackEvent("cancel_choose_time_photo_trash");
                }
            }
        });

    }

    private void loadPhotos() {
        photoLoader = PhotoRecycler.getInstance(this);
        photos = photoLoader.listRecycled();


        adapter = new RecyclePhotoAdapter(this, photos);
        photoGrid.setAdapter(adapter);

        // Read from the adapter, whose count treats a null list as zero, so that case also shows
        // the empty layout.
        photoCount = adapter.getCount();

        if (photoCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        adapter.setOnPhotoCheckedListener(new RecyclePhotoAdapter.OnPhotoCheckedListener() {
            @Override
            public void onPhotoChecked(PhotoItem photo) {
                if (photo.isSelected()) {
                    AppUtils.trackEvent("choose_photo_photo_trash");
                } else {
                    AppUtils.trackEvent("cancel_choice_photo_trash");
                }

                // A mixed selection matches neither branch and leaves the icon and flag as they
                // were, so the next header tap flips from whatever the flag last held.
                if (isAllSelected()) {
                    selectAllIcon.setImageResource(R.drawable.kz);
                    allSelected = true;
                } else if (isNoneSelected()) {
                    selectAllIcon.setImageResource(R.drawable.nf);
                    allSelected = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dm:
                finish();
                break;
            case R.id.dt:
                // Both actions need at least one selected photo; otherwise a toast shows and no
                // click event is tracked.
                if (!hasSelectedPhotos()) {
                    ToastHelper.makeText(this, getString(R.string.mx), Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog(true);
                AppUtils.trackEvent("click_delete_photo_trash");
                break;
            case R.id.e0:
                if (!hasSelectedPhotos()) {
                    ToastHelper.makeText(this, getString(R.string.mx), Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog(false);
                AppUtils.trackEvent("click_recover_photo_trash");
                break;
        }
    }

    // click action bar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * notifyDataSetChanged redraws every cell so the check icons match the new flags.
     */
    private void setAllChecked(boolean checked) {
        for (PhotoItem photo : photos) {
            photo.setSelected(checked);
        }
        adapter.notifyDataSetChanged();
    }

    // delete: true -- delete photos,    false -- recovery photos
    public void showConfirmDialog(final boolean delete) {
        final Dialog dialog = new Dialog(RecyclePhotoActivity.this, R.style.fi);
        dialog.setContentView(R.layout.c7);
        final TextView viewSumIS = (TextView) dialog.findViewById(R.id.a09);
        Button buttonCancel = (Button) dialog.findViewById(R.id.dn);
        Button buttonConfirm = (Button) dialog.findViewById(R.id.ds);
        // Totals only the selected photos: two selected with sizes 300 and 700 give count 2 and a
        // total of 1000 passed to formatSize.
        long totalSize = 0;
        int count = 0;
        for (PhotoItem photo : photos) {
            if (photo.isSelected()) {
                count++;
                totalSize += photo.getSize();
            }
        }
        String sumIS = FileSizeUtils.formatSize(totalSize);
        viewSumIS.setText(getString(R.string.mo, count, sumIS));
        // The same dialog layout serves both actions; only the confirm button's background and
        // text differ.
        if (delete) {
            buttonConfirm.setBackgroundResource(R.drawable.f7);
            buttonConfirm.setText(getString(R.string.hr));
        } else {
            buttonConfirm.setBackgroundResource(R.drawable.f6);
            buttonConfirm.setText(getString(R.string.mv));
        }
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (delete) {
                    AppUtils.trackEvent("cancel_delete_photo_trash");
                } else {
                    AppUtils.trackEvent("cancel_recover_photo_trash");
                }
            }
        });


        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then acts on whichever photos are still selected at the moment
                // of the tap.
                dialog.dismiss();
                deletePhotos(delete, viewSumIS);
                if (delete) {
                    AppUtils.trackEvent("ensure_delete_photo_trash");
                } else {
                    AppUtils.trackEvent("ensure_recover_photo_trash");
                }
            }
        });
        dialog.show();
    }


    private boolean hasSelectedPhotos() {
        for (PhotoItem photo : photos) {
            if (photo.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With an empty list the loop never runs, so both this and isNoneSelected return true; the
     * listener checks this one first.
     */
    private boolean isAllSelected() {
        for (PhotoItem photo : photos) {
            if (!photo.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private boolean isNoneSelected() {
        for (PhotoItem photo : photos) {
            if (photo.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private void deletePhotos(boolean delete, final TextView view) {

        List<PhotoItem> deleteItems = new ArrayList<>();

        // Collects every selected photo; on delete each file is removed during the scan, while a
        // restore waits and sends the whole batch at once.
        for (PhotoItem photo : photos) {
            if (photo.isSelected()) {
                photoCount--;
                deleteItems.add(photo);
                if (delete) {
                    photoLoader.deleteFile(photo.getPath());
                }
            }
        }

        if (!delete) {
            photoLoader.restoreFromRecycler(deleteItems);
        }

        // Both actions drop the items from the shared list; since the adapter holds this same
        // list, setPhotos below reassigns the same reference and redraws.
        photos.removeAll(deleteItems);
        // Nothing remains selected afterwards, so the select-all flag and icon are reset.
        allSelected = false;
        selectAllIcon.setImageResource(R.drawable.nf);

        adapter.setPhotos(photos);


        // With three photos and two acted on, photoCount goes from 3 to 1 and the grid stays;
        // acting on all three reaches 0 and shows the empty layout.
        if (photoCount == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            AppUtils.trackEvent("no_photos_found_photo_trash");
        }
    }


    @Override
    public void onBackPressed() {
        // Reached by the system back key and by the toolbar arrow through onOptionsItemSelected;
        // the back button in the layout calls finish instead, so it tracks no event here.
        super.onBackPressed();
        AppUtils.trackEvent("back_from_photo_trash");
    }
}
