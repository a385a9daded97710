/*
 * Reuses wrapper streams from a shared pool and turns read and skip failures into a stored
 * exception instead of a thrown one. obtain takes a pooled instance, or makes a new one, and
 * points it at the given stream. Callers then read, check getException afterwards, and call
 * recycle to clear the wrapper and return it to the pool; after that it must not be used until
 * obtained again.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import com.bumptech.glide.util.Util;

public class PooledInputStream extends InputStream {

    /**
     * Shared by all threads; poll and offer are each done while holding its lock.
     */
    private static final Queue<PooledInputStream> POOL = Util.createQueue(0);

    /**
     * Holds the last IOException from a read or skip. A later failure replaces an earlier one, and
     * the exception stays until recycle.
     */
    private IOException exception;
    private InputStream stream;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream inputStream) {
        PooledInputStream pooled;
        synchronized (POOL) {
            pooled = POOL.poll();
        }
        if (pooled == null) {
            pooled = new PooledInputStream();
        }
        pooled.init(inputStream);
        return pooled;
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        // Closes only the wrapped stream; it does not return this object to the pool.
        stream.close();
    }

    public void recycle() {
        // Clearing both fields before offering keeps a reused instance from reporting an old error
        // or reading an old stream.
        exception = null;
        stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    void init(InputStream wrapped) {
        this.stream = wrapped;
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() {
        // On failure the exception is stored and -1 is returned, which looks the same as end of
        // stream, so callers need getException to tell them apart.
        int result = -1;
        try {
            result = stream.read();
        } catch (IOException exception) {
            this.exception = exception;
        }
        return result;
    }

    @Override
    public int read(byte[] b) {
        int result = -1;
        try {
            result = stream.read(b);
        } catch (IOException exception) {
            this.exception = exception;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int result = -1;
        try {
            result = stream.read(b, off, len);
        } catch (IOException exception) {
            this.exception = exception;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long n) {
        // A failed skip returns 0 and stores the exception.
        long result = 0;
        try {
            result = stream.skip(n);
        } catch (IOException exception) {
            this.exception = exception;
        }
        return result;
    }
}
