package app.transcode;

import a4.TranscodeOptions;

import android.graphics.Bitmap;

import d4.ManagedResource;

import java.io.ByteArrayOutputStream;

import l4.ByteArrayResource;

public class BitmapToByteArrayTranscoder implements Transcoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    public BitmapToByteArrayTranscoder() {
        // Defaults to JPEG at quality 100, the top of the 0 to 100 range.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapToByteArrayTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Override
    public ManagedResource<byte[]> transcode(ManagedResource<Bitmap> resource, TranscodeOptions transcodeOptions) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        resource.get().compress(compressFormat, quality, os);
        // The bitmap is released once compressed. The returned resource owns only the byte copy.
        resource.release();
        return new ByteArrayResource(os.toByteArray());
    }
}
