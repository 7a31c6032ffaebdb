package com.easy.clean.security.feature.photomanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.PhotoItem;
import app.junk.common.PhotoGroup;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.blurryphoto.BlurryPhotoActivity;
import com.easy.clean.security.feature.photomanager.blurryphoto.BlurryPhotoScanner;
import com.easy.clean.security.feature.photomanager.recyclephoto.RecyclePhotoActivity;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoActivity;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoScanner;
import com.easy.clean.security.feature.photomanager.view.ScanPhotoAnimationView;

import java.util.List;

/**
 * Photo cleaner entry (extra "source"). Runs PhotoManager's scan with the scan animation, then
 * shows the similar and blurry photos as two cards (count, size, up to four thumbnails) and the
 * recycle bin entry. The result pages report deletions with 10001 (similar) and 10002 (blurry),
 * which refresh the cards.
 */
public class PhotoManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SIMILAR = 1;
    private static final int REQUEST_BLURRY = 2;

    private ScanPhotoAnimationView scanView;
    private View resultLayout;
    private TextView similarCountText;
    private TextView similarSizeText;
    private TextView blurryCountText;
    private TextView blurrySizeText;
    private PhotoAdapter similarAdapter;
    private PhotoAdapter blurryAdapter;

    private PhotoManager photoManager;
    private SimilarPhotoScanner.SimilarPhotoListener similarListener;
    private BlurryPhotoScanner.BlurryScanListener blurryListener;
    private boolean similarFinished = false;
    private boolean blurryFinished = false;
    /** Size of the similar and blurry photos found so far, shown by the scan view. */
    private long foundSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.photo_manager_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanView = (ScanPhotoAnimationView) findViewById(R.id.pm_scan_view);
        resultLayout = findViewById(R.id.pm_result_layout);
        similarCountText = (TextView) findViewById(R.id.pm_similar_count);
        similarSizeText = (TextView) findViewById(R.id.pm_similar_size);
        blurryCountText = (TextView) findViewById(R.id.pm_blurry_count);
        blurrySizeText = (TextView) findViewById(R.id.pm_blurry_size);
        similarAdapter = new PhotoAdapter(this);
        blurryAdapter = new PhotoAdapter(this);
        ((GridView) findViewById(R.id.pm_similar_grid)).setAdapter(similarAdapter);
        ((GridView) findViewById(R.id.pm_blurry_grid)).setAdapter(blurryAdapter);
        findViewById(R.id.pm_similar_card).setOnClickListener(this);
        findViewById(R.id.pm_blurry_card).setOnClickListener(this);
        findViewById(R.id.pm_recycle_entry).setOnClickListener(this);

        photoManager = PhotoManager.getInstance();
        registerListeners();
        scanView.startScanAnimation();
        photoManager.scan();
    }

    private void registerListeners() {
        similarListener = new SimilarPhotoScanner.SimilarPhotoListener() {
            @Override
            public void onScanFinished() {
                similarFinished = true;
                onScanStepFinished();
            }

            @Override
            public void onPhotoScanned(PhotoItem item) {
                scanView.setSearchPath(item.getPath());
            }

            @Override
            public void onGroupFound(PhotoGroup group) {
                similarAdapter.addItems(group.getPhotos());
                foundSize += group.getTotalSize();
                scanView.setTopUISize(FileSizeUtils.formatSizeParts(foundSize));
            }
        };
        blurryListener = new BlurryPhotoScanner.BlurryScanListener() {
            @Override
            public void onPhotoFound(PhotoItem photo) {
                blurryAdapter.addItem(photo);
                foundSize += photo.getSize();
                scanView.setTopUISize(FileSizeUtils.formatSizeParts(foundSize));
            }

            @Override
            public void onPhotoScanned(PhotoItem photo) {
                scanView.setSearchPath(photo.getPath());
            }

            @Override
            public void onScanFinished() {
                blurryFinished = true;
                onScanStepFinished();
            }
        };
        photoManager.addSimilarListener(similarListener);
        photoManager.addBlurryListener(blurryListener);
    }

    /** Both scans done: the scan view stops and the cards show the results. */
    private void onScanStepFinished() {
        if (!similarFinished || !blurryFinished) {
            return;
        }
        scanView.setScanDone(true);
        scanView.stopScanAnimation();
        scanView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        updateCards();
    }

    private void updateCards() {
        SimilarPhotoScanner similarScanner = photoManager.getSimilarDetector();
        long similarSize = 0;
        similarAdapter.clear();
        for (PhotoGroup group : similarScanner.getDuplicateGroups()) {
            similarSize += group.getTotalSize();
            similarAdapter.addItems(group.getPhotos());
        }
        similarCountText.setText(getString(R.string.my, similarScanner.getDuplicateCount()));
        similarSizeText.setText(FileSizeUtils.formatSize(similarSize));

        BlurryPhotoScanner blurryScanner = photoManager.getBlurryDetector();
        List<PhotoItem> blurryPhotos = blurryScanner.getPhotos();
        long blurrySize = 0;
        for (PhotoItem photo : blurryPhotos) {
            blurrySize += photo.getSize();
        }
        blurryAdapter.clear();
        blurryAdapter.addItems(blurryPhotos);
        blurryCountText.setText(getString(R.string.my, blurryScanner.getPhotoCount()));
        blurrySizeText.setText(FileSizeUtils.formatSize(blurrySize));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pm_similar_card) {
            startActivityForResult(new Intent(this, SimilarPhotoActivity.class), REQUEST_SIMILAR);
        } else if (id == R.id.pm_blurry_card) {
            startActivityForResult(new Intent(this, BlurryPhotoActivity.class), REQUEST_BLURRY);
        } else if (id == R.id.pm_recycle_entry) {
            startActivity(new Intent(this, RecyclePhotoActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10001 || resultCode == 10002) {
            updateCards();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the photo cleaner drops this page's listeners and resets the scanners, so the next
     * visit scans again.
     */
    @Override
    protected void onDestroy() {
        scanView.stopScanAnimation();
        photoManager.getSimilarDetector().removeListener(similarListener);
        photoManager.getBlurryDetector().removeScanListener(blurryListener);
        photoManager.cancel();
        super.onDestroy();
    }
}
