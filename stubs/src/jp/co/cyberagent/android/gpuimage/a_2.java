/*
 * Stand-in for GPUImage's renderer, under the shrunk names the code calls (a_2): a(filter) sets
 * the filter, a() has no surface to render to, a(Bitmap) returns a filtered copy.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {

    private GPUImageFilter filter;

    public a_2(Context context) {
    }

    public void a(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void a() {
    }

    public Bitmap a(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
