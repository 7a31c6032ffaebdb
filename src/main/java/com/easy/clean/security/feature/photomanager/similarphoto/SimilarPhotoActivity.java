/*
 * Shows the groups of similar photos held by the scanner from PhotoManager, lets the user pick
 * which to delete, and passes that pick to a confirmation dialog that moves the photos to the
 * recycler. On create it reads the groups the scanner already has. It then registers a listener,
 * so groups found later are added to the list and to the header counters while the scan runs. Each
 * photo carries its own selected flag: the activity sets every non-best photo as selected by
 * default and derives the selected size and list from those flags. The delete text stays disabled
 * until the scan has finished, and a floating bar appears once the header has mostly scrolled out
 * of view.
 */
package com.easy.clean.security.feature.photomanager.similarphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import ads.mediation.ToastHelper;

import app.junk.App;
import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.Logger;
import app.junk.common.PhotoGroup;
import app.junk.PhotoItem;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.photomanager.CleanConfirmDialog;
import com.easy.clean.security.feature.photomanager.PhotoManager;
import com.easy.clean.security.feature.photomanager.PhotoRecycler;
import com.easy.clean.security.feature.photomanager.recyclephoto.RecyclePhotoActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private LinearLayout trashLayout;
    private TextView sizeText;
    private TextView unitText;
    private TextView countText;
    private TextView subtitleText;
    private ListView listView;
    private SimilarPhotoAdapter adapter;
    private View headerView;
    /**
     * Holds the scanner's group list. It is loaded in setupList and replaced by rebuildGroups
     * after a deletion, and selectAllPhotos and toggleAllPhotos walk it.
     */
    private List<PhotoGroup> groups = new ArrayList<>();
    private SimilarPhotoScanner photoManager;
    /**
     * Sum of group sizes shown in the header. It grows as groups arrive, is reset to 0 each time
     * the final header is drawn, and is recomputed from the rebuilt groups after a deletion.
     */
    private long totalSize;
    private SimilarPhotoScanner.SimilarPhotoListener dataListener;
    /**
     * Photos whose flag is set, rebuilt by updateDeleteState. deleteSelected passes a copy of it
     * to the dialog and moves these same items to the recycler.
     */
    private List<PhotoItem> selectedPhotos = new ArrayList<>();
    private CheckBox keepBestCheckTop;
    private CheckBox keepBestCheckBottom;
    private RelativeLayout emptyLayout;
    private RelativeLayout emptyTipLayout;
    private Button backButton;
    private TextView emptyTipText;
    private RelativeLayout floatingBar;
    private TextView deleteText;

    private int headerHeight;//headerView的高度
    private int floatingBarHeight;//floatingBar的高度

    private boolean hasDeleted = false;             //是否删除过照片
    private boolean scanFinished = false;           //是否扫描完毕
    private Toolbar toolbar;
    private int photoCount;                         // 照片总数量
    private long selectedSize;                      // 选中照片大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);

        // Every later lookup of groups, counts and listeners in this screen goes through this
        // scanner.
        photoManager = PhotoManager.getInstance().getSimilarDetector();

        // Order matters: setupHeader finds the views that setupList writes to, and setupListeners
        // needs the adapter that setupList creates.
        setupToolbar();
        setupHeader();
        setupList();
        registerDataListener();
        setupListeners();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.ml));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.en, listView, false);
        sizeText = (TextView) headerView.findViewById(R.id.rv);
        unitText = (TextView) headerView.findViewById(R.id.rw);
        countText = (TextView) headerView.findViewById(R.id.uo);
        subtitleText = (TextView) headerView.findViewById(R.id.i1);
        keepBestCheckTop = (CheckBox) headerView.findViewById(R.id.ej);

        trashLayout = (LinearLayout) findViewById(R.id.o2);
        //空布局
        emptyLayout = (RelativeLayout) findViewById(R.id.tg);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.tt);
        ViewCompat.setElevation(emptyTipLayout, 16f);
        emptyTipText = (TextView) findViewById(R.id.a29);
        backButton = (Button) findViewById(R.id.dm);

        listView = (ListView) findViewById(R.id.od);
        floatingBar = (RelativeLayout) findViewById(R.id.sr);
        // The bottom checkbox is looked up in the activity layout with the same id the top one
        // uses in the header layout. Because the header is not yet in the list at this point, the
        // two are different views.
        keepBestCheckBottom = (CheckBox) findViewById(R.id.ej);
        deleteText = (TextView) findViewById(R.id.a0m);

        sizeText.setTypeface(FontUtil.getRegularTypeface());
        countText.setTypeface(FontUtil.getBoldTypeface());
        unitText.setTypeface(FontUtil.getBoldTypeface());

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //keepBest按钮是扫描完毕才显示
        keepBestCheckTop.setVisibility(View.GONE);
        keepBestCheckBottom.setVisibility(View.GONE);

        /**
         * ViewTreeObserver有一些回调方法，当view的布局或者view树中的view的可视状态发生改变的时候会被调用
         * 用addOnGlobalLayoutListener方法获取高度解决在oncreat()测量为0的问题
         */
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 这个时候headerView的测量完成的
                headerHeight = headerView.getHeight();//获取到headerView的高度
            }
        });

        floatingBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatingBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //这个时侯floatingBar的测量完毕
                floatingBarHeight = floatingBar.getHeight();
            }
        });

        trashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入回收站
                Intent intent = new Intent(SimilarPhotoActivity.this, RecyclePhotoActivity.class);
                SimilarPhotoActivity.this.startActivity(intent);
                AppUtils.trackEvent("click_button_photo_trash");
            }
        });

        listView.addHeaderView(headerView);
        listView.setOnScrollListener(this);

        deleteText.setEnabled(false);

        AppUtils.trackEvent("show_resultpage_duplicate_photo");
    }

    //加载列表数据
    private void setupList() {
        adapter = new SimilarPhotoAdapter(this);
        groups = photoManager.getDuplicateGroups();
        adapter.setGroups(groups);
        listView.setAdapter(adapter);

        for (PhotoGroup group : groups) {
            totalSize += group.getSize();
        }

        // Selection flags are set before the header and delete state are drawn, so the selected
        // total computed below already counts every non-best photo.
        toggleAllPhotos();//除最佳照片外全部为选中状态
        // If the scan is already finished, the final state is drawn here: an empty layout when the
        // scanner counts no duplicates, otherwise the full header with the delete text enabled.
        if (photoManager.isFinished()) {//扫描已完成
            scanFinished = true;
            if (photoManager.getDuplicateCount() == 0) {//长度是0
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                updateHeader(null, true);
                updateDeleteState(null, true);
            }
        } else {
            // While scanning, the header shows the size gathered so far and the delete text stays
            // disabled. onScanFinished later draws the final state.
            updateHeader(null, false);
            updateDeleteState(null, false);
        }
    }

    private void setupListeners() {
        deleteText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //keepBest
        keepBestCheckTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selectAll) {
                if (keepBestCheckBottom.isChecked() == selectAll) {
                    return;
                }
                // selectAllPhotos rewrites every photo flag, recounts the selection with the
                // delete text enabled, and redraws the grids.
                selectAllPhotos(selectAll);
                keepBestCheckBottom.setChecked(selectAll);
                if (selectAll) {
                    AppUtils.trackEvent("click_keep_best");
                } else {
                    AppUtils.trackEvent("close_keep_best");
                }
            }
        });

        // Each box mirrors its state onto the other. setChecked only fires the other listener when
        // the state actually changes, so the pair does not loop. The mirrored call returns early,
        // so selectAllPhotos runs once per tap.
        keepBestCheckBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selectAll) {
                if (keepBestCheckTop.isChecked() == selectAll) {
                    return;
                }
                selectAllPhotos(selectAll);
                keepBestCheckTop.setChecked(selectAll);
                if (selectAll) {
                    AppUtils.trackEvent("click_keep_best");
                } else {
                    AppUtils.trackEvent("close_keep_best");
                }
            }
        });

        adapter.setListener(new SimilarPhotoAdapter.OnPhotoToggledListener() {
            @Override
            public void onPhotoToggled(PhotoItem photo) {
                // The adapter has already flipped the flag before this callback, so the list is
                // brought in line with the new state. Checking contains first keeps an item from
                // being added twice.
                if (selectedPhotos.contains(photo)) {
                    if (!photo.isSelected()) {
                        selectedPhotos.remove(photo);
                    }
                } else {
                    if (photo.isSelected()) {
                        selectedPhotos.add(photo);
                    }
                }
                // Recounts selection from the scanner's groups; the delete text is enabled only
                // once the scan has finished.
                updateDeleteState(null, scanFinished);
                String event = photo.isSelected() ? "choose_photo_duplicate_photo" :
                        "cancel_choice_duplicate_photo";
                AppUtils.trackEvent(event);
            }
        });
    }

    //注册一个相似照片监听器
    private void registerDataListener() {
        // Scanner callbacks: each scanned photo refreshes the header while the scan runs, each
        // found group is merged into the list, and the finish callback draws the final state.
        dataListener = new SimilarPhotoScanner.SimilarPhotoListener() {
            @Override
            public void onPhotoScanned(PhotoItem item) {
                // Once the scan is finished the header shows final totals, so later per-photo
                // updates are ignored rather than allowed to overwrite them.
                if (!scanFinished) {
                    updateHeader(item, false);
                }
            }

            @Override
            public void onGroupFound(PhotoGroup group) {
                Logger.logInfo("onUpdateSimilarGroup===");
                // 获取一组数据
                onGroupUpdated(group);

            }

            @Override
            public void onScanFinished() {
                scanFinished = true;

                // Same outcome as the finished branch of setupList: an empty layout when the
                // scanner counts no duplicates, otherwise the final header and a full recount that
                // enables the delete text.
                if (photoManager.getDuplicateCount() == 0) {//组为0
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // 更新相似照片扫描后的view
                    updateHeader(null, true);
                    // 选中的图片的数量和大小
                    updateDeleteState(null, true);
                }
            }
        };
        // 加载一个相似照片的监听器
        photoManager.addListener(dataListener);
    }

    //当照片组更新
    private void onGroupUpdated(PhotoGroup group) {
        // Adds the group's size to the running total, shows each photo's path in the header and
        // applies the default selection. It then adds only this group's selected photos to the
        // running selection before the adapter shows the group.
        if (group != null) {
            totalSize += group.getSize();
            for (PhotoItem photo : group.getPhotos()) {
                // 更新已扫描的照片和大小
                updateHeader(photo, false);
                // 最佳照片不选中，其余选中
                if (photo.isBestPhoto()) {
                    photo.setSelected(false);
                } else {
                    photo.setSelected(true);
                }
            }
            // 更新删除的数据
            updateDeleteState(group, false);
            // adapter添加一组照片显示
            adapter.addGroup(group);
        }
    }

    //更新view的item
    private void updateHeader(PhotoItem photo, boolean scanFinished) {
        // Final mode is drawn only for a null photo with the scan finished. It reveals both
        // checkboxes and the delete text, and takes the count from the scanner rather than from
        // the running total.
        if (scanFinished == true && photo == null) {
            keepBestCheckTop.setVisibility(View.VISIBLE);
            keepBestCheckBottom.setVisibility(View.VISIBLE);

            deleteText.setVisibility(View.VISIBLE);

            photoCount = photoManager.getDuplicateCount();
            countText.setText(getString(R.string.my,
                    photoCount));

            String[] result = FileSizeUtils.formatSizeParts(totalSize);
            sizeText.setText(result[0]);
            unitText.setText(result[1]);
            subtitleText.setText(getString(R.string.mz));

            // After the final header the running total starts again from 0, so a later progress
            // update shows only sizes added after this point. deleteSelected recomputes totalSize
            // before it calls here again.
            totalSize = 0;

        } else {
            // 更新相似照片item
            // 已扫描的大小
            String[] result = FileSizeUtils.formatSizeParts(totalSize);
            if (photo != null) {
                countText.setText(App.getApplication().getString(R.string.p5, photo.getPath()));
            }
            sizeText.setText(result[0]);
            unitText.setText(result[1]);
            subtitleText.setText(getString(R.string.mz));
        }
    }

    //更新删除state
    private void updateDeleteState(PhotoGroup group, boolean scanFinished) {
        // 是否能点击删除
        deleteText.setEnabled(scanFinished);
        // Incremental path, used while scanning with a new group: adds that group's selected
        // photos to the running size and list without clearing them first.
        if (group != null && scanFinished != true) {
            for (PhotoItem photo : group.getPhotos()) {
                if (photo.isSelected()) {
                    selectedSize += photo.getSize();
                    selectedPhotos.add(photo);
                }
            }
        } else {
            // Full recount, used in every other case: clears the running size and list, then sums
            // every selected photo across all the scanner's groups, so the totals match the
            // current flags after a toggle, a select-all or a deletion.
            selectedSize = 0;
            selectedPhotos.clear();
            List<PhotoGroup> groups = photoManager.getDuplicateGroups();
            if (groups != null) {
                for (PhotoGroup group1 : groups) {
                    for (PhotoItem photo : group1.getPhotos()) {
                        if (photo.isSelected()) {
                            selectedSize += photo.getSize();
                            selectedPhotos.add(photo);
                        }
                    }
                }
            }
        }

        // floatingBar删除文字的显示
        String string = FileSizeUtils.formatSize(selectedSize);
        deleteText.setText(getString(R.string.mi, string));
    }

    /**
     * 获取滚动的高度
     */
    public int onFinished() {
        // Approximates how far the list has scrolled. Despite its name it returns a pixel
        // distance, and it returns 0 when no child is laid out.
        View firstChild = listView.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int top = firstChild.getTop();

        // 滚动了多长的高度
        int distance = 0;
        // 一层显示多长，然后后面一层全部消失
        if (firstVisiblePos >= 1) {
            distance = listView.getHeight();
        }

        // 当前一个item滚动到listview最上面，看见的滚动高度
        int scrollHeight = -top + firstVisiblePos * firstChild.getHeight()
                + distance;
        return scrollHeight;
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
     * 滚动事件
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // floatingBar控制显示和隐藏
        if (onFinished() >= headerHeight - floatingBarHeight) {
            if (floatingBar.getVisibility() == View.INVISIBLE) {
                floatingBar.setVisibility(View.VISIBLE);
            }
        } else if (onFinished() < headerHeight - floatingBarHeight) {
            if (floatingBar.getVisibility() == View.VISIBLE) {
                floatingBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // 全选（保留最佳照片）或全部取消选中
    private void selectAllPhotos(boolean filterStateSelect) {
        // With true, the best photo of each group is cleared and all the others are set. With
        // false, every photo is cleared.
        if (groups != null) {
            for (PhotoGroup group : groups) {
                for (PhotoItem photo : group.getPhotos()) {
                    if (filterStateSelect) {
                        // 最佳照片不选中
                        if (photo.isBestPhoto()) {
                            photo.setSelected(false);
                        } else {
                            photo.setSelected(true);
                        }
                    } else {
                        photo.setSelected(false);
                    }
                }
            }
        }
        // The recount enables the delete text, and notifyDataSetChanged rebinds the rows so each
        // grid's select icons match the new flags.
        updateDeleteState(null, true);
        adapter.notifyDataSetChanged();
    }

    //除最佳照片外全部设为选中
    private void toggleAllPhotos() {
        // Applies the default selection without recounting or redrawing. setupList recounts
        // afterwards, and onBackPressed uses it to reset the flags on the scanner's photo objects
        // before leaving.
        if (groups != null) {
            for (PhotoGroup group : groups) {
                for (PhotoItem photo : group.getPhotos()) {
                    if (photo.isBestPhoto()) {
                        photo.setSelected(false);
                    } else {
                        photo.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a0m:
                deleteSelected();
                AppUtils.trackEvent("click_delete_duplicate_photo");
                break;
            case R.id.dm://点击返回按钮
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void deleteSelected() {
        // An empty selection shows a toast instead of opening the dialog.
        if (selectedPhotos == null || selectedPhotos.size() < 1) {
            ToastHelper.makeText(this, getString(R.string.mx),
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // The dialog gets a copy, so later changes to selectedPhotos do not alter the list it
        // works on.
        CleanConfirmDialog dialog = new CleanConfirmDialog(this, R.style.fi,
                new ArrayList<PhotoItem>(selectedPhotos));
        dialog.setListener(new CleanConfirmDialog.CleanListener() {
            @Override
            public void onDeleted(long size, boolean showEmptyResult) {
                // The stored duplicate photo size is reduced by the freed amount only when it is
                // at least that large, so it never drops below 0. For example, stored 500 and
                // freed 200 leaves 300, while stored 100 and freed 200 leaves 100.
                long blurSize = PrefUtils.getLongWithDefault("duplicate_photo_size", 0);
                if (blurSize >= size) {
                    PrefUtils.putLong("duplicate_photo_size", blurSize - size);
                }
                AppUtils.trackEvent("ensure_delete_duplicate_photo");
                // rebuildGroups supplies the groups left after the deletion. They replace the
                // field, so select-all and the adapter work on the new set.
                groups = photoManager.rebuildGroups();

                // selectedPhotos still holds the selection from before the deletion here. It must
                // be moved before updateDeleteState below clears it and rebuilds it from the new
                // groups.
                PhotoRecycler.getInstance(SimilarPhotoActivity.this).moveToRecycler(selectedPhotos);

                // totalSize is rebuilt from the remaining groups so that updateHeader draws the
                // new total. A total of 0 is taken to mean no duplicates remain.
                totalSize = 0;
                if (groups != null) {
                    for (PhotoGroup group : groups) {
                        totalSize += group.getSize();
                    }
                }
                // 没有重复照片了
                if (totalSize == 0) {
                    AppUtils.trackEvent("no_photos_found_duplicate_photo");
                    emptyLayout.setVisibility(View.VISIBLE);
                    // When the dialog does not show its own empty result, a tip with the freed
                    // size is shown over the empty layout and hidden again after 3000 ms.
                    if (!showEmptyResult) {
                        emptyTipLayout.setVisibility(View.VISIBLE);
                        emptyTipText.setText(Html.fromHtml(getString(R.string.mn,
                                FileSizeUtils.formatSize(size))));
                        // 3秒后隐藏
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emptyTipLayout.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                }
                // Makes onBackPressed return result code 10001 to the caller.
                hasDeleted = true;

                updateHeader(null, true);
                updateDeleteState(null, true);

                // 刷新列表数据
                adapter.setGroups(groups);
            }

            @Override
            public void onCanceled() {
                AppUtils.trackEvent("cancel_delete_duplicate_photo");
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (hasDeleted) {
            setResult(10001);
        }
        toggleAllPhotos(); // 恢复默认的选中状态
        // 移除相似照片监听器
        photoManager.removeListener(dataListener);
        super.onBackPressed();
        AppUtils.trackEvent("back_result_page_from_duplicate_photo");
    }

    @Override
    protected void onDestroy() {
        // Removed here as well, so the listener is dropped on exits that do not pass through
        // onBackPressed.
        photoManager.removeListener(dataListener);
        super.onDestroy();
    }

}
