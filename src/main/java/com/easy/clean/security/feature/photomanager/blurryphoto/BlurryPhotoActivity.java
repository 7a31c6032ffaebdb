/*
 * Shows the result of the blurry-photo scan: it takes the shared blurry detector from
 * PhotoManager, shows whatever that scanner already holds, then listens for further finds and for
 * the end of the scan. Photos are kept in one list taken from the scanner, every entry is checked
 * by default, and a running byte total feeds the header. Once the scan is finished, the list is
 * sorted newest first, cut into year-month PhotoGroup sections and handed to BlurryPhotoAdapter.
 * Check changes come back from the adapter through two listeners that recompute the selected size
 * shown on the delete button. Deleting goes through CleanConfirmDialog, after which the list is
 * reloaded from the scanner and the header, groups and button are rebuilt.
 */
package com.easy.clean.security.feature.photomanager.blurryphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ads.mediation.ToastHelper;

import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.PhotoItem;
import app.junk.PrefUtils;
import app.junk.App;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.CleanConfirmDialog;
import com.easy.clean.security.feature.photomanager.PhotoManager;
import com.easy.clean.security.feature.photomanager.recyclephoto.RecyclePhotoActivity;
import com.easy.clean.security.feature.photomanager.recyclephoto.RecycleTimeUtil;
import com.easy.clean.security.junk.view.PinnedHeaderExpandableListView;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模糊照片结果页
 */
