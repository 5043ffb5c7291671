package com.soltevia.motionblur.blureffects;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Sets up the GPUImage filters of the centre blur's glass, box and pixel effects.
 */
public class FilterTools {

	/**
	 * Holds one filter. Each setIntensity call overwrites that filter's parameter.
	 */
	public static class FilterAdjuster {

		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * Sets the filter's own parameter from the intensity: the glass sphere's radius is
		 * intensity / 100 of half the shorter side, the box blur's size intensity / 10 pixels and
		 * the pixelation's block intensity pixels.
		 */
		public void setIntensity(int intensity) {
			// Any other filter is left unchanged. For example, 100 gives radius 1, 200 gives blur
			// size 20, and 10 gives pixel 10.
			if (filter instanceof GPUImageGlassSphereFilter)
				((GPUImageGlassSphereFilter) filter).setRadius(intensity / 100f);
			else if (filter instanceof GPUImageBoxBlurFilter)
				((GPUImageBoxBlurFilter) filter).setBlurSize(intensity / 10f);
			else if (filter instanceof GPUImagePixelationFilter)
				((GPUImagePixelationFilter) filter).setPixel(intensity);
		}
	}
}
