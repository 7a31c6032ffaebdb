/*
 * Finds groups of visually similar photos among a list of photo items and reports them to
 * listeners on the main thread. startScan splits the list into runs of photos taken close together
 * and queues each run. A pool of DuplicateWorker threads polls the queue, fingerprints each photo
 * as a 64-value array and chains similar photos into PhotoGroup objects. Fingerprints and a
 * sharpness score per path persist in a SharedPreferences file, which is read and emptied at scan
 * start and refilled as photos are hashed. A shared pending counter, decremented once per
 * processed run, ends the scan, stops the workers and saves summary counts that removePhotos and
 * markSelected later refresh.
 */
package com.easy.clean.security.feature.photomanager.similarphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.junk.App;
import app.junk.Logger;
import app.junk.common.PhotoGroup;
import app.junk.PhotoItem;
import app.junk.PrefUtils;
import app.junk.RxManager;

import com.easy.clean.security.feature.photomanager.PhotoProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SimilarPhotoScanner {

    /**
     * Runs of photos from groupByTime wait here until a worker polls them; workers poll without
     * blocking, so an empty queue only makes them sleep and retry.
     */
    private BlockingQueue<List<PhotoItem>> duplicateQueue = new LinkedBlockingDeque<>();

    /**
     * Posts every listener callback onto the main thread, and reset drops any callbacks still
     * pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A plain list that is iterated inside callbacks posted to the main thread.
     */
    private List<SimilarPhotoListener> listeners;
    /**
     * Workers append finished groups here while other threads read them; copy-on-write iteration
     * works on a snapshot, so a reader's loop never sees the list change midway.
     */
    private CopyOnWriteArrayList<PhotoGroup> duplicateGroups;
    /**
     * Set to the number of time runs at scan start and decremented once per finished run; reaching
     * zero or below ends the scan.
     */
    private AtomicInteger pendingTasks = new AtomicInteger(0);  // 线程安全的计数器
    /**
     * Worker loop condition; volatile so workers on other threads see checkIfFinished or reset
     * clearing it and leave their loops.
     */
    private volatile boolean scanning = false;

    /**
     * Fingerprint cache loaded from preferences: a path key maps to the hash digits as a string,
     * and the path plus "definition" maps to the sharpness score as text.
     */
    private HashMap similarCache;

    /**
     * Starts with an empty cache and empty results; startScan replaces the cache with the stored
     * entries.
     */
    public SimilarPhotoScanner() {
        similarCache = new HashMap();
        duplicateGroups = new CopyOnWriteArrayList<>();
        scanFinished = new AtomicBoolean(false);
        duplicateCount = 0;
        listeners = new ArrayList<>();
    }

    /**
     * Returns the scanner to its constructed state and also removes listeners and queued
     * main-thread callbacks; setting scanning false makes running workers exit after their current
     * run.
     */
    public void reset() {
        duplicateQueue.clear();
        scanning = false;
        similarCache.clear();
        handler.removeCallbacksAndMessages(null);
        duplicateGroups.clear();
        scanFinished.set(false);
        duplicateCount = 0;
        listeners.clear();
        pendingTasks.set(0);
    }


    /**
     * True once the pending counter has dropped to zero; cleared by clearResults at the start of
     * each scan.
     */
    private AtomicBoolean scanFinished ;
    public boolean isFinished() {
        return scanFinished.get();
    }


    /**
     * Returns the live list, not a copy, so callers see groups as workers add them.
     */
    public List<PhotoGroup> getDuplicateGroups() {
        if (duplicateGroups == null) {
            return Collections.<PhotoGroup>emptyList();
        }
        return duplicateGroups;
    }


    public void addListener(SimilarPhotoListener listener) {
        listeners.add(listener);
    }


    public void removeListener(SimilarPhotoListener listener) {
        if (listeners != null) {listeners.remove(listener);}
    }

    /**
     * Keeps only groups with two or more photos, recounts duplicateCount as the sum of their
     * sizes, then saves the count and total size without touching the last-scan time. Example:
     * groups of sizes 3, 1 and 2 leave two groups and a count of 5.
     */
    public CopyOnWriteArrayList<PhotoGroup> rebuildGroups() {
        if (duplicateGroups != null && duplicateGroups.size() > 0) {
            duplicateCount = 0;
            // A copy-on-write iterator walks the snapshot taken here, so clearing the list on the
            // next line does not affect the loop.
            Iterator<PhotoGroup> it = duplicateGroups.iterator();
            duplicateGroups.clear();
            while (it.hasNext()) {
                PhotoGroup group = it.next();
                List<PhotoItem> photos = group.getPhotoList();
                if (photos == null || photos.size() <= 1) {continue;}
                duplicateCount += (photos.size());
                // Each kept group becomes a new PhotoGroup holding the same photo list object.
                PhotoGroup newGroup = new PhotoGroup();
                newGroup.setPhotos(photos);
                duplicateGroups.add(newGroup);
            }
        }
        saveStatistics(false);
        return duplicateGroups;
    }


    /**
     * Takes deleted photos (matched by id) out of their groups and then rebuilds the groups, so a
     * group left with one photo goes away.
     */
    public CopyOnWriteArrayList<PhotoGroup> removePhotos(List<PhotoItem> removedPhotos) {
        // Every photo in every group is compared with every removed photo, so the cost grows with
        // grouped photos times removals.
        if (duplicateGroups != null && removedPhotos != null) {
            for (PhotoGroup group : duplicateGroups) {
                Iterator<PhotoItem> iterator = group.getPhotos().iterator();
                while (iterator.hasNext()) {
                    PhotoItem item = iterator.next();
                    for (PhotoItem removed : removedPhotos) {
                        if (removed.getId() == item.getId()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Rebuilding drops groups reduced to one or zero photos and refreshes the saved
        // statistics.
        return rebuildGroups();
    }


    /**
     * Sets each grouped photo's selected flag to whether its id appears in checkedPhotos, then
     * rebuilds. With a null or empty checked list the flags are left as they were, but the rebuild
     * still runs.
     */
    public CopyOnWriteArrayList<PhotoGroup> markSelected(List<PhotoItem> checkedPhotos) {
        if (duplicateGroups != null && duplicateGroups.size() > 0 && checkedPhotos != null && checkedPhotos.size() > 0) {
            Iterator<PhotoGroup> iterator = duplicateGroups.iterator();
            List<PhotoItem> photos;
            while (iterator.hasNext()) {
                photos = iterator.next().getPhotos();
                for (PhotoItem item: photos) {
                    item.setSelected(false);
                    for (PhotoItem checkedItem: checkedPhotos) {
                        if (checkedItem.getId() == item.getId()) {
                            item.setSelected(true);
                        }
                    }
                }
            }
        }
        // 重新计算统计数据
        duplicateGroups = rebuildGroups();
        return duplicateGroups;
    }



    /**
     * Empties the results for a new scan but, unlike reset, keeps the listeners.
     */
    private void clearResults() {
        if (duplicateGroups != null) {
            duplicateGroups.clear();
        } else {
            duplicateGroups = new CopyOnWriteArrayList<>();
        }
        scanFinished.set(false);
        duplicateCount = 0;
    }


    /**
     * Called once per processed run, or once directly when there is nothing to scan; the decrement
     * that reaches zero or below marks the scan finished and stops the workers. Example: three
     * runs set the counter to 3, and the third call brings it to 0.
     */
    private void checkIfFinished() {
        if (pendingTasks.decrementAndGet() <= 0) {
            scanFinished.set(true);
            scanning = false;
            // Statistics are saved and the finish callback is posted only when at least one
            // listener is registered.
            if (listeners.size() > 0) {
                saveStatistics(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SimilarPhotoListener listener: listeners) {
                            listener.onScanFinished();
                        }
                    }
                });
            }

        }
    }

    /**
     * Writes the duplicate count and the summed group sizes to preferences and sets the
     * blurry-scan flag to false; the last-scan time is stored only when a scan has just ended.
     */
    private void saveStatistics(boolean saveLastTime) {
        long totalSize = 0;
        if (duplicateGroups != null) {
            for (PhotoGroup group: duplicateGroups) {
                totalSize += group.getTotalSize();
            }
        }
        PrefUtils.putBoolean("blurry_photo_can_scan", false);
        PrefUtils.putInt("duplicate_photo_count", duplicateCount);
        PrefUtils.putLong("duplicate_photo_size", totalSize);
        if (saveLastTime) {
            PrefUtils.putLong("scan_photo_last_time", System.currentTimeMillis());
        }
    }


    private int duplicateCount;


    /**
     * Starts an asynchronous scan and returns at once; results arrive through callbacks posted to
     * the main thread. Input order matters, because groupByTime only compares neighbouring items.
     */
    public void startScan(List<PhotoItem> mediaItemList) {
        clearResults();

        // Loads the cached fingerprints and empties the stored file; computeHash writes back each
        // photo it hashes, so the file ends up holding entries only for photos hashed in this
        // scan.
        similarCache = loadCachedHashes();

        LinkedHashMap<PhotoItem, List<PhotoItem>> timeList = groupByTime(mediaItemList);
        int taskCount = timeList.size();
        pendingTasks.set(taskCount);
        Logger.logInfo("Photo", "checkIfFinished  findSimilarPhoto taskCount==" + pendingTasks.get());
        // With no runs, the call below drops the counter to -1, which still counts as finished.
        if (pendingTasks.get() <= 0) {
            checkIfFinished();
            return;
        }

        Logger.logInfo("Photo", "start CreateDuplicateTask");

        scanning = true;
        // Workers start before the queue is filled; they sleep and retry until runs arrive.
        for (int i = 0; i < WorkerCount; i++) {
            RxManager.execute(new DuplicateWorker());
        }

        for (Map.Entry<PhotoItem, List<PhotoItem>> entry: timeList.entrySet()) {
            List<PhotoItem> joinAnalyzeLists = entry.getValue();
            if (joinAnalyzeLists == null) {
                checkIfFinished();
                continue;
            }
            duplicateQueue.add(joinAnalyzeLists);
        }

        if (duplicateQueue.isEmpty()) {scanning = false;}
    }


    /**
     * Half the processor count, rounded up: 8 cores give 4 workers and 1 core gives 1.
     */
    private static final int WorkerCount = (Runtime.getRuntime().availableProcessors() + 1) / 2 ;

    /** 还原比较指纹的Map*/
    private HashMap loadCachedHashes() {
        // Reads every stored entry into a map, then clears the file with apply; the returned map
        // keeps the values read before the clear.
        Context context = App.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("mediaphoto_similar_list", Context.MODE_PRIVATE);
        HashMap hashMap = (HashMap) sharedPreferences.getAll(); // 把所有的判定是否为结果的数据放在了hashMap中
        // 清除用来保存指纹的sharedPreferences文件
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        return hashMap;
    }

    /** 把拍摄时间相邻间隔不超过[90秒]的照片分为一组*/
    private LinkedHashMap<PhotoItem, List<PhotoItem>> groupByTime(List<PhotoItem> mediaItemList)  {

        // Consecutive items whose taken times differ by at most 90 seconds form a run keyed by its
        // first item, and only runs of two or more get an entry. Example with times 0 s, 30 s, 200
        // s, 250 s and 400 s: the map holds A→[A,B] and C→[C,D], and E is dropped.
        if (mediaItemList == null || mediaItemList.size() == 0) {
            return new LinkedHashMap<>();
        }

        LinkedHashMap<PhotoItem, List<PhotoItem>> map = new LinkedHashMap<>();
        PhotoItem item = mediaItemList.get(0);
        long last = item.getDateTaken();
        long current;

        for (int i = 1; i < mediaItemList.size(); i++) {
            PhotoItem currentItem = mediaItemList.get(i);
            current = currentItem.getDateTaken();

            // A gap above 90 seconds, counted in milliseconds, makes the current photo the anchor
            // of a possible new run.
            if (Math.abs(last - current)  > 90 * 1000) {
                item = currentItem;
            } else {
                if (map.containsKey(item)) {
                    // 将连续时间节点的数据添加到key对用的map集合
                    map.get(item).add(currentItem);
                } else {
                    List<PhotoItem> items = new ArrayList<PhotoItem>();
                    items.add(item);
                    items.add(currentItem);
                    map.put(item, items);
                }
            }
            // last always moves to the current photo, so each gap is measured from the immediate
            // predecessor and a run can span any total length of time.
            last = current;
        }
        return map;
    }


    // 多线程---可能会存在反复耗时的IO--
    private PhotoItem pickBestPhoto(List<PhotoItem> analyzingList) {
        /**
         * 根据占内存的大小选出较大的，作为重复文件中的保留文件
         */
        PhotoItem biggestItem = null;
        // Returns the photo with the largest memory size, and a later photo wins a tie because of
        // >=. The same pass reads each file's EXIF orientation; for three specific values it
        // stores the orientation on the item along with a bitmap decoded near 140 pixels wide.
        for (int i = 0; i < analyzingList.size(); i++) {
            PhotoItem item = analyzingList.get(i);
            if (biggestItem == null || item.getMemorySize() >= biggestItem.getMemorySize()) {
                biggestItem = item;
            }
            // A failure to read EXIF or to decode is ignored; that item gets no orientation or
            // bitmap but still counts in the size choice.
            try {
                ExifInterface exif = new ExifInterface(item.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                if (orientation == 6 || orientation == 3 || orientation == 8) {
                    item.setOrientation(orientation);
                    item.setBitmap(decodeScaledBitmap(item.getPath(), 140, 0));
                } else {
                    continue;
                }
            } catch (Exception e) {

            }
        }
        return biggestItem;
    }


    /**
     * 指纹的存储格式：
     * 指纹数组存储： <图片路径的字符串，哈识指纹字符串>
     * 指纹清晰度存储：<图片路径的字符串+"definition"，清晰度>
     */
    private int[] computeHash(PhotoItem item) {
        // Reuses a hash already on the item. Otherwise it fills 64 slots from the cache or by
        // decoding the image, then writes both the hash and the sharpness score back to
        // preferences and to the item.
        int[] hashInts = item.getHash();
        if (hashInts != null && hashInts.length > 0){
            return hashInts;
        } else {
            hashInts = new int[64];
        }
        double definition = 0d;
        final String curCachedK = item.getPath();
        // An empty path returns 64 zeros without caching them or storing them on the item.
        if (TextUtils.isEmpty(curCachedK) || curCachedK.equals("")) {return hashInts;}

        // The cache is used only when both the hash entry and its definition entry exist; each
        // stored character becomes one array element, and a score that fails to parse stays 0.
        if (similarCache != null && similarCache.containsKey(curCachedK) && similarCache.containsKey(curCachedK + "definition")) {
            String cachedHashStr = (String) similarCache.get(curCachedK);
            char[] charArray = cachedHashStr.toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                hashInts[j] = Integer.parseInt(charArray[j] + "");
            }
            try {
                definition = Double.parseDouble((String) similarCache.get(curCachedK + "definition"));
            } catch (Exception exception) {
            }
        } else {
            Bitmap bitmap = decodeSampledBitmap(curCachedK);
            // An undecodable file gets a hash of all 3s that is neither cached nor stored on the
            // item, so a later call tries decoding again.
            if (bitmap == null) {
                for (int j = 0; j < 64; j++) {
                    hashInts[j] = 3;
                }
                return hashInts;
            }
            bitmap = scaleBitmap(bitmap); // 诞生 WxH 16 x 16 的图片
            hashInts = PhotoProcessor.getInstance().getGrayArray(bitmap); // 拿到一个倍数减少后的像素点的灰度数组
            definition = computeEdgeScore(bitmap); // 根据相邻像素点的差值来判断图像的清晰度
        }

        Context context = App.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("mediaphoto_similar_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each element is appended as decimal text with no separator, the form the cache branch
        // reads back one character at a time.
        String cachedHashStr = "";
        for (int j = 0; j < hashInts.length; j++) {
            cachedHashStr += hashInts[j];
        }
        editor.putString(curCachedK, cachedHashStr); // 照片路径及照片指纹
        editor.putString(curCachedK + "definition", String.valueOf(definition)); // 照片路径及照片清晰度
        editor.apply();

        // Storing the hash on the item lets later comparisons in the same run skip both the cache
        // and the decode.
        item.setHash(hashInts);
        item.setEdgeScore(definition);
        return hashInts;
    }

    /**
     * 将[图片像素点矩阵]降采样到[16x16的像素点矩阵]
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Scales any size to exactly 16 by 16, ignoring aspect ratio. createBitmap can return the
        // same object, so the source is recycled only when a new bitmap came back.
        if (bitmap == null) {
            return null;
        }
        int bmWidth = bitmap.getWidth();     // 获取位图的宽
        int bmHeight = bitmap.getHeight();   // 获取位图的高
        Matrix matrix = new Matrix();
        matrix.postScale(16f / bmWidth, 16f / bmHeight);  // 放大或缩小
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, false);
        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Decodes the bounds first, then decodes using the smaller of the width and height ratios to
     * 128 as the sample size. Example: 4000 by 3000 gives ratios 31 and 23, so 23 is requested;
     * BitmapFactory rounds that down to 16 and decodes about 250 by 187. Returns null when the
     * file cannot be decoded.
     */
    public Bitmap decodeSampledBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int desiredWidth = 128;
        int desiredHeight = 128;
        int inSampleSize = 1;

        if (imageWidth > desiredWidth || imageHeight > desiredHeight) {
            final int halfWidth = Math.round((float) imageWidth / (float) desiredWidth);
            final int halfHeight = Math.round((float) imageHeight / (float) desiredHeight);
            inSampleSize = (halfWidth < halfHeight) ? halfWidth : halfHeight;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     *  相邻像素梯度---清晰度
     */
    public double computeEdgeScore(Bitmap bitmap) {
        // 根据长度求像素总和
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int allpixel = w * h;
        double allDIF = 0;
        // 获取像素信息
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Sums, over every pixel that has a right and a lower neighbour, the root of the squared
        // horizontal and vertical differences plus their absolute values, using the int values
        // getPixels returns. On the 16 by 16 bitmap from scaleBitmap, 225 pixels contribute.
        for (int i = 0; i < h - 1; i++) {
            for (int j = 0; j < w - 1; j++) {
                // 当前像素灰度值
                int grayCurrent = pixels[i * w + j];
                // H方向下一个像素灰度值
                int grayH = pixels[i * w + j + 1];
                // V方向下一个像素灰度值
                int grayV = pixels[(i + 1) * w + j];
                // 计算H及V方向灰度值差
                double deltaH = Math.pow((grayCurrent - grayH), 2.0D);
                double deltaV = Math.pow((grayCurrent - grayV), 2.0D);
                /**
                 * 这里直接计算f(x，y)的值来作为清晰度的衡量
                 * f(x,y)=sqrt{(g(x,y)-g(x+1,y))^2+(g(x,y)-g(x,y+1))^2)+|g(x+1,y)-g(x,y)|+|g(x,y+1)-g(x,y)|
                 *        =sqrt{h^2+v^2)+|h|+|v|
                 */
                allDIF = allDIF + Math.sqrt(deltaH + deltaV)
                        + (Math.abs(grayH - grayCurrent)
                        + Math.abs(grayV - grayCurrent));
            }
        }
        // The sum is divided by all w*h pixels, including the last row and column, which add
        // nothing; a 1 by 1 bitmap scores 0.
        return allDIF / allpixel;
    }


    /**
     * 判断两个照片指纹是否满足一定相似度
     * @param timeDistance 时间距离
     */
    public boolean isSimilar(int[] originalhash, int[] hash, long timeDistance) {

        Logger.logDebug("isSimilar similarity===  " + timeDistance);

        // Arrays of different lengths never match; otherwise the score is the number of positions
        // that differ.
        if (originalhash.length != hash.length) {return false;}
        int differenceCount = 0;
        for (int i = 0; i < originalhash.length; i++) {
            if (originalhash[i] != hash[i]) {
                differenceCount += 1;
            }
        }

        // Fewer than 17 differences always match, and closer shots tolerate more: under 19 within
        // 3 seconds, under 21 within 2, under 25 within 1. Example: 20 differences 1.5 seconds
        // apart match through the 2-second clause, but the same pair 3.5 seconds apart does not.
        return false
                || differenceCount < 17
                || Math.abs(timeDistance) <= 3 * 1000 && differenceCount < 19
                || Math.abs(timeDistance) <= 2 * 1000 && differenceCount < 21
                || Math.abs(timeDistance) <= 1 * 1000 && differenceCount < 25
        ;
    }



    /**
     * Polls a run, splits it into groups of similar photos and publishes them, then calls
     * checkIfFinished once per run, repeating until scanning turns false.
     */
    public class DuplicateWorker implements Runnable {

        @Override
        public void run() {
            while (scanning) {
                // poll returns null at once when the queue is empty; the worker then sleeps 20 ms
                // instead of blocking, so it can still notice scanning turning false.
                List<PhotoItem> analyzingList = duplicateQueue.poll();
                if (analyzingList == null) {
                    Logger.logInfo("Photo", "take null from duplicateQueue, waiting...");
                    SystemClock.sleep(20L);
                    continue;
                }

                Logger.logDebug("Photo", "take from duplicateQueue: ", analyzingList.size());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long singleGroupTotalSize;
                long lastImageTakenTime;
                // Marks items already placed in a group, so each photo joins at most one group per
                // run.
                boolean[] assigned = new boolean[analyzingList.size()];
                for (int i = 0; i < analyzingList.size(); i++) {
                    long startTimeDistance = System.currentTimeMillis();
                    final PhotoItem item0 = analyzingList.get(i);
                    // Every item in the run is announced, whether or not it starts or joins a
                    // group.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners == null) {return;}
                            for (SimilarPhotoListener listener : listeners) {
                                listener.onPhotoScanned(item0); // 想通知给外界的消息
                            }
                        }
                    });

                    // Each unassigned item starts a group, and later unassigned items are compared
                    // with the most recently added member rather than the first, so a group can
                    // chain. Example: if item 1 matches item 0, item 2 does not match item 1, and
                    // item 3 matches item 1, the group is 0, 1, 3.
                    if (!assigned[i]) {
                        PhotoItem lastItem = analyzingList.get(i); // 参照上一次保存的图片
                        int[] lastHash = computeHash(lastItem); // 参照照片的指纹
                        singleGroupTotalSize = 0; // 定义并清零单组数据总和
                        PhotoGroup group = new PhotoGroup();

                        lastImageTakenTime = lastItem.getDateTaken();
                        List<PhotoItem> list = new ArrayList<PhotoItem>(); // 用于保存这一大组图片
                        singleGroupTotalSize += lastItem.getSize();
                        list.add(lastItem);

                        for (int j = i + 1; j < analyzingList.size(); j++) {
                            if (assigned[j]) {continue;} // 放弃重复图片比较

                            PhotoItem currentItem = analyzingList.get(j);
                            int[] currentHash = computeHash(currentItem);
                            // This is a signed difference from the last added photo; isSimilar
                            // takes its absolute value.
                            long imageTakenTimeDiff = lastImageTakenTime - currentItem.getDateTaken();
                            // 把相似的指纹放到一个数组中，最终为一组数据，即一次页面数据的显示内容
                            if (isSimilar(lastHash, currentHash, imageTakenTimeDiff)) {
                                assigned[j] = true; // 标记为已分组，后续跳过比较
                                lastItem = currentItem;
                                lastHash = currentHash;
                                lastImageTakenTime = lastItem.getDateTaken();
                                singleGroupTotalSize += lastItem.getSize();
                                list.add(lastItem);
                            }
                        }

                        // A photo with no match forms no group and is only announced.
                        if (list.size() >= 2) {
                            // duplicateCount is a plain int updated by several workers, so the
                            // addition is done under the scanner's lock.
                            synchronized (SimilarPhotoScanner.this) {
                                duplicateCount = duplicateCount + list.size();
                            }
                            // The largest photo is unselected and marked recommended; the other
                            // members keep whatever selected flag they already had.
                            PhotoItem biggestItem = pickBestPhoto(list);
                            group.setTotalSize(singleGroupTotalSize);
                            group.setPhotos(list);
                            group.setDateLabel(sdf.format(new Date(list.get(0).getDateTaken())));
                            biggestItem.setSelected(false);
                            biggestItem.setRecommended(true);
                            duplicateGroups.add(group);

                            // When a cache was loaded from an earlier scan, the worker pauses 200
                            // ms for groups of up to five photos and 60 ms per photo above that,
                            // for example 480 ms for eight.
                            if (similarCache != null && similarCache.size() > 0) {
                                try {
                                    if (list.size() <= 5) {
                                        Thread.sleep(200L);
                                    } else {
                                        Thread.sleep(list.size() * 60);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // group is declared inside this block, so each posted runnable
                            // captures only the group just built.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listeners == null) {return;}
                                    for (SimilarPhotoListener listener : listeners) {
                                        listener.onGroupFound(group); // 想通知给外界的消息
                                    }
                                }
                            });

                        }
                    }
                    // Each item takes at least 32 ms, and shorter iterations sleep for the
                    // remainder.
                    long timeDistance = System.currentTimeMillis() - startTimeDistance;
                    Logger.logDebug("time distance===" + timeDistance);
                    long sleep = 32;
                    if (timeDistance < sleep) {
                        SystemClock.sleep(sleep - timeDistance);
                    }
                }
                // One decrement per run, matching the count set in startScan.
                checkIfFinished();
            }

        }
    }

    /**
     * Applies a sample size of the integer width ratio plus one plus sampleDegree, but only when
     * the width exceeds desiredWidth. Example: a width of 4000 with 140 and degree 0 requests 29,
     * which BitmapFactory rounds down to 16. Returns null for an empty path or for any Throwable,
     * including out-of-memory errors.
     */
    public Bitmap decodeScaledBitmap(String filePath, int desiredWidth, int sampleDegree) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, option);
                int originalWidth = option.outWidth;
                if (originalWidth > desiredWidth) {
                    option.inSampleSize = (originalWidth / desiredWidth + 1) + sampleDegree;
                    option.outWidth = desiredWidth;
                    // scale larger means height smaller
                    option.outHeight = option.outHeight / option.inSampleSize;
                }
                option.inJustDecodeBounds = false;
                Bitmap sampled = BitmapFactory.decodeFile(filePath, option);
                return sampled;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Number of photos in groups of two or more, as summed by the workers or recomputed by
     * rebuildGroups.
     */
    public int getDuplicateCount() {
        return duplicateCount;
    }

    /**
     * Callbacks are posted to the main thread: onPhotoScanned for each photo taken from a run,
     * onGroupFound for each group of two or more, and onScanFinished when the pending count
     * reaches zero.
     */
    public interface SimilarPhotoListener {
        public void onScanFinished();

        public void onPhotoScanned(PhotoItem item);

        public void onGroupFound(PhotoGroup group);
    }

}
