/*
 * Stand-in for GPUImage's pixelation filter: square blocks of pixel pixels, each of one colour.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    public float getPixel() {
        return pixel;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        return Bitmap.createScaledBitmap(shrink(source, pixel), source.getWidth(), source.getHeight(), false);
    }
}
