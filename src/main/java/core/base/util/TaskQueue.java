package core.base.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Named serial queues, each a looper thread of its own: tasks given to one name run one after
 * another on that thread, and cancelAll drops the ones not yet started.
 */
public class TaskQueue {
    private static final Map<String, TaskQueue> queues = new HashMap<>();
    private final Handler handler;

    private TaskQueue(String name) {
        HandlerThread thread = new HandlerThread("TaskQueue-" + name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskQueue get(String name) {
        TaskQueue queue = queues.get(name);
        if (queue == null) {
            queue = new TaskQueue(name);
            queues.put(name, queue);
        }
        return queue;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
