/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not the "unknown" value. The source can be a stream, a rewindable file
 * descriptor or a byte buffer. Each public method wraps its source in a one-method callback, and c
 * or g loops over the parsers with that callback. Streams are marked once and reset after every
 * parser so each parser reads from the same start. Descriptors are instead rewound and reopened
 * for each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {

    /**
     * Returns -1 for a null stream, and also when no parser reports an orientation.
     */
    public static int b(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
         if (is == null) {
            return -1;
        }

        final InputStream finalIs;
        // A stream without mark support is wrapped in a pooled buffered stream, because the reset
        // after each parser needs a mark.
        if (!is.markSupported()) {
            finalIs = new RecyclableBufferedInputStream(is, byteArrayPool);
        } else {
            finalIs = is;
        }

        // The mark limit is 5,242,880 bytes. Reset is only guaranteed to work while a parser reads
        // no more than that before returning.
        finalIs.mark(5242880);
        return c(parsers,
                new f_2 () {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    // Resetting in finally puts the next parser back at the mark even when this
                    // parser threw an exception.
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Each parser gets a fresh buffered FileInputStream over the rewound descriptor, so no mark is
     * needed here.
     */
    public static int a(List<ImageHeaderParser> parsers, ParcelFileDescriptorRewinder provider, ArrayPool byteArrayPool) throws IOException {
        return c(parsers,
                new f_2 () {
                    @Override
                    public int a(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        try {
                            is = new RecyclableBufferedInputStream(
                                    new FileInputStream(provider.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            // Close failures are swallowed, so they cannot replace the parser's
                            // result or its exception.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                    // Do nothing.
                                }
                            }
                            // Rewinding after the close leaves the descriptor at its start for the
                            // next parser or for the caller.
                            provider.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * Stops at the first result other than -1, so later parsers are not asked; results of -1 then
     * 6 give 6. An empty list gives -1, and an exception from any parser ends the loop and
     * propagates.
     */
    private static int c(List<ImageHeaderParser> parsers, f_2 callback) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = callback.a(parser);
            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    /**
     * Uses the same wrapping and marking as b but asks each parser for the type. A null stream
     * yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final InputStream finalIs;
        if (!is.markSupported()) {
            finalIs = new RecyclableBufferedInputStream(is, byteArrayPool);
        } else {
            finalIs = is;
        }

        finalIs.mark(5242880);

        return g(parsers,
                new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Uses the same reopen-per-parser and rewind scheme as a, but asks for the type.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> parsers, ParcelFileDescriptorRewinder provider, ArrayPool byteArrayPool) throws IOException {
        return g(parsers,
                new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(provider.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                            // Do nothing.
                        }
                    }
                    provider.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null buffer yields UNKNOWN. No rewind happens between parsers; each one receives the same
     * ByteBuffer instance.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return g(parsers,
                new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Works like c but treats UNKNOWN as "no answer": it returns the first other type, or UNKNOWN
     * for an empty list or when every parser returns UNKNOWN.
     */
    private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType result = callback.a(parser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Single-parser type query used by g; each implementation owns any reset or rewind of its
     * source.
     */
    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Single-parser orientation query used by c, where -1 means that parser had no answer.
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }
}
