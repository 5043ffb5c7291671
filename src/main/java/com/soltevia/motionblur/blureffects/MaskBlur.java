package com.soltevia.motionblur.blureffects;

import android.graphics.Bitmap;

/**
 * The "line" effect of the centre blur: a zoom blur, streaks running out from a centre.
 */
public class MaskBlur {

	private static final int SAMPLES = 10;

	/**
	 * Returns a copy of source zoom-blurred around (x, y): each pixel averages SAMPLES points on
	 * the line towards the centre, strength times its distance apart, so that streaks grow with
	 * the distance from the centre and with strength.
	 */
	public static Bitmap blurAt(Bitmap source, float x, float y, float strength) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		int[] result = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// Sample s lies s * strength of the way to the centre. At strength 0.02 and 100
				// pixels out, the samples span 18 pixels. At the centre the step is 0, so that
				// pixel is unchanged.
				float stepX = (x - col) * strength;
				float stepY = (y - row) * strength;
				int a = 0, r = 0, g = 0, b = 0;
				for (int s = 0; s < SAMPLES; s++) {
					// Samples past an edge take the edge pixel.
					int sampleX = Math.max(0, Math.min(width - 1, Math.round(col + stepX * s)));
					int sampleY = Math.max(0, Math.min(height - 1, Math.round(row + stepY * s)));
					int pixel = pixels[sampleY * width + sampleX];
					a += pixel >>> 24;
					r += (pixel >> 16) & 0xff;
					g += (pixel >> 8) & 0xff;
					b += pixel & 0xff;
				}
				// Ten samples of at most 255 fit in an int. The division truncates.
				result[row * width + col] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16 | (g / SAMPLES) << 8 | b / SAMPLES;
			}
		}
		return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
	}
}
