/*
 * Keeps reads and skips within the read limit given to the last mark, so reset can still return to
 * it: each call is clamped to the remaining limit, the limit shrinks by what was consumed, and at
 * zero reads report end of stream until reset. Integer.MIN_VALUE means no mark is active and
 * nothing is clamped.
 */
package ads.mediation;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {
    private int markLimit = Integer.MIN_VALUE;

    public MarkLimitInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void mark(int readlimit) {
        super.mark(readlimit);
        markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        } else {
            int result = super.read();
            consumeLimit(1);
            return result;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Example: after mark(10), a request for 8 bytes reads up to 8; if 8 arrive, 2 remain, the
        // next request for 8 is cut to 2, and after that reads return -1.
        byteCount = (int) clampToLimit(byteCount);
        if (byteCount == -1) {
            return -1;
        } else {
            int result = super.read(buffer, byteOffset, byteCount);
            consumeLimit(result);
            return result;
        }
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Lifts the clamp; a new mark is needed to start tracking again.
        markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1) {
            // Returns 0 when the limit is exhausted, since nothing was skipped.
            return 0;
        } else {
            long result = super.skip(byteCount);
            consumeLimit(result);
            return result;
        }
    }

    @Override
    public int available() throws IOException {
        // With a mark set, never reports more than the remaining limit, matching what read will
        // allow.
        return markLimit == Integer.MIN_VALUE
                ? super.available()
                : Math.min(markLimit, super.available());
    }

    private long clampToLimit(long byteCount) {
        if (markLimit == 0) {
            return -1;
        } else {
            return markLimit == Integer.MIN_VALUE || byteCount <= markLimit
                    ? byteCount
                    : markLimit;
        }
    }

    private void consumeLimit(long read) {
        // Only track the remaining limit while a mark is set and something was read.
        if (markLimit != Integer.MIN_VALUE && read != -1) {
            markLimit -= read;
        }
    }
}
