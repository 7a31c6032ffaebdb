/*
 * Reads MemTotal, MemFree, Buffers and Cached from /proc/meminfo by calling
 * android.os.Process.readProcLines through reflection, and turns them into ratios for the battery
 * estimates. Values are divided by 1024 on the way out into megabytes.
 */
package app.junk;

import java.lang.reflect.Method;

public class ProcMemoryUtils {

    /**
     * @return 总内存、空闲、缓冲、缓存 (MB)
     */
    public static long[] readMemInfo() {
        long[] memLongs = new long[4];
        final String MEMINFO_PATH = "/proc/meminfo";

        final String[] MEMORY_CATEGORYS = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
        long[] procMeminfo = new long[MEMORY_CATEGORYS.length];
        procMeminfo[0] = 30L;
        procMeminfo[1] = -30L;
        try {
            Class<?> processClass = Class.forName("android.os.Process");
            Method requestString = processClass.getMethod("readProcLines", String.class, String[].class, long[].class);
            if (requestString != null) {
                requestString.invoke(null, MEMINFO_PATH, MEMORY_CATEGORYS, procMeminfo);
                for (int i = 0; i < procMeminfo.length; i++) {
                    memLongs[i] = procMeminfo[i] / 1024;//换成 mb单位
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return memLongs;
    }

    /**
     * @return 空闲、缓冲和缓存内存占总内存的比例
     */
    public static double getMemoryUsageRatio() {
        long[] memInfo = readMemInfo();

        if (memInfo == null || memInfo.length < 4 || memInfo[0] <= 0) {
            return 0.0;
        }

        // Example: total 4000, free 500, buffers 100, cached 1400 gives 2000 / 4000 = 0.5.
        return (memInfo[1] + memInfo[2] + memInfo[3]) * 1.0 / memInfo[0];

    }

    public static double getHeapUsageRatio() {
        long[] memInfo = readMemInfo();

        if (memInfo == null || memInfo.length < 4 || memInfo[0] <= 0) {
            return 0.0;
        }

        long total = memInfo[0];// 总内存, MB
        // Converts megabytes to bytes so it can be compared with the JVM heap size in bytes.
        long max = 1024 * 1024 * total; // 总内存, 字节
        long free = Runtime.getRuntime().totalMemory(); // 当前 jvm 堆大小

        double old = (max - free) * 0.6;
        // Result is 0.6*(max - heap)/max. It is below 0.6 for any positive heap size; a total of 0
        // returns 0.0 above.
        double ratio = old * 1.0 / max;

        return ratio;

    }

}
