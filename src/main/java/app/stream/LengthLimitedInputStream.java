/*
 * Wraps a stream whose total length is known in advance and counts bytes as they are read. It
 * throws when the wrapped stream ends before that many bytes have arrived. Instances are created
 * only through wrap.
 */
package app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedInputStream extends FilterInputStream {

    private final long expectedLength;

    private int bytesRead;

    private LengthLimitedInputStream(InputStream in, long length) {
        super(in);
        this.expectedLength = length;
    }

    /**
     * A non-negative count is added to the total, while -1 marks end of stream. With
     * expectedLength 100 and 60 bytes read, reaching the end throws with both numbers in the
     * message; at 100 or more bytes, -1 is passed through.
     */
    private int checkCount(int count) throws IOException {
        if (count >= 0) {
            bytesRead += count;
        } else if (expectedLength - bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + expectedLength
                    + ", but read: " + bytesRead);
        }
        return count;
    }

    public static InputStream wrap(InputStream in, long length) {
        return new LengthLimitedInputStream(in, length);
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports, cast
        // to int.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int result = super.read();
        // Maps the single-byte result to a count of 1 or to the end marker, so checkCount handles
        // both read forms alike.
        checkCount(result >= 0 ? 1 : -1);
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routing through the three-argument read keeps all counting in one place.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return checkCount(super.read(buffer, byteOffset, byteCount));
    }
}
