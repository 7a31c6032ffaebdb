/*
 * Watches a directory tree by putting one FileObserver on each directory and funnelling their
 * events into one handler. startWatching walks the tree from the root, making one
 * SingleDirObserver per directory up to a cap based on memory, and starts them all after the walk.
 * Each child prefixes its directory to the event name and calls the outer onEvent. That handler
 * reports creates, moves in and deletes to the listener, and it adds an observer for each new
 * directory while watching is active. The outer observer's own watch is never started, because
 * startWatching does not call super.
 */
package com.easy.clean.security.junk;

import android.os.FileObserver;
import android.util.Log;

import com.easy.clean.security.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecursiveFileObserver extends FileObserver {
    public static int defaultCode = 4040;
    private FileEventCallback listener;
    String  path;
    int     mask;
    /**
     * Null while not watching; startWatching and stopWatching rely on this to be idempotent, and
     * onEvent checks it before adding new directories.
     */
    List    observers;

    public interface FileEventCallback {
        void onFileEvent(String fileName, int type);
    }

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);
        this.path = path;
        this.mask = mask;
    }

    public void setListener(FileEventCallback listener) {
        this.listener = listener;
    }

    /**
     * The cap is five observers per MiB of total memory. If getTotalMemory reports 2 GiB in bytes,
     * 2147483648 / 1024 / 1024 = 2048, and times 5 gives 10240 directories.
     */
    @Override
    public synchronized void startWatching() {
        if (observers != null) {
            return;
        }

        long total = SystemInfo.getTotalMemory();
        long maxObserver = 5L * total / 1024L / 1024L;
        Log.i("RecursiveFileObserver", "total memory(KB):" + total/ 1024L + " maxObserver:" + maxObserver);
        observers =  new ArrayList();
        // The root is pushed to the front, children are appended at the end and removeFirst takes
        // from the front, so directories are visited breadth first.
        LinkedList stack = new LinkedList();
        stack.push(this.path);

        File[] files;
        int outOfMemoryTimes = 0;
        while (!stack.isEmpty()) {
            if (observers.size() >= maxObserver) {
                Log.i("RecursiveFileObserver", "can not observe more directory");
                break;
            }
            String parent = (String) stack.removeFirst();
            observers.add(new SingleDirObserver(parent, mask));

            File current = new File(parent);
            files = null;
            try {
                files = current.listFiles();
            } catch (OutOfMemoryError error) {
                outOfMemoryTimes++;
                System.gc();
                if (outOfMemoryTimes > 3) {
                    Log.i("RecursiveFileObserver", "too many times of OOM");
                    break;
                }
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
                    stack.add(f.getAbsolutePath());
                }
            }
        }
        // Observers start only after the walk ends, so changes made during a long walk are not
        // reported.
        for (int i = 0; i < observers.size(); i++) {
            ((SingleDirObserver)observers.get(i)).startWatching();
        }
    }

    @Override
    public synchronized void stopWatching() {
        if (observers == null) {
            return;
        }
        for (int i = 0; i < observers.size(); i++) {
            ((SingleDirObserver)observers.get(i)).stopWatching();
        }
        // Setting the list to null lets a later startWatching rebuild the tree from scratch.
        observers.clear();
        observers = null;
    }

    @Override
    public void onEvent(int event, String path) {
        final File file = new File(path);
        // Masking with ALL_EVENTS drops flag bits outside the event set, so the cases can match.
        switch(event & FileObserver.ALL_EVENTS) {

        case FileObserver.ACCESS:
            break;
        case FileObserver.MODIFY:
        case FileObserver.ATTRIB:
        case FileObserver.CLOSE_NOWRITE:
        case FileObserver.CLOSE_WRITE:
        case FileObserver.OPEN:
            
            break;
        case FileObserver.MOVED_FROM:
            Log.i("RecursiveFileObserver", "MOVED_FROM: " + path);
            break;
        case FileObserver.MOVED_TO:
            Log.i("RecursiveFileObserver", "MOVED_TO: " + path);
            // Listener type 1 means a file arrived through MOVED_TO or CREATE, and type 2 means
            // DELETE.
            if (listener != null) {
                listener.onFileEvent(path, 1);
            }
            break;
        case FileObserver.CREATE:
            Log.i("RecursiveFileObserver", "CREATE: " + path);
            if (listener != null) {
                listener.onFileEvent(path, 1);
            }
            // A new directory gets its own observer, started while watching is active.
            synchronized (this) {
                if (observers != null && file.isDirectory()) {
                    SingleDirObserver observer = new SingleDirObserver(path, mask);
                    observers.add(observer);
                    observer.startWatching();
                }
            }
            break;
        case FileObserver.DELETE:
            Log.i("RecursiveFileObserver", "DELETE: " + path);
            if (listener != null) {
                listener.onFileEvent(path, 2);
            }
            break;
        case FileObserver.DELETE_SELF:
            Log.i("RecursiveFileObserver", "DELETE_SELF: " + path);
            break;
            
        case FileObserver.MOVE_SELF:
            Log.i("RecursiveFileObserver", "MOVE_SELF: " + path);

            break;

        default:
            break;
        }
    }

    class SingleDirObserver extends FileObserver {
        String  path;

        public SingleDirObserver(String path, int mask) {
            super(path, mask);

            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // The event name is relative to this directory, so it is joined with a slash to give
            // the outer handler a full path.
            String newPath = this.path + "/" + path;

            RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }
}
