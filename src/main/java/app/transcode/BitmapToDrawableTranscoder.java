package app.transcode;

import a4.TranscodeOptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import d4.ManagedResource;

import k4.BitmapDrawableResourceFactory;

import app.stream.Checks;

public class BitmapToDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapToDrawableTranscoder(Resources resources) {
        // Rejects null at construction rather than at the first transcode.
        this.resources = Checks.checkNotNull(resources);
    }

    @Override
    public ManagedResource<BitmapDrawable> transcode(ManagedResource<Bitmap> resource, TranscodeOptions transcodeOptions) {
        // The bitmap resource is handed on here, not released.
        return BitmapDrawableResourceFactory.create(this.resources, resource);
    }
}
