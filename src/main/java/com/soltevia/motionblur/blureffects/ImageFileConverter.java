package com.soltevia.motionblur.blureffects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the picture the user picked or took into the PNG that the editors start from.
 */
public class ImageFileConverter {

	/**
	 * Decodes the picture file from and writes it as PNG to to. Throws when from cannot be read
	 * as a picture.
	 */
	public static void convert(String from, String to) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(from);
		// decodeFile returns null instead of throwing when the file cannot be decoded.
		if (bitmap == null)
			throw new IOException("Not a picture: " + from);
		try (FileOutputStream out = new FileOutputStream(to)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
