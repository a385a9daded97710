/*
 * Wraps a Glide bitmap resource in a BitmapDrawable resource tied to the given Resources, without
 * building the drawable up front.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapToDrawableTranscoder(Resources resources) {
        // Throws at once if resources is null, so the failure shows up at construction rather than
        // later in transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options transcodeOptions) {
        // The BitmapDrawable is created only when the returned resource is read.
        return LazyBitmapDrawableResource.obtain(this.resources, resource);
    }
}
