/*
 * Takes the bitmap held in OptionActivity.selectedBitmap, scales it against the screen size and
 * shows it in a crop view. The done button stores the cropped result in the static sourceBitmap,
 * opens SelectOverlaysActivity and finishes this screen; the back button just finishes. In
 * onCreate, initViews must run before scaleImageToScreen, because it reads the screen size that
 * the scaling compares against and finds the crop view that receives the result. A banner ad is
 * requested on creation and hidden when no connected network is reported.
 */
package com.soltevia.motionblur.photoglamour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.motionblur.OptionActivity;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CropGlamaourActivity extends Activity implements View.OnClickListener {

    RelativeLayout cropLayout;
    RelativeLayout.LayoutParams cropLayoutParams;
    CropImageView cropView;
    Button backButton, doneButton;
    int screenWidth, screenHeight;
    /**
     * Static so the image outlives this activity; it holds the input, then the scaled copy, and
     * finally the cropped image.
     */
    static Bitmap sourceBitmap;
    float imageWidth, imageHeight, screenWidthPx, screenHeightPx, aspectRatio;
    AdView adView;
    
    /**
     * Picks a target size that keeps the aspect ratio, then draws the source into a new bitmap of
     * that size through a scale matrix. If the image is narrower than the screen, and in the last
     * branch, the width becomes the screen width and the height follows the ratio: on a
     * 1080-pixel-wide screen a 540x960 image becomes 1080x1920. If only the height is short, the
     * height becomes the screen height and the width follows: on a 1080x1920 screen a 1200x800
     * image becomes 2880x1920.
     */
    private void scaleImageToScreen() {
	
	imageWidth = sourceBitmap.getWidth();
	imageHeight = sourceBitmap.getHeight();
	aspectRatio = imageWidth / imageHeight;
	float invAspectRatio = imageHeight / imageWidth;	

	if (imageWidth < screenWidthPx) {
	    
	    // scale the image if image is smaller in width
	    Log.e(("11 wd=" + imageWidth), ("he=" + imageHeight));
	    imageWidth = screenWidthPx;
	    imageHeight = invAspectRatio * imageWidth;
	    
	} else if (imageHeight < screenHeightPx) {
	    // scale the image if image is smaller in height
	    imageHeight = screenHeightPx;
	    imageWidth = imageHeight * aspectRatio;
	    Log.e(("2 wd=" + imageWidth), ("he=" + imageHeight));
	} else if (imageWidth == screenWidthPx && imageHeight == screenHeightPx) {
	    // do nothing because image fits perfectly
	    Log.e(("33 wd=" + imageWidth), ("he=" + imageHeight));
	    imageWidth = screenWidthPx;
	    imageHeight = screenHeightPx;
	} else {
	    
	    Log.e(("44 wd=" + imageWidth), ("he=" + imageHeight));
	    imageWidth = screenWidthPx;
	    imageHeight = invAspectRatio * imageWidth;
	}

	// The int casts drop any fraction, while the scale factors below use the float sizes.
	Bitmap scaledBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
	// Each factor is the target size over the source size; for 540x960 to 1080x1920 both factors
	// are 2.0.
	float scalePx_X =  imageWidth / sourceBitmap.getWidth();
	float scalePx_Y =  imageHeight / sourceBitmap.getHeight();
	Matrix scaleMatrix = new Matrix();
	scaleMatrix.setScale(scalePx_X, scalePx_Y, 0, 0);
	Canvas canvas = new Canvas(scaledBitmap);
	canvas.setMatrix(scaleMatrix);
	// FILTER_BITMAP_FLAG turns on filtering, which smooths pixels when the bitmap is enlarged or
	// shrunk.
	canvas.drawBitmap(sourceBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	sourceBitmap = scaledBitmap;
    }
   
    private void initViews() {

	Log.e("hiiinnnnn", "hello");
	cropLayout = (RelativeLayout) findViewById(R.id.rel_crop);
	// Fill-parent and centred params; onCreate applies them to the crop view after the bitmap is
	// set.
	cropLayoutParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	cropLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	readScreenSize();

	cropView = (CropImageView) findViewById(R.id.cropimage);
	doneButton = (Button) findViewById(R.id.done_crop);
	cropView.setOnClickListener(this);
	doneButton.setOnClickListener(this);
	backButton = (Button) findViewById(R.id.back);

	backButton.setOnClickListener(this);
    }

    private void cropAndContinue() {
	
	// Keeps the cropped region in the static field, then replaces this screen with the overlay
	// selection screen.
	sourceBitmap = Bitmap.createBitmap(cropView.getCroppedImage());
	Intent intent = new Intent(CropGlamaourActivity.this, SelectOverlaysActivity.class);
	startActivity(intent);
	CropGlamaourActivity.this.finish();
    }
    
    
    /**
     * True only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fills both the float pixel sizes that scaleImageToScreen compares against and their int
     * copies.
     */
    public void readScreenSize() {
	
	DisplayMetrics metrics=new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	screenWidthPx=metrics.widthPixels;
	screenHeightPx=metrics.heightPixels;
	screenWidth =  (int)screenWidthPx;
	screenHeight =  (int)screenHeightPx;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
	 
	// The crop view also uses this listener, but its id falls through to the default case, so
	// tapping it does nothing.
	switch (v.getId()) {
	case R.id.back:
	    finish();
	    break;
	case R.id.done_crop:
	    cropAndContinue();
	    break;

	default:
	    break;
	}

    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_crop);
	
	adView = (AdView) findViewById(R.id.adView);		
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
	
	// The ad is requested before this check; only its visibility depends on connectivity.
	if(!isNetworkAvailable()) adView.setVisibility(View.GONE);
	
	initViews();

	sourceBitmap = OptionActivity.selectedBitmap;
	scaleImageToScreen();
	cropView.setImageBitmap(sourceBitmap);
	cropView.setLayoutParams(cropLayoutParams);
	
    }
}
