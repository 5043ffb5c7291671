package com.soltevia.motionblur.motionblur.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.soltevia.motionblur.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

	/**
	 * Returns the angle in radians, in the range -pi to pi, of the vector from the centre (cx, cy)
	 * to the point (mx, my). Note the argument order: y first, then x.
	 */
	public static float angleBetween (float cx, float cy, float mx, float my) {
		return (float)Math.atan2(my-cy, mx-cx);
	}

	/**
	 * Blurs a copy of the bitmap with the RenderScript intrinsic blur and leaves the input
	 * unchanged. A null bitmap returns null before any RenderScript context is created.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null)
        	return null;
        
        // A new bitmap, never the input itself: createBitmap(bitmap) hands back an immutable
        // input as it is, and the blur would then overwrite it.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        RenderScript rs = RenderScript.create(context);
        Allocation allocOriginalBitmap = Allocation.createFromBitmap(rs, bitmap);
        Allocation allocBlurredBitmap = Allocation.createFromBitmap(rs, outBitmap);
        // The U8_4 element means the bitmap must use a four-byte-per-pixel config such as
        // ARGB_8888. The intrinsic only accepts a radius in the range (0, 25].
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(allocOriginalBitmap);
        script.forEach(allocBlurredBitmap);
        allocBlurredBitmap.copyTo(outBitmap);
        // Frees the context's native resources, its allocations and script included.
        rs.destroy();

        return outBitmap;
    }

	/**
	 * Crops the bitmap to the smallest rectangle that holds every pixel with nonzero alpha. A
	 * fully transparent bitmap returns null.
	 */
	public static Bitmap trimTransparent(Bitmap bmp) {
		  int imgHeight = bmp.getHeight();
		  int imgWidth  = bmp.getWidth();
		  int smallX=0;
		  int largeX=0;
		  int smallY=0;
		  int largeY=0;

		  // The minimums start past the last index so that any opaque pixel lowers them. If
		  // nothing is found they stay there, and the check below catches it.
		  smallX = imgWidth;
		  smallY=imgHeight;
		  for(int i=0;i<imgHeight;i++) {
		    for(int j=0;j<imgWidth;j++) {
		      if(((bmp.getPixel(j, i)>>24) & 0xFF) > 0) {
		        if(j<smallX)  smallX = j;
		        if(j>largeX)  largeX = j;
		        if(i<smallY)  smallY = i;
		        if(i>largeY)  largeY = i;
		      }
		    }
		  }

		  if (largeX < smallX || largeY < smallY)
			  return null;
		  
		  // The bounds are inclusive, hence the +1. For example, opaque columns 3 through 7 give a
		  // width of 5.
		  return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX +1, largeY - smallY +1);
		}

	/**
	 * The input bitmap is recycled after scaling, so callers must not use it afterwards. Where
	 * scaling changes nothing, createBitmap returns the input itself, which is then kept.
	 */
	public static Bitmap scaleBitmap (Bitmap bm, int w, int h) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale( (float)w/width, (float)h/height);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(
				bm, 0, 0, width, height, matrix, false);
		if (resizedBitmap != bm)
			bm.recycle();
		return resizedBitmap;
	}

	/**
	 * Draws top over bottom and anchors it to the bottom-right corner. If top is wider than
	 * bottom, it is shrunk to bottom's width with its aspect ratio kept. Otherwise, if it is
	 * taller, it is shrunk to bottom's height.
	 */
	public static Bitmap overlayBitmap (Bitmap bottom, Bitmap top) {
		Bitmap bmOverlay = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), bottom.getConfig());
		
		float w, h;
		float wBottom, hBottom;
		float wTop, hTop;
		
		wBottom = bottom.getWidth(); hBottom = bottom.getHeight();
		wTop = top.getWidth(); hTop = top.getHeight();
		
		w = wTop; h = hTop;
		
		float ratio1 = wTop / hTop;
		float ratio2 = hTop / wTop;
		
		if (w > wBottom) {
			w = wBottom;
			h = w * ratio2;
			
			// For example, a 400x200 top over a 300x300 bottom becomes 300x150.
			top = Bitmap.createScaledBitmap(top, (int)w, (int)h, false);
		} else 
		if (h > hBottom) {
			h = hBottom;
			w = h * ratio1;
			
			top = Bitmap.createScaledBitmap(top, (int)w, (int)h, false);
		}		
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bottom, 0, 0, null);
		canvas.drawBitmap(top, bottom.getWidth() - top.getWidth(), bottom.getHeight() - top.getHeight(), null);
		
		return bmOverlay;
	}
	
	public static Typeface loadTypeface (Context ctx, String fileName) {		
		return Typeface.createFromAsset(ctx.getAssets(), fileName);
	}
	
	 /**
	  * Writes the bitmap into a folder named after the app on external storage, then asks the
	  * media scanner to index the file. It returns the path, or null when writing failed.
	  */
	 public static String saveBitmap ( Activity activity, Bitmap bitmapToSave) {
	    	
	        File folder = new File(Environment.getExternalStorageDirectory().toString(), "/"+activity.getResources().getString(R.string.app_name));
	        folder.mkdirs();
	        // The name carries a timestamp with one-second resolution. Two saves within the same
	        // second share a name, and the existing file is deleted first.
	        File file = new File(folder, activity.getResources().getString(R.string.img)+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg");
	        if(file.exists ()) file.delete();
	        try (FileOutputStream out = new FileOutputStream(file)) {
	            // The data is encoded as PNG even though the file name ends in .jpg. A write error,
	            // such as full storage, makes compress return false.
	            if (!bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out))
	                return null;
	            out.flush();
	            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	            Uri uri = Uri.fromFile(file);
	            intent.setData(uri);
	            activity.sendBroadcast(intent);
	            
	        }catch (Exception e){
	            e.printStackTrace();
	            return null;
	        }
	        return  file.getAbsolutePath();
	    }
}
