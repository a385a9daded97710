/*
 * After mark, reads may consume at most the readLimit given to mark. Every read and skip is
 * clamped to the remaining budget, which shrinks as bytes pass through, and once it reaches 0
 * reads report end of stream. reset restores the wrapped stream's position and removes the limit,
 * and with no mark set the stream passes everything through.
 */
package app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {

    // Integer.MIN_VALUE means no mark is set
    private int limit = Integer.MIN_VALUE;

    public MarkLimitInputStream(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns -1 when the budget is used up, the remaining budget when the request exceeds it, and
     * otherwise the request unchanged. With limit 10, a request for 64 becomes 10; after those 10
     * bytes, the next call gets -1.
     */
    private long clampToLimit(long byteCount) {
        if (limit == 0) {
            return -1;
        } else if (limit != Integer.MIN_VALUE && byteCount > limit) {
            return limit;
        }
        return byteCount;
    }

    /**
     * Skipped when no mark is set or when the wrapped read hit end of stream, so a -1 result never
     * raises the budget.
     */
    private void updateLimit(long count) {
        if (limit == Integer.MIN_VALUE || count == -1) {
            return;
        }
        limit -= count;
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        }
        return Math.min(limit, super.available());
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        // Set after the wrapped mark, so the budget counts from the same position that the wrapped
        // stream will reset to.
        limit = readLimit;
    }

    @Override
    public int read() throws IOException {
        int read;
        final long toRead = clampToLimit(1);
        if (toRead == -1) {
            read = -1;
        } else {
            read = super.read();
            updateLimit(1);
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        int read;
        final int toRead = (int) clampToLimit(byteCount);
        // An exhausted budget yields -1 without touching the wrapped stream, even if that stream
        // still has data.
        if (toRead == -1) {
            read = -1;
        } else {
            read = super.read(buffer, offset, toRead);
            updateLimit(read);
        }
        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped;
        final long toSkip = clampToLimit(byteCount);
        // Skipping with no budget left reports 0 bytes skipped rather than -1.
        if (toSkip == -1) {
            skipped = 0;
        } else {
            skipped = super.skip(toSkip);
            updateLimit(skipped);
        }
        return skipped;
    }
}
