/*
 * Process-wide pool of 64 KiB byte buffers: getBytes reuses a released buffer or allocates a new
 * one, and releaseBytes returns one for reuse, keeping at most 32 (2 MiB).
 */
package ads.mediation;

import android.util.Log;

import com.bumptech.glide.util.Util;

import java.util.Queue;

public final class ByteArrayPool {
    private static final int TEMP_BYTES_SIZE = 64 * 1024;
    private static final int MAX_BYTE_ARRAY_COUNT = 32;
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();

    private final Queue<byte[]> tempBytes = Util.createQueue(0);

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public byte[] getBytes() {
        byte[] result = null;
        // Only the queue access is locked; a fresh array is allocated outside the lock.
        synchronized (tempBytes) {
            result = tempBytes.poll();
        }
        if (result == null) {
            result = new byte[TEMP_BYTES_SIZE];
            if (Log.isLoggable("ByteArrayPool", Log.DEBUG)) {
                Log.d("ByteArrayPool", "Created temp bytes");
            }
        }
        return result;
    }

    public boolean releaseBytes(byte[] bytes) {
        // Arrays of any other length are refused, so getBytes only ever hands out 65536-byte
        // buffers.
        if (bytes.length != TEMP_BYTES_SIZE) {
            return false;
        }
        synchronized (tempBytes) {
            boolean accepted = false;
            if (tempBytes.size() < MAX_BYTE_ARRAY_COUNT) {
                accepted = true;
                tempBytes.offer(bytes);
            }
            return accepted;
        }
    }
}
