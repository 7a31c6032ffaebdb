/*
 * Walks every storage root breadth-first looking for files larger than 10 MiB, skipping paths in
 * the ignore table and two thumbnail directories. Each hit is saved to the cache table and
 * reported to the listener on the main thread. onFinished is posted when the walk ends, is stopped
 * or is refused for lack of write access. notifyCached replays the cache table from the last scan
 * without touching the disk. One shared instance holds the listener and the scanning flag, so only
 * one scan runs at a time.
 */
package app.junk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BigFileScanner {

    /**
     * Ignore list, compared by exact absolute path against each large file found.
     */
    private List<BigFile> bigFiles = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private ScanListener listener;
    private volatile boolean stopped = false;//扫描是否被中断
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set under the instance lock at the start of scanStorage so that a second concurrent call
     * returns at once; it is reset when the walk ends.
     */
    private volatile boolean scanning = false;

    private BigFileScanner() {
        paths = StorageUtils.getStorageRoots();
        // The ignore list is read here and again at the start of every scan.
        bigFiles = BigFileDb.getInstance().getIgnoreTable().loadAll();
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance, and with it the constructor's database read, is created on
         * the first getInstance call.
         */
        private static BigFileScanner instance = new BigFileScanner();
    }

    public static BigFileScanner getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a scan of the storage roots.
     */
    public Completable startScan() {
        return RxManager.createCompletable(new Runnable() {
            @Override
            public void run() {
                // The stop flag is cleared just before scanning, so a stop requested before the
                // scan starts has no effect.
                setStopped(false);
                scanStorage();
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the scan callbacks, which are posted to the main thread.
     */
    public void notifyCached() {
        List<BigFile> cachedFiles = BigFileDb.getInstance().getCacheTable().loadAll();
        for (BigFile file : cachedFiles) {
            if (listener != null) {
                listener.onFound(file);
            }
        }

        if (listener != null) {
            listener.onFinished();
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private void scanStorage() {

        // Check and set happen in one synchronized block so two callers cannot both get past it.
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
        }

        // The cache is emptied first, so after a stopped scan it holds only the files found before
        // the stop.
        BigFileDb.getInstance().getCacheTable().deleteAll();

        paths = StorageUtils.getStorageRoots();
        bigFiles = BigFileDb.getInstance().getIgnoreTable().loadAll();

        // Used as a FIFO queue: the roots go in at the tail, each pass takes from the head and
        // subdirectories are appended at the tail, which gives a breadth-first walk.
        LinkedList<String> stack = new LinkedList<>();
        for (String path : paths) {
            Logger.logDebug("BigFileScanner", path);
            stack.add(path);
        }

        if (StorageUtils.hasWriteAccess(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            scanning = true;//开始扫描

            Logger.logDebug("BigFileScanner", "stopScan=  " + stopped);
            int oomCount = 0;
            //stack.isEmpty()为false 并且stopped为false的时候，才能进入扫描
            while (!stack.isEmpty() && !stopped) {
                // stopped is volatile and checked before each directory, so setStopped(true) from
                // another thread ends the walk after the current directory.
                String path = stack.removeFirst();

                File[] dir;
                try {
                    dir = new File(path).listFiles();
                    // listFiles returns null for unreadable paths and non-directories, and those
                    // are skipped.
                    if (dir == null) {
                        continue;
                    }
                } catch (OutOfMemoryError e) {
                    oomCount++;
                    System.gc();
                    if (oomCount > 3) {
                        Logger.logInfo("big file scan OOM too many times...");
                        break;
                    } else {
                        try {
                            Thread.sleep(oomCount * 1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                }

                for (File file : dir) {
                    if (file.isDirectory()) {
                        String absolutePath = file.getAbsolutePath();
                        // The lower-cased path is compared with ignoredDirectories; the original
                        // path is queued.
                        String lowerPath = absolutePath.toLowerCase();

                        if (FileType.ignoredDirectories().contains(lowerPath)) {
                            Logger.logDebug("BigFileScanner","ignorePath====" + file.getAbsolutePath());
                        } else {
                            stack.addLast(absolutePath);
                        }
                    } else {//文件
                        try {
                            long size = FileSizeUtils.getFileSize(file);
                            // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes, so a file of
                            // exactly that size is not reported.
                            if (size > 10 * 1024 * 1024) {
                                boolean ignored = false;
                                for (BigFile ignoredBigFile : bigFiles) {
                                    if (ignoredBigFile.getPath().equals(file.getAbsolutePath())) {
                                        ignored = true;
                                        break;
                                    }
                                }

                                if (!ignored) {
                                    final FileType type = FileType.fromExtension(FileUtils.getExtension(file.getAbsolutePath()));
                                    final BigFile bigFile = new BigFile();
                                    bigFile.setPath(file.getAbsolutePath());
                                    bigFile.setName(file.getName());
                                    bigFile.setSize(size);
                                    bigFile.setType(FileTypeHelper.getTypeLabel(type));
                                    // One row is written per file, so the cache fills as the scan
                                    // goes.
                                    BigFileDb.getInstance().getCacheTable().save(bigFile);
                                    // listener is read when the post runs on the main looper, not
                                    // when the file is found.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onFound(bigFile);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Logger.logDebug("BigFileScanner", "LAST_SCAN_TIME=" + System.currentTimeMillis());
            // Written whenever write access passed, including walks ended by a stop or by repeated
            // OOM.
            PrefUtils.putLong("last_scan_time", System.currentTimeMillis());

            scanning = false;

        } else {
            Logger.logInfo("BigFile: no write access on storage");
            scanning = false;
        }

        // The main looper runs posts in order, so onFinished arrives after every onFound posted
        // earlier.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });

    }

    /**
     * Both methods are called on the main thread during a scan, or on the caller's thread from
     * notifyCached.
     */
    public interface ScanListener {

        void onFound(BigFile bigFile);

        void onFinished();
    }
}
