/*
 * Stand-in for GPUImage's renderer (a GPU renderer, which cannot run here): setFilter sets the
 * filter, requestRender has no surface to render to, getBitmapWithFilterApplied returns a filtered
 * copy.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    /**
     * Null until setFilter, unlike GPUImage's default.
     */
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
