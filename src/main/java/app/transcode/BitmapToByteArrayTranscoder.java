/*
 * Turns a decoded Glide bitmap resource into compressed bytes, as JPEG at quality 100 by default,
 * or with the format and quality given to the constructor.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;

public class BitmapToByteArrayTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    public BitmapToByteArrayTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapToByteArrayTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options transcodeOptions) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Compression has to finish before recycle, which hands the bitmap back to Glide and
        // leaves it unusable.
        resource.get().compress(compressFormat, quality, os);
        resource.recycle();
        // toByteArray copies the stream's contents, and the returned resource owns that copy.
        return new BytesResource(os.toByteArray());
    }
}
