/*
 * Reads the system's available memory in bytes from ActivityManager.MemoryInfo, as a snapshot
 * taken at call time.
 */
package app.junk;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
    /**
     * 获取可用内存，单位b
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}
