/*
 * Stand-in for GPUImage's glass sphere filter: within a sphere at the centre, the whole picture is
 * seen upside down and shrunk, as through a glass ball.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * No refractive index here, unlike GPUImage's setRefractiveIndex.
 */
public class GPUImageGlassSphereFilter extends GPUImageFilter {

    /** The sphere's radius, as a part of half the shorter side. */
    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        float centerX = source.getWidth() / 2f, centerY = source.getHeight() / 2f;
        float sphere = radius * Math.min(centerX, centerY);
        float scale = 2 * sphere / Math.max(source.getWidth(), source.getHeight());
        Path ball = new Path();
        ball.addCircle(centerX, centerY, sphere, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.clipPath(ball);
        canvas.rotate(180, centerX, centerY);
        canvas.scale(scale, scale, centerX, centerY);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
