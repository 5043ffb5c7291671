/*
 * Stand-in for GPUImage's box blur filter: each pixel averages a box of blurSize pixels, by
 * shrinking and smoothly enlarging again.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private float blurSize = 1;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public float getBlurSize() {
        return blurSize;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        return Bitmap.createScaledBitmap(shrink(source, blurSize), source.getWidth(), source.getHeight(), true);
    }
}
