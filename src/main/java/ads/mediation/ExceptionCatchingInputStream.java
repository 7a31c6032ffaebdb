/*
 * Wraps a stream so read and skip never throw: an IOException is stored and turned into end of
 * stream (-1) or zero bytes skipped, and the caller checks getException afterwards to tell a real
 * end from a failure. Wrappers are pooled: obtain reuses a released one or makes a new one, and
 * release clears it and puts it back. available, close, mark, markSupported and reset pass
 * straight through and can still throw.
 */
package ads.mediation;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class ExceptionCatchingInputStream extends InputStream {
    private static final Queue<ExceptionCatchingInputStream> POOL = Util.createQueue(0);
    /**
     * Holds the last caught exception; a later successful read does not clear it, only release
     * does.
     */
    private IOException exception;
    private InputStream wrapped;

    public static ExceptionCatchingInputStream obtain(InputStream toWrap) {
        ExceptionCatchingInputStream result;
        synchronized (POOL) {
            result = POOL.poll();
        }
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        result.setStream(toWrap);
        return result;
    }

    ExceptionCatchingInputStream() {
        // Do nothing.
    }

    void setStream(InputStream toWrap) {
        wrapped = toWrap;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    /**
     * release does not call this, so the caller closes the wrapped stream itself.
     */
    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int result;
        try {
            result = wrapped.read(buffer);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result;
        try {
            result = wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result;
        try {
            result = wrapped.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // Reports zero bytes skipped; getException tells this apart from a stream that simply
            // skipped nothing.
            result = 0;
        }
        return result;
    }

    @Override
    public int read() throws IOException {
        int result;
        try {
            result = wrapped.read();
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    public IOException getException() {
        return exception;
    }

    /**
     * The wrapped reference is dropped, so this wrapper must not be used after release; obtain may
     * hand it out again.
     */
    public void release() {
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }
}
