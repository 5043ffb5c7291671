package com.soltevia.motionblur.blureffects;

import android.graphics.Bitmap;

/**
 * The "simple" effect of the centre blur: a box blur done on the CPU, so it runs in any thread
 * and with any radius.
 */
public class BitmapCompositor {

	/**
	 * Returns a blurred copy of source, scaled by scale: each pixel averages the square reaching
	 * radius pixels around it, weighted by alpha so that transparent pixels add no colour.
	 */
	public static Bitmap applyBlur(Bitmap source, float scale, int radius) {
		// Math.max(1, ...) keeps each side at least one pixel, since createScaledBitmap rejects a
		// zero size. A side of 40 pixels at scale 0.5 becomes 20.
		Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		int width = scaled.getWidth();
		int height = scaled.getHeight();
		int[] pixels = new int[width * height];
		int[] rows = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		// The first pass blurs rows into rows and the second blurs columns back into pixels. The
		// second pass reads only rows, so pixels can take its output.
		blurPass(pixels, rows, height, width, width, 1, radius);
		blurPass(rows, pixels, width, height, 1, width, radius);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * One pass of the box blur over lines of length pixels: line l starts at l * lineStep and
	 * its pixels lie step apart. Past the ends the edge pixel repeats.
	 */
	private static void blurPass(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			long[] sum = new long[4];
			for (int i = -radius; i <= radius; i++)
				add(sum, in[start + clamp(i, length) * step], 1);
			for (int i = 0; i < length; i++) {
				long alpha = sum[0];
				// Alpha is the window's mean alpha. Colour is divided by the alpha sum, so seven
				// opaque pixels give 1785 / 7 = 255, and a fully transparent window gives 0.
				out[start + i * step] = alpha == 0 ? 0 : (int) (alpha / window) << 24
						| (int) (sum[1] / alpha) << 16 | (int) (sum[2] / alpha) << 8 | (int) (sum[3] / alpha);
				// The window slides only after pixel i is written: i - radius leaves it and i +
				// radius + 1 joins it.
				add(sum, in[start + clamp(i - radius, length) * step], -1);
				add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
			}
		}
	}

	private static void add(long[] sum, int pixel, int sign) {
		int alpha = pixel >>> 24;
		sum[0] += sign * alpha;
		sum[1] += sign * alpha * ((pixel >> 16) & 0xff);
		sum[2] += sign * alpha * ((pixel >> 8) & 0xff);
		sum[3] += sign * alpha * (pixel & 0xff);
	}

	private static int clamp(int index, int length) {
		return Math.max(0, Math.min(length - 1, index));
	}
}
