/*
 * Stand-in for GPUImage's filter base type. GPUImage renders on the GPU, which cannot run here;
 * each stand-in filter does its work on the CPU with Canvas and scaling.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Abstract here, unlike GPUImage's concrete pass-through base filter.
 */
public abstract class GPUImageFilter {

    /** Returns a filtered copy of the source. */
    public abstract Bitmap apply(Bitmap source);

    /** Shrinks by about factor, halving with filtering, so that each pixel averages a box. */
    static Bitmap shrink(Bitmap source, float factor) {
        Bitmap small = source;
        float scale = 1;
        while (scale * 2 <= factor) {
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
            scale *= 2;
        }
        int width = Math.max(1, Math.round(source.getWidth() / factor));
        int height = Math.max(1, Math.round(source.getHeight() / factor));
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
