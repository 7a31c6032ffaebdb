/*
 * Wraps a stream expected to hold at least limit bytes: reads pass through and are counted, and
 * hitting end of stream before limit bytes arrive throws an IOException instead of returning -1.
 */
package ads.mediation;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream{

    public static InputStream wrap(InputStream inputStream, long limit) {
        return new LimitedInputStream(inputStream, limit);
    }

    private final long limit;
    private int bytesRead;

    LimitedInputStream(InputStream in, long limit) {
        super(in);
        this.limit = limit;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and the wrapped stream's own estimate,
        // cast to int.
        return (int) Math.max(limit - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int result = super.read();
        // Turns a single byte into a count of 1, and end of stream into -1, for the shared check.
        onBytesRead(result >= 0 ? 1 : -1);
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0 /*byteOffset*/, buffer.length /*byteCount*/);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = super.read(buffer, byteOffset, byteCount);
        return onBytesRead(result);
    }

    private int onBytesRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if ((limit - bytesRead) > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + limit
                    + ", but read: " + bytesRead);
        }
        return read;
    }
}
