/*
 * Implements the screen that shows a cropped photo with one of five blur or filter effects laid
 * over it, leaving a movable, feathered clear circle where the untouched picture shows through.
 * onCreate fits the cropped bitmap to the screen and restores the last chosen effect from shared
 * preferences. It then starts BlurEffectTask, which renders the effect bitmaps on a background
 * thread. onPostExecute and setBaseBitmap scale the chosen effect to the fitted size, and
 * applyCircularBlur cuts the circle out of it into the overlay view. The preference flags written
 * by onClick also steer the task and onTouch, and the Done button flattens the layout, saves it
 * and opens the share screen.
 */
package com.soltevia.motionblur.blureffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.adslibrary.AdHelper;
import com.soltevia.motionblur.motionblur.util.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

@SuppressWarnings("deprecation")
public class AdjustEffectsActivityCenter extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	Bitmap lineBitmap;
	Bitmap simpleBitmap;
	ImageView overlayImage;
	static Bitmap cropBitmap;
	Bitmap sourceBitmap;
	Bitmap originalBitmap;
	/**
	 * Static fitted copy of the cropped photo, made by scaleToScreen; its width and height set the
	 * display size that every effect bitmap is scaled to, and touch points are taken in that size.
	 */
	static Bitmap currentBitmap;
	static Bitmap scaledBitmap;
	/**
	 * The selected effect scaled to currentBitmap's size; applyCircularBlur draws this into the
	 * overlay with the circle removed.
	 */
	Bitmap baseBitmap;
	Bitmap boxBitmap;
	Bitmap pixelBitmap;
	Bitmap glassBitmap;
	TextView tapHint;
	Boolean touched = false;
	ImageView previewView;
	Button doneButton, backButton;
	SeekBar sizeSeekBar;
	int initialLevel = 50;
	int maxLevel = 200;
	Boolean paused = false;
	Boolean finishRequested = false;
	DrawerCircleView circleView;
	SeekBar transparencySeekBar;
	float blurRadius = 60;
	int defaultLevel = 50;
	int minLevel = 1;
	static Boolean started = false;
	static Boolean loaded = false;
	/**
	 * Divides the shorter image side in computeBlurScale; onCreate sets it to transparencyBase +
	 * 1, which is 2.
	 */
	int scaleDivisor = 4;

	/*********** AD START *************/

	AdView adView;
	InterstitialAd interstitialAd;
	/*********** AD END *************/

	int selectedStyle = 0;
	/**
	 * Centre of the clear circle in overlay view coordinates; still 0, 0 until the first task
	 * result sets it to the image centre.
	 */
	float touchX = 0;
	float touchY = 0;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	/**
	 * Argument of the latest BlurEffectTask run: "1" for the run started by onCreate, "" for runs
	 * started by a touch.
	 */
	String lastTaskArg;
	boolean firstLoad = true;
	/**
	 * Set by the save thread in the Done handler and read by the dialog's dismiss listener; null
	 * means the save failed.
	 */
	String savedUri;
	/**
	 * True until the first task run has rendered all five effects; later runs render only the
	 * selected one.
	 */
	boolean effectsReady = true;
	static float screenWidth, screenHeight;
	int imageWidth = 0;
	int imageHeight = 0;
	/**
	 * Offset added to the transparency seek bar's progress to get the overlay alpha, so the alpha
	 * never drops to 0.
	 */
	int transparencyBase = 1;
	int overlayAlpha = 0;
	int circleRadius = 250;
	static RelativeLayout completeLayout;

	/**
	 * Guards against overlapping BlurEffectTask runs: cleared when a run starts and set again in
	 * onPostExecute.
	 */
	boolean taskIdle = true;
	/**
	 * Parallel arrays: the effect button at index i is highlighted together with the label at the
	 * same index, matched up in onCreate.
	 */
	private View[] effectButtons = new View[5];
	private TextView[] effectLabels = new TextView[5];
	LinearLayout logoLayout;

	/******************** LAYOUT OBJECTS *************************************/
	// bottom images
	ImageView thumb1, thumb2, thumb3, thumb4, thumb5;

	RelativeLayout footerLayout;
	/******************** LAYOUT OBJECTS *************************************/

	// APPLY CIRCULAR BLUR ON TOUCH
	private Bitmap applyCircularBlur(int radius, float xPos, float yPos) {

		// Produces the overlay image: a soft-edged filled circle is drawn first, then the base
		// bitmap is drawn in SRC_OUT mode, so it shows only where the circle is not. The result is
		// the effect everywhere except a feathered transparent hole, through which the view below
		// shows the plain photo. The returned value is baseBitmap, not the rendered bitmap;
		// callers see the result only through overlayImage.
		circleRadius = radius;

		// The feather width follows the screen, not the radius: a 1080-pixel-wide screen gives a
		// blur mask of 108 pixels around the circle edge.
		blurRadius = (screenWidth / 10);

		// Creates the paint for drawing.
		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
		paint.setAntiAlias(true);

		// Renders to a new bitmap (empty canvas).
		final Bitmap targetBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Creates a canvas to work with (in memory).
		final Canvas canvas = new Canvas(targetBitmap);
		// Creates the circle.
		final Path path = new Path();
		// The circle is in baseBitmap pixels, so touch coordinates are used as they are; this
		// holds only while baseBitmap has the same size as the view showing it.
		path.addCircle(xPos, yPos, circleRadius, Path.Direction.CW);

		// Renders the circle.
		canvas.drawPath(path, paint);

		// Sets the paint to be erase mode.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		// The mask filter is removed so that the photo itself is drawn sharp and only the circle
		// edge is feathered.
		paint.setMaskFilter(null);
		// Renders the bitmap outside the circle.
		canvas.drawBitmap(baseBitmap, 0, 0, paint);

		overlayImage.setImageBitmap(targetBitmap);
		return baseBitmap;
	}

	/* scales the image for optimal display */
	private Bitmap scaleToScreen(Bitmap image) {

		// Fits the image inside the screen while keeping its aspect ratio. Landscape images take
		// the full screen width. Portrait images take the full height, or the full width if that
		// would be too wide. Square images become screenWidth on each side. Example on a 1080x1920
		// screen: 2000x1000 becomes 1080x540; 1500x2000 first becomes 1440x1920, which is too
		// wide, so it ends as 1080x1440. The result is also stored in the static currentBitmap.
		float ratio1 = 0, ratio2 = 0;
		// check orientation and scale accordingly
		float origW = image.getWidth();
		float origH = image.getHeight();

		float newW = 0;
		float newH = 0;

		ratio1 = origW / origH;
		ratio2 = origH / origW;

		Log.e("Original Width  " + origW, "Original Height " + origH);
		Log.e("Original Screen Width  " + screenWidth, "Original Screen Height " + screenHeight);
		Log.e(" Original ratio1  " + ratio1, " Originalratio2" + ratio2);

		if (origW > origH) {
			newW = screenWidth;
			newH = newW * ratio2;
			Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);
		}

		else if (origH > origW) {
			newH = screenHeight;
			newW = newH * ratio1;
			Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);

			if (newW > screenWidth) {
				newW = screenWidth;
				newH = newW * ratio2;
			}

		}

		else {
			newH = screenWidth;
			newW = newH;
			Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);

		}

		// create the scaled bitmap
		Bitmap scaledBitmap = Bitmap.createBitmap((int) newW, (int) newH, Bitmap.Config.ARGB_8888);
		// create a 2d transform matrix for the image
		float scaleX = newW / image.getWidth();
		float scaleY = newH / image.getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY, 0, 0);
		// create canvas to render into
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(matrix);

		// Bitmap filtering smooths the downscale; the matrix already maps the whole source onto
		// the new size.
		canvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		currentBitmap = scaledBitmap;
		return currentBitmap;
	}

	/**
	 * Returns the shorter side of currentBitmap divided by scaleDivisor, using integer division,
	 * and stores it in blurRadius. Example: a 1080x540 image with a divisor of 2 gives 270. With
	 * no currentBitmap it falls back to the last stored imageHeight.
	 */
	private float computeBlurScale() {
		if (currentBitmap != null) {
			imageWidth = currentBitmap.getWidth();
			imageHeight = currentBitmap.getHeight();
			if (imageWidth > imageHeight) {
				blurRadius = imageHeight / scaleDivisor;
			}

			else if (imageHeight > imageWidth) {
				blurRadius = imageWidth / scaleDivisor;
			}

			else if (imageHeight == imageWidth) {
				blurRadius = imageWidth / scaleDivisor;
			}
		} else {
			blurRadius = imageHeight / scaleDivisor;
			Log.e("complete else  <200 , w=" + imageWidth, "h=" + imageHeight);
		}
		return blurRadius;
	}

	/* applies the effect */
	private void setBaseBitmap(Bitmap newSelectedPhoto) {

		// Switches the overlay to an effect that has already been rendered. The effect is resized
		// to the fitted photo's size so that its pixels line up with the touch coordinates. The
		// clear circle and its outline are then redrawn at the current radius and position.
		baseBitmap = newSelectedPhoto;
		sourceBitmap = newSelectedPhoto;
		scaledBitmap = newSelectedPhoto;

		baseBitmap = Bitmap.createScaledBitmap(sourceBitmap, currentBitmap.getWidth(), currentBitmap.getHeight(), false);

		overlayImage.setImageBitmap(baseBitmap);

		applyCircularBlur(circleRadius, touchX, touchY);
		circleView.setVisibility(View.VISIBLE);
		circleView.showCircle(circleRadius, touchX, touchY, true);
	}

	/************************* EFFECTS WITH GPUIMAGE ************************************************/

	private Bitmap renderGlassEffect() {
		// Each render method builds its own GPUImage, applies one filter at a fixed intensity to
		// the full-size original, and returns a new bitmap; BlurEffectTask calls them off the main
		// thread.
		GPUImage gpuImage = new GPUImage(this);

		GPUImageGlassSphereFilter filter = new GPUImageGlassSphereFilter();

		gpuImage.setFilter(filter);

		FilterTools.FilterAdjuster fa = new FilterTools.FilterAdjuster(filter);
		// Set initial intensity value
		fa.setIntensity(100);
		gpuImage.requestRender();
		return gpuImage.getBitmapWithFilterApplied(originalBitmap);
	}

	private Bitmap renderBoxEffect() {

		GPUImage gpuImage = new GPUImage(this);
		GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
		gpuImage.setFilter(filter);
		FilterTools.FilterAdjuster fa = new FilterTools.FilterAdjuster(filter);

		// Set initial intensity value
		fa.setIntensity(200);
		gpuImage.requestRender();
		return gpuImage.getBitmapWithFilterApplied(originalBitmap);

	}

	private Bitmap renderPixelEffect() {

		GPUImage gpuImage = new GPUImage(this);
		GPUImagePixelationFilter filter = new GPUImagePixelationFilter();

		gpuImage.setFilter(filter);

		FilterTools.FilterAdjuster fa = new FilterTools.FilterAdjuster(filter);
		// Set initial intensity value
		fa.setIntensity(10);
		gpuImage.requestRender();

		return gpuImage.getBitmapWithFilterApplied(originalBitmap);

	}

	/************************* EFFECTS WITH GPUIMAGE ************************************************/
	/************************* AD MOB ***************************************************************/
	private void loadInterstitialAd() {
		// Requests the interstitial in advance so the Done handler can check isLoaded() and show
		// it at once.
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	// Check Internet Connection
	private boolean isNetworkAvailable() {
		// Returns true only when an active network exists and reports itself connected; onCreate
		// hides the banner otherwise.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	/************************* AD MOB ***************************************************************/

	/** Reads the screen size */
	public void readScreenSize() {
		// Must run before scaleToScreen and applyCircularBlur, which both read the static screen
		// size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * Effect button choosing *************************************************************
	 */
	public void highlightEffectButton(int id) {

		// Gives the button with the given id the selected background and a black label, and gives
		// every other button the plain background and a white label. An id that matches no button
		// leaves all five unselected.
		for (int i = 0; i < effectButtons.length; i++) {
			if (effectButtons[i].getId() == id) {
				effectButtons[i].setBackgroundResource(R.drawable.new_crop_btn);
				effectLabels[i].setTextColor(getResources().getColor(R.color.black));
			} else {
				effectButtons[i].setBackgroundResource(R.drawable.crop_buttons);
				effectLabels[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// These static flags outlive the activity instance, so they are reset before leaving.
		started = false;
		loaded = false;
		finish();
	}

	/**
	 * Each effect button stores five preference flags with exactly one set to "yes" and commits
	 * them at once. onCreate, BlurEffectTask and onTouch all read these flags to decide which
	 * effect is active. The button then shows the matching cached bitmap.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imag_blur_line: {
			highlightEffectButton(R.id.imag_blur_line);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "yes");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			this.setBaseBitmap(lineBitmap);

			break;
		}
		case R.id.imag_blur_simple: {
			highlightEffectButton(R.id.imag_blur_simple);
			prefsEditor.putString("simple", "yes");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			this.setBaseBitmap(simpleBitmap);

			break;
		}
		case R.id.imag_blur_glassrine: {
			highlightEffectButton(R.id.imag_blur_glassrine);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "yes");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			this.setBaseBitmap(glassBitmap);

			break;
		}
		case R.id.imag_blur_box: {
			highlightEffectButton(R.id.imag_blur_box);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "yes");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			this.setBaseBitmap(boxBitmap);

			break;
		}
		case R.id.imag_blur_pixl: {
			highlightEffectButton(R.id.imag_blur_pixl);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "yes");
			prefsEditor.commit();
			this.setBaseBitmap(pixelBitmap);

			break;
		}

		case R.id.back: {

			finish();
			break;
		}

		// Captures the whole image layout (photo plus overlay) as a bitmap. The logo strip is
		// shown just long enough to capture it, and it is then drawn over the capture, so the
		// saved file carries the logo while the screen does not.
		case R.id.done: {

			completeLayout.setDrawingCacheEnabled(true);
			final Bitmap share = Bitmap.createBitmap(completeLayout.getDrawingCache());
			completeLayout.setDrawingCacheEnabled(false);

			logoLayout.setVisibility(View.VISIBLE);
			logoLayout.setDrawingCacheEnabled(true);
			Bitmap logo = Bitmap.createBitmap(logoLayout.getDrawingCache());
			logoLayout.setDrawingCacheEnabled(false);
			logoLayout.setVisibility(View.GONE);

			final Bitmap complete = ImageUtils.overlayBitmap(share, logo);

			// Non-cancelable so the user cannot leave the dialog before the save thread has set
			// savedUri.
			final ProgressDialog progressDialog = ProgressDialog.show(AdjustEffectsActivityCenter.this, "", getString(R.string.plzwait), true);
			progressDialog.setCancelable(false);
			// Saving runs off the main thread. A failed save leaves savedUri null. The dismiss still
			// happens, and that is what triggers the share screen, or the failure toast.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						savedUri = ImageUtils.saveBitmap(AdjustEffectsActivityCenter.this, complete);
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					progressDialog.dismiss();
				}
			}).start();

			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (savedUri == null) {
						Toast.makeText(AdjustEffectsActivityCenter.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(AdjustEffectsActivityCenter.this, getResources().getString(R.string.image_save) + "-" + savedUri, Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(AdjustEffectsActivityCenter.this, ShareActivityNew.class);
					intent1.putExtra("uri", savedUri);
					// The share screen opens before any ad, so an ad appears on top of it.
					startActivityForResult(intent1, 3);

					/*********** AD START *************/
					// check any ad is available or not
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();

					} else {

						if (AdHelper.isAdReady()) {
							AdHelper.showAd(getApplicationContext());
						} else {
							AdHelper adHelper = new AdHelper();
							adHelper.showAdFor(getPackageName());

						}
					}
					/*********** AD END *************/
				}
			});
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Startup order matters here. readScreenSize must come before scaleToScreen, and the fitted
	 * bitmap must exist before the container is sized and before the task's onPostExecute scales
	 * results to it. The preference flags must be restored before the task starts, because the
	 * task reads them to choose which effect to render first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_add_overlays);

		/*********** AD START *************/

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));
		loadInterstitialAd();

		if (!isNetworkAvailable()) {
			adView.setVisibility(View.GONE);
		}
		/*********** AD END *************/

		tapHint = (TextView) findViewById(R.id.tap_to_touch);
		tapHint.setTypeface(ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(AdjustEffectsActivityCenter.this);

		circleView = (DrawerCircleView) findViewById(R.id.drawView);
		circleView.setVisibility(View.GONE);

		previewView = (ImageView) findViewById(R.id.imageView);
		completeLayout = (RelativeLayout) findViewById(R.id.complete_image);

		overlayImage = (ImageView) findViewById(R.id.overlay_image);
		sizeSeekBar = (SeekBar) findViewById(R.id.seekbar);
		logoLayout = (LinearLayout) findViewById(R.id.logo_ll);// logo layout
		footerLayout = (RelativeLayout) findViewById(R.id.footer);// footer layout

		// footer images
		thumb1 = (ImageView) findViewById(R.id.img1);
		thumb2 = (ImageView) findViewById(R.id.img2);
		thumb3 = (ImageView) findViewById(R.id.img3);
		thumb4 = (ImageView) findViewById(R.id.img4);
		thumb5 = (ImageView) findViewById(R.id.img5);

		effectButtons[0] = findViewById(R.id.imag_blur_line);
		effectButtons[1] = findViewById(R.id.imag_blur_simple);
		effectButtons[2] = findViewById(R.id.imag_blur_glassrine);
		effectButtons[3] = findViewById(R.id.imag_blur_box);
		effectButtons[4] = findViewById(R.id.imag_blur_pixl);
		effectLabels[0] = (TextView) findViewById(R.id.txtx2);
		effectLabels[1] = (TextView) findViewById(R.id.txtx1);
		effectLabels[2] = (TextView) findViewById(R.id.txtx3);
		effectLabels[3] = (TextView) findViewById(R.id.txtx4);
		effectLabels[4] = (TextView) findViewById(R.id.txtx5);
		effectButtons[0].setOnClickListener(AdjustEffectsActivityCenter.this);
		effectButtons[1].setOnClickListener(AdjustEffectsActivityCenter.this);
		effectButtons[2].setOnClickListener(AdjustEffectsActivityCenter.this);
		effectButtons[3].setOnClickListener(AdjustEffectsActivityCenter.this);
		effectButtons[4].setOnClickListener(AdjustEffectsActivityCenter.this);

		readScreenSize();

		transparencySeekBar = (SeekBar) AdjustEffectsActivityCenter.this
				.findViewById(R.id.overlay_transparency);
		// The range 0 to 254 plus transparencyBase gives overlay alphas from 1 to 255.
		transparencySeekBar.setMax(254);
		transparencySeekBar.setProgress(170);

		// The cropped image is taken from a static field of CropActivity and kept in this class's
		// static field; the local variable of the same name is what scaleToScreen receives.
		Bitmap cropBitmap = AdjustEffectsActivityCenter.cropBitmap = CropActivity.sourceBitmap;

		scaleDivisor = transparencyBase + 1;

		blurRadius = this.computeBlurScale();

		transparencySeekBar.setOnSeekBarChangeListener(this);

		doneButton = (Button) findViewById(R.id.done);
		doneButton.setOnClickListener(AdjustEffectsActivityCenter.this);

		// Matches the starting seek bar position: 170 + transparencyBase of 1 gives 171.
		overlayImage.setAlpha(171);

		Bitmap bg = this.scaleToScreen(cropBitmap);

		// size the image container to the scaled image and center it
		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) completeLayout.getLayoutParams();
		par.width = bg.getWidth();
		par.height = bg.getHeight();
		par.addRule(RelativeLayout.CENTER_IN_PARENT);
		completeLayout.setLayoutParams(par);

		originalBitmap = CropActivity.sourceBitmap;

		prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

		String line = prefs.getString("line", null);
		String simple = prefs.getString("simple", null);
		String glass = prefs.getString("glass", null);
		String box = prefs.getString("box", null);
		// A missing "line" flag means no effect was ever chosen, so the line effect becomes the
		// default. Otherwise the flags are checked in the order line, simple, glass, box, and
		// pixel is chosen when none of those is "yes".
		if (line == null) {

			highlightEffectButton(R.id.imag_blur_line);
			prefsEditor.putString("line", "yes");
			prefsEditor.commit();

		} else {
			if (line.equals("yes"))
				highlightEffectButton(R.id.imag_blur_line);
			else {
				if (simple.equals("yes"))
					highlightEffectButton(R.id.imag_blur_simple);
				else {
					if (glass.equals("yes"))
						highlightEffectButton(R.id.imag_blur_glassrine);
					else
					{if (box.equals("yes"))
						highlightEffectButton(R.id.imag_blur_box);
					else
						highlightEffectButton(R.id.imag_blur_pixl);}
				}
			}

		}

		if (taskIdle) {
			// "1" marks this as the startup run, which makes onPostExecute show the circle
			// outline.
			new BlurEffectTask().execute("1");
			taskIdle = false;
		}

		overlayImage.setOnTouchListener(this);

	}// on create close

	/**
	 * Blur Task AsyncTask *********************************
	 */
	private class BlurEffectTask extends AsyncTask<String, String, Bitmap> {

		/**
		 * Shown while the effects render and dismissed in onPostExecute.
		 */
		ProgressDialog progressDialog;
		Bitmap resultBitmap;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(AdjustEffectsActivityCenter.this);
			progressDialog.setMessage(getResources().getString(R.string.plzwait));
			progressDialog.show();
		}

		/**
		 * Reads the preference flags and renders the selected effect from originalBitmap; that
		 * becomes the result. On the first run only, it also renders the other four effects, so
		 * that thumbnails and later button taps can use cached bitmaps without another run. The
		 * flags are read in the order simple, line, glass, box, and pixel is the fallback.
		 */
		@Override
		protected Bitmap doInBackground(String... status) {

			lastTaskArg = status[0];

			String simple = prefs.getString("simple", "No name defined");
			String line = prefs.getString("line", "No name defined");
			String glass = prefs.getString("glass", "No name defined");
			String box = prefs.getString("box", "No name defined");

			if (simple.equals("yes")) {
				simpleBitmap = BitmapCompositor.applyBlur(originalBitmap, 1.0f, 60);

				resultBitmap = simpleBitmap;
				if (effectsReady) {
					lineBitmap = MaskBlur.blurAt(originalBitmap, touchX, touchY, 0.02f);
					glassBitmap = renderGlassEffect();
					boxBitmap = renderBoxEffect();
					pixelBitmap = renderPixelEffect();
					effectsReady = false;
				}
			} else if (line.equals("yes")) {

				// A touch at exactly 0 on either axis counts as "no touch yet", and the blur is
				// centered on the image instead. The touch lies on the fitted picture, so it is
				// scaled to the original's pixels.
				if (touchX != 0 && touchY != 0)
					lineBitmap = MaskBlur.blurAt(originalBitmap, touchX * originalBitmap.getWidth() / currentBitmap.getWidth(),
							touchY * originalBitmap.getHeight() / currentBitmap.getHeight(), 0.02f);
				else
					lineBitmap = MaskBlur.blurAt(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);

				resultBitmap = lineBitmap;

				if (effectsReady) {
					simpleBitmap = BitmapCompositor.applyBlur(originalBitmap, 1.0f, 60);
					glassBitmap = renderGlassEffect();
					boxBitmap = renderBoxEffect();
					pixelBitmap = renderPixelEffect();
					effectsReady = false;
				}

			} else if (glass.equals("yes")) {
				glassBitmap = renderGlassEffect();
				resultBitmap = glassBitmap;
				if (effectsReady) {
					simpleBitmap = BitmapCompositor.applyBlur(originalBitmap, 1.0f, 60);
					lineBitmap = MaskBlur.blurAt(originalBitmap, touchX, touchY, 0.02f);
					boxBitmap = renderBoxEffect();
					pixelBitmap = renderPixelEffect();
					effectsReady = false;
				}
			} else if (box.equals("yes")) {
				boxBitmap = renderBoxEffect();
				resultBitmap = boxBitmap;
				if (effectsReady) {

					simpleBitmap = BitmapCompositor.applyBlur(originalBitmap, 1.0f, 60);
					lineBitmap = MaskBlur.blurAt(originalBitmap, touchX, touchY, 0.02f);
					glassBitmap = renderGlassEffect();
					pixelBitmap = renderPixelEffect();
					effectsReady = false;
				}
			} else {
				pixelBitmap = renderPixelEffect();
				resultBitmap = pixelBitmap;

				if (effectsReady) {
					simpleBitmap = BitmapCompositor.applyBlur(originalBitmap, 1.0f, 60);
					lineBitmap = MaskBlur.blurAt(originalBitmap, touchX, touchY, 0.02f);
					glassBitmap = renderGlassEffect();
					boxBitmap = renderBoxEffect();
					effectsReady = false;
				}

			}

			return resultBitmap;

		}

		/**
		 * Runs on the main thread. It scales the result to the fitted photo's size and redraws the
		 * hole. On the first result it also sets up the plain photo underneath, the radius seek
		 * bar and the five thumbnails, and it centres the circle. Example: a fitted height of 810
		 * gives a seek bar maximum of 405 and a radius of 202.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.dismiss();

			sourceBitmap = result;
			scaledBitmap = result;
			baseBitmap = Bitmap.createScaledBitmap(sourceBitmap, currentBitmap.getWidth(), currentBitmap.getHeight(), false);
			overlayImage.setImageBitmap(baseBitmap);

			if (firstLoad) {
				// The plain fitted photo goes in the view beneath the overlay; it is what shows
				// through the hole.
				previewView.setImageBitmap(currentBitmap);
				// max is half the image height and the starting radius is a quarter of it.
				// Example: a height of 810 gives a seek bar maximum of 405 and a radius of 202.
				float max = baseBitmap.getHeight() / 2;

				sizeSeekBar.setMax((int) max);

				circleRadius = (int) (max / 2);
				sizeSeekBar.setProgress(circleRadius);
				sizeSeekBar.setOnSeekBarChangeListener(AdjustEffectsActivityCenter.this);

				// The first circle is centred, for example at 540, 405 on a 1080x810 fitted image.
				touchX = baseBitmap.getWidth() / 2;
				touchY = baseBitmap.getHeight() / 2;

				applyCircularBlur(circleRadius, touchX, touchY);

				/* footer images */
				thumb1.setImageBitmap(simpleBitmap);
				thumb2.setImageBitmap(lineBitmap);
				thumb3.setImageBitmap(glassBitmap);
				thumb4.setImageBitmap(boxBitmap);
				thumb5.setImageBitmap(pixelBitmap);
				footerLayout.setVisibility(View.VISIBLE);

				firstLoad = false;

			} else
				applyCircularBlur(circleRadius, touchX, touchY);

			/* run started from onCreate */
			if (lastTaskArg.equals("1")) {

				circleView.setVisibility(View.VISIBLE);
				circleView.showCircle(circleRadius, touchX, touchY, true);
			}
			// Allows the next touch to start another run; touches that arrive while a run is
			// active do not queue one.
			taskIdle = true;
		}

	}// Blur Task close

	@Override
	protected void onResume() {
		super.onResume();
		// When finishRequested is set, the activity closes as soon as it resumes and the flag is
		// cleared.
		if (finishRequested) {
			finish();
			finishRequested = false;
		}
	}

	/**
	 * The size bar sets the circle radius in fitted-image pixels and redraws both the outline,
	 * without its final style, and the hole. The transparency bar sets the overlay alpha to
	 * progress + transparencyBase, so progress 0 gives 1 and progress 254 gives 255.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {

		case R.id.seekbar:

			this.circleRadius = progress;

			circleView.setVisibility(View.VISIBLE);

			circleView.showCircle(circleRadius, touchX, touchY, false);

			applyCircularBlur(circleRadius, touchX, touchY);

			break;

		case R.id.overlay_transparency:
			overlayAlpha = transparencyBase + progress;
			overlayImage.setAlpha(overlayAlpha);
			Log.e("overlay_transparency", "" + circleRadius);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Applies to both seek bars: the outline is hidden once the user lets go.
		circleView.setVisibility(View.GONE);
	}

	// on touch (ontouchlistener)
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every touch event moves the circle centre to the finger, in overlay view coordinates.
		// For most effects only the hole is redrawn. The line effect depends on the touch point,
		// so it starts a new background render instead; a touch during a running render only moves
		// the centre the next run will use.
		touchX = event.getX();
		touchY = event.getY();

		String simple = prefs.getString("simple", "No name defined");
		String line = prefs.getString("line", "No name defined");
		String glass = prefs.getString("glass", "No name defined");
		String box = prefs.getString("box", "No name defined");
		if (simple.equals("yes")) {

			applyCircularBlur(circleRadius, touchX, touchY);

		} else if (line.equals("yes")) {

			// the line effect depends on the touch point, so it is recomputed
			if (taskIdle) {
				new BlurEffectTask().execute("");
				taskIdle = false;
			}
		} else if (glass.equals("yes")) {

			applyCircularBlur(circleRadius, touchX, touchY);
		} else if (box.equals("yes")) {

			applyCircularBlur(circleRadius, touchX, touchY);
		} else {

			applyCircularBlur(circleRadius, touchX, touchY);
		}

		// After the first touch the hint stays hidden for the rest of the activity's life.
		touched = true;
		if (touched) {
			tapHint.setVisibility(View.INVISIBLE);
		}

		switch (event.getAction()) {
		// The full circle outline is shown only when the finger lifts, as at the end of a radius
		// change.
		case MotionEvent.ACTION_UP:
			circleView.setVisibility(View.VISIBLE);
			circleView.showCircle(circleRadius, touchX, touchY, true);
			break;

		}

		// Returning true keeps the move and up events of the gesture coming to this listener.
		return true;

	}
}