public class BlurryPhotoActivity extends BaseActivity implements View.OnClickListener {
    private TextView sizeValue, sizeUnit, countText, subtitleText;
    private TextView deleteText;
    private Toolbar toolbar;
    private PinnedHeaderExpandableListView listView;
    private BlurryPhotoAdapter adapter;
    private LinearLayout trashEntry;
    private RelativeLayout emptyLayout;
    private RelativeLayout tipLayout;
    private Button backButton;
    private TextView messageText;
    /**
     * Count read from the scanner, not from photos.size(), and shown only in the final header.
     */
    private int photoCount;
    /**
     * Photos on screen: initList replaces it with the scanner's list, onPhotoFound appends to it
     * and a confirmed delete reloads it from the scanner; every size sum, selection walk and
     * grouping reads it.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    private BlurryPhotoScanner scanner;
    /**
     * Becomes true once the scan is seen as finished, either already at start in initList or later
     * in onScanFinished; it gates the delete button and stops the finish work from running twice.
     */
    private boolean scanned = false;
    /**
     * Set after any confirmed delete so that onBackPressed sets result code 10002.
     */
    private boolean hasDeleted = false;
    /**
     * Running byte total shown in the header; each found photo adds to it and a confirmed delete
     * subtracts the deleted size.
     */
    private long totalSize;
    private BlurryPhotoScanner.BlurryScanListener scanListener;
    /**
     * Year-month sections rebuilt in place by groupPhotosByDate; the adapter copies this list in
     * setGroups, so clearing it here does not empty what the adapter shows.
     */
    private List<PhotoGroup> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        // The scanner must be fetched first, because initList and registerScanListener both read
        // it.
        scanner = PhotoManager.getInstance().getBlurryDetector();
        onFinished();
        initViews();
        initList();
        // The listener is registered only after initList has shown the scanner's current state, so
        // later events just add to it; the scanned flag keeps onScanFinished from repeating work
        // initList already did.
        registerScanListener();
        AppUtils.trackEvent("show_resultpage_blurry_photo");
    }

    /**
     * Sets up the toolbar as the action bar with a white title and an up arrow, which
     * onOptionsItemSelected sends to onBackPressed.
     */
    private void onFinished() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.blurry_photos_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        sizeValue = (TextView) findViewById(R.id.rv);
        sizeUnit = (TextView) findViewById(R.id.rw);
        countText = (TextView) findViewById(R.id.uo);
        subtitleText = (TextView) findViewById(R.id.i1);
        trashEntry = (LinearLayout) findViewById(R.id.o2);
        emptyLayout = (RelativeLayout) findViewById(R.id.tg);
        messageText = (TextView) findViewById(R.id.a29);
        tipLayout = (RelativeLayout) findViewById(R.id.tt);
        backButton = (Button) findViewById(R.id.dm);
        deleteText = (TextView) findViewById(R.id.a0m);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.il);
        sizeValue.setTypeface(FontUtil.getNumberTypeface());
        countText.setTypeface(FontUtil.getTextTypeface());
        sizeUnit.setTypeface(FontUtil.getTextTypeface());
        // The delete button stays hidden until the scan is known to be finished.
        deleteText.setVisibility(View.GONE);
        trashEntry.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    private void initList() {
        photos = scanner.getPhotos();
        View header = getLayoutInflater().inflate(R.layout.cu, listView, false);
        listView.setHeaderView(header);
        // The adapter gets the list view because its pinned-header logic asks whether a group is
        // expanded.
        adapter = new BlurryPhotoAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setEnabled(true);

        // Fired when a whole group is toggled from a group row or the pinned header.
        adapter.setSelectionListener(new BlurryPhotoAdapter.SelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                updateSelectedSize();
            }
        });

        // Fired when a single photo's check icon is tapped; the photo is already flipped when this
        // runs.
        adapter.setPhotoListener(new BlurryPhotoAdapter.PhotoCheckListener() {
            @Override
            public void onPhotoChecked(PhotoItem photo) {
                if (photo.isChecked())
                    AppUtils.trackEvent("choose_photo_blurry_photo");
                else
                    AppUtils.trackEvent("cancel_choice_blurry_photo");
                updateSelectedSize();
            }
        });

        // Everything already found is checked and summed into totalSize; photos found later add to
        // the total in onPhotoFound.
        if (photos != null && photos.size() > 0) {
            selectAllPhotos();
            for (PhotoItem photo : photos) {
                totalSize += photo.getSize();
            }
        }

        // If the scan ended before this screen opened, the final header, groups and selected size
        // are shown at once; otherwise the header stays in progress mode until onScanFinished.
        if (scanner.isScanFinished()) {
            scanned = true;
            if (scanner.getPhotoCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                updateHeader(null, true);
                groupPhotosByDate();
                updateSelectedSize();
            }
        } else {
            updateHeader(null, false);
        }

        if (scanned) {
            deleteText.setVisibility(View.VISIBLE);

        }
        backButton.setOnClickListener(this);
    }

    private void registerScanListener() {
        scanListener = new BlurryPhotoScanner.BlurryScanListener() {

            @Override
            public void onPhotoFound(PhotoItem photo) {
                // The scanner's list may be null, so a fresh list is made before the first append.
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                totalSize += photo.getSize();
                // Only photos not yet in the list are appended, and each append updates the
                // progress text with that photo's path.
                if (!photos.contains(photo)) {
                    photos.add(photo);
                    updateHeader(photo, false);
                }
            }

            @Override
            public void onPhotoScanned(PhotoItem photo) {
                // Photos that were examined but not reported as found still move the progress
                // text.
                updateHeader(photo, false);
            }

            @Override
            public void onScanFinished() {
                if (!scanned) {
                    // Checks every photo, including those appended during the scan, before the
                    // selected size is first computed.
                    selectAllPhotos();
                    scanned = true;
                    if (scanner.getPhotoCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteText.setVisibility(View.VISIBLE);
                        updateHeader(null, true);
                        groupPhotosByDate();
                        updateSelectedSize();
                    }
                }
            }
        };
        scanner.addScanListener(scanListener);
    }

    /**
     * With showCount true and no photo, writes the final header with the scanner's count; in every
     * other case it is a progress update that shows the photo's path when one is given. Both
     * branches refresh the size from totalSize.
     */
    private void updateHeader(PhotoItem photo, boolean showCount) {
        if (showCount && photo == null) {
            photoCount = scanner.getPhotoCount();
            countText.setText(getString(R.string.my, photoCount));
            String[] sizeParts = FileSizeUtils.formatSizeParts(totalSize);
            sizeValue.setText(sizeParts[0]);
            sizeUnit.setText(sizeParts[1]);
            subtitleText.setText(R.string.mz);
        } else {
            String[] sizeParts = FileSizeUtils.formatSizeParts(totalSize);
            if (photo != null) {
                String progressText = App.getApplication().getString(R.string.p5, photo.getPath());
                countText.setText(progressText);
            }
            sizeValue.setText(sizeParts[0]);
            sizeUnit.setText(sizeParts[1]);
            subtitleText.setText(R.string.mz);
        }
    }

    /**
     * Sums the sizes of checked photos only; for example, photos of 1 MB, 2 MB and 3 MB with the
     * first and last checked give 4 MB on the button, and with nothing checked it shows a size of
     * zero.
     */
    private void updateSelectedSize() {
        long selectedSize = 0;

        // 计算选中的照片总大小
        if (photos != null) {
            for (PhotoItem photo : photos) {
                if (photo.isChecked()) {
                    selectedSize += photo.getSize();
                }
            }
        }

        // 格式化文本中的变量
        String formattedSize = FileSizeUtils.formatSize(selectedSize);
        String deleteTextWithPlaceholder = getString(R.string.mi, formattedSize);

        // 更新 TextView
        deleteText.setText(Html.fromHtml(deleteTextWithPlaceholder));
    }


    private void selectAllPhotos() {
        if (photos != null) {
            for (PhotoItem photo : photos) {
                photo.setChecked(true);
            }
        }
    }

    /**
     * Sorts photos newest first and splits them into runs with the same year-month label, so each
     * month becomes one group; every photo also gets its label set on the way.
     */
    private void groupPhotosByDate() {
        // The existing list is reused and cleared rather than replaced; a null field gets a new
        // list.
        List<PhotoGroup> groups = this.groups;
        if (groups == null) {
            groups = new ArrayList<>();
            this.groups = groups;
        } else {
            groups.clear();
        }

        if (photos != null && photos.size() > 0) {
            // newest first
            Collections.sort(photos, new Comparator<PhotoItem>() {
                // Compares b against a, which puts larger times, the newer photos, first.
                public int compareByTime(PhotoItem a, PhotoItem b) {
                    Long tb = b.getTime();
                    Long ta = a.getTime();
                    return tb.compareTo(ta);
                }

                @Override
                public int compare(PhotoItem o1, PhotoItem o2) {
                    return compareByTime(o1, o2);
                }
            });
            // Trace for March, March, February: at i=0 the inner loop adds photo 1 and moves i to
            // 1, then at j=2 the label differs, i is set to 1 and the outer i++ starts the next
            // group at 2; February forms a one-photo group and i reaches 3.
            int i = 0;
            int size = photos.size();
            while (i < size) {
                PhotoItem photo = photos.get(i);
                List<PhotoItem> groupPhotos = new ArrayList<>();
                String ym = RecycleTimeUtil.formatYearMonth(photo.getTime());
                photo.setDateLabel(ym);
                groupPhotos.add(photo);
                for (int j = i + 1; j < size; j++) {
                    PhotoItem next = photos.get(j);
                    String x = RecycleTimeUtil.formatYearMonth(next.getTime());
                    next.setDateLabel(x);
                    // A null label never matches, so each photo without a label ends up in its own
                    // group.
                    if (ym != null && ym.equals(x)) {
                        groupPhotos.add(next);
                        i++;
                    } else {
                        // Set one short of j because the outer loop's i++ then lands exactly on
                        // the first photo of the next month.
                        i = j - 1;
                        break;
                    }
                }
                // Groups start flagged as selected, but the flag is recomputed from the photos
                // whenever isSelected or allPhotosSelected runs.
                groups.add(new PhotoGroup(ym, true, groupPhotos));
                i++;
            }
        }
        adapter.setGroups(groups);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId != R.id.dm) {
            if (viewId == R.id.o2) {
                startActivity(new Intent(this, RecyclePhotoActivity.class));
                AppUtils.trackEvent("click_button_photo_trash");
            } else if (viewId == R.id.a0m) {
                if (scanned) {
                    deleteSelectedPhotos();
                    AppUtils.trackEvent("click_delete_blurry_photo");
                }
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Collects checked photos and asks for confirmation; with none checked, a toast is shown
     * instead of the dialog.
     */
    private void deleteSelectedPhotos() {
        if (photos != null) {
            final List<PhotoItem> selectedPhotos = new ArrayList<>();
            for (PhotoItem photo : photos) {
                if (photo.isChecked()) {
                    selectedPhotos.add(photo);
                }
            }

            if (selectedPhotos.size() >= 1) {
                CleanConfirmDialog dialog = new CleanConfirmDialog(this, R.style.fi, selectedPhotos);
                dialog.setListener(new CleanConfirmDialog.CleanListener() {
                    @Override
                    public void onDeleted(long deletedSize, boolean allDeleted) {
                        // The stored size is reduced by the deleted amount; if it is smaller than
                        // that amount it is left unchanged, so it never goes below zero.
                        long prevSize = PrefUtils.getLongWithDefault("blurry_photo_size", 0L);
                        if (prevSize >= deletedSize) {
                            PrefUtils.putLong("blurry_photo_size", prevSize - deletedSize);
                        }

                        AppUtils.trackEvent("ensure_delete_blurry_photo");
                        // The list is reloaded from the scanner, and the same photos are removed
                        // from the similar-photo detector as well.
                        photos = scanner.getUpdatedPhotos();
                        PhotoManager.getInstance().getSimilarDetector().removePhotos(selectedPhotos);
                        totalSize -= deletedSize;
                        // Header, groups and button are redrawn in this order, using the reduced
                        // total and the reloaded list.
                        updateHeader(null, true);
                        groupPhotosByDate();
                        updateSelectedSize();
                        hasDeleted = true;

                        // When nothing is left, the empty view is shown; a tip with the deleted
                        // size appears only if not all deletions succeeded, and is hidden again
                        // after 3000 ms.
                        if (photos == null || photos.size() == 0) {
                            AppUtils.trackEvent("no_photos_found_blurry_photo");
                            emptyLayout.setVisibility(View.VISIBLE);
                            tipLayout.setVisibility(View.GONE);
                            if (!allDeleted) {
                                tipLayout.setVisibility(View.VISIBLE);
                                String tipText = getString(R.string.mn, FileSizeUtils.formatSize(deletedSize));
                                messageText.setText(Html.fromHtml(tipText));
                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }
                    }

                    @Override
                    public void onCanceled() {
                        AppUtils.trackEvent("cancel_delete_blurry_photo");
                    }
                });
                dialog.show();
            } else {
                ToastHelper.makeText(this, getString(R.string.mx), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 10002 is set only when at least one delete was confirmed on this screen.
        if (hasDeleted) {
            setResult(10002);
        }
        // Every remaining photo is checked again before leaving, and the scanner stops calling
        // back into this screen.
        selectAllPhotos();
        scanner.removeScanListener(scanListener);
        super.onBackPressed();
        AppUtils.trackEvent("back_result_page_from_blurry_photo");
    }

    @Override
    protected void onDestroy() {
        // Removed here as well, so the scanner holds no callback into this screen when it is
        // destroyed without the back key.
        scanner.removeScanListener(scanListener);
        super.onDestroy();
    }
}
