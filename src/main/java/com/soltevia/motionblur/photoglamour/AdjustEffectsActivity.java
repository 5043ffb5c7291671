/*
 * Lets the user place one of fifteen overlay images from a chosen category over a photo and cut a
 * soft-edged transparent circle out of the overlay where they touch. onCreate scales the source
 * photo to the screen, picks the overlay drawable from the intent's category and number, and
 * stretches it to the same size. It then draws the first circle at the centre. After that, the
 * size seek bar and touches redraw the circle through drawBlurCircle, and the transparency seek
 * bar sets the overlay view's alpha. The done button captures the composed layout, adds the logo
 * in the lower-right corner and saves it on a worker thread; the progress dialog's dismiss
 * listener then reports the result and opens the share screen.
 */
package com.soltevia.motionblur.photoglamour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.soltevia.motionblur.blureffects.DrawerCircleView;
import com.soltevia.motionblur.blureffects.ShareActivityNew;
import com.soltevia.motionblur.motionblur.util.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdjustEffectsActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so these outlive any one activity instance. currentBitmap holds the source photo,
     * then the overlay, then the screen-fitted photo, depending on how far onCreate has got.
     */
    static Bitmap currentBitmap, originalBitmap, selectedBitmap;
    ImageView previewImage;
    String savedImagePath;
    ImageView overlayImage;
    SeekBar sizeSeekBar, transparencySeekBar;
    /**
     * Static; the done button captures this layout, photo and overlay together, as the image to
     * save.
     */
    static RelativeLayout  completeImageLayout;
    LinearLayout logoLayout;
    AdView adView;
    Boolean touched=false;
    TextView tapHintText;
    /**
     * Filled by updateScreenSize, which must run before fitToScreen or drawBlurCircle read these.
     */
    static float screenWidth, screenHeight;
    int defaultBlur = 50, maxBlur = 200;
    InterstitialAd interstitialAd;
    Boolean adReady=false;
    Bitmap scaledOverlay, overlayCopy;
    /**
     * In this code these are only ever cleared, in onBackPressed.
     */
    static Boolean sessionActive=false, sessionLoaded=false;
    Boolean shouldFinish=false;
    float blurRadius = 60f;
    DrawerCircleView drawerView;
    int defaultProgress=50, levelStep=1;
    int divisor = 4, index=0, imageHeight=0;
    /**
     * alphaValue is transparencyBase plus the transparency seek bar's progress. With the maximum
     * of 254 set in onCreate, it ranges from 1 to 255.
     */
    int transparencyBase=1, alphaValue=0;
    int circleRadius=250, overlayResource, selectedOverlay;
    float touchX, touchY;
    Button doneButton, backButton;
    String categoryName;
    /**
     * Each category array holds fifteen drawables and is indexed by the overlay number minus one,
     * so overlay numbers run from 1 to 15.
     */
    int[] colorIds = {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12, R.drawable.m13, R.drawable.m14, R.drawable.m15};
    int[] shinyIds = {R.drawable.shiny1, R.drawable.shiny2, R.drawable.shiny3, R.drawable.shiny4, R.drawable.shiny5, R.drawable.shiny6, R.drawable.shiny7, R.drawable.shiny8, R.drawable.shiny9, R.drawable.shiny10, R.drawable.shiny11, R.drawable.shiny12, R.drawable.shiny13, R.drawable.shiny14, R.drawable.shiny15};
    int[] seasonIds = {R.drawable.season1, R.drawable.season2, R.drawable.season3, R.drawable.season4, R.drawable.season5, R.drawable.season6,R.drawable.season7,R.drawable.season8,R.drawable.season9,R.drawable.season10, R.drawable.season11, R.drawable.season12,R.drawable.season13,R.drawable.season14,R.drawable.season15};
    int[] magicIds = {R.drawable.magic1, R.drawable.magic2, R.drawable.magic3, R.drawable.magic4, R.drawable.magic5, R.drawable.magic6,R.drawable.magic7,R.drawable.magic8,R.drawable.magic9,R.drawable.magic10, R.drawable.magic11, R.drawable.magic12,R.drawable.magic13,R.drawable.magic14,R.drawable.magic15};
    int[] outIds = {R.drawable.out1, R.drawable.out2, R.drawable.out3, R.drawable.out4, R.drawable.out5, R.drawable.out6,R.drawable.out7,R.drawable.out8,R.drawable.out9,R.drawable.out10, R.drawable.out11, R.drawable.out12,R.drawable.out13,R.drawable.out14,R.drawable.out15};
    TypedArray typedArray = null;
    int imageWidth=0;
    /**
     * Builds a transparent bitmap the size of scaledOverlay and draws a filled circle on it with a
     * blur mask, so the circle's edge fades out. It then draws scaledOverlay over it with SRC_OUT,
     * which keeps overlay pixels only where the circle left the canvas transparent. The result
     * goes to overlayImage, but the method returns scaledOverlay unchanged.
     */
    private Bitmap drawBlurCircle(int radius,float centerX,float centerY) {
        circleRadius = radius;
        // This replaces whatever computeBlurRadius set; a screen 1080 pixels wide gives a soft
        // edge of 108.
        blurRadius=screenWidth/10f;
        Bitmap loadedImage = Bitmap.createBitmap(scaledOverlay.getWidth(), scaledOverlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(loadedImage);
        Paint blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        blurPaint.setAntiAlias(true);
        Path inPath = new Path();
        inPath.addCircle(centerX, centerY, circleRadius, Path.Direction.CW);
        canvas.drawPath(inPath, blurPaint);
        // SRC_OUT scales the overlay by one minus the circle's alpha. The overlay is gone inside
        // the circle, partly shown across the blurred ring, and whole outside it.
        blurPaint.setXfermode(new android.graphics.PorterDuffXfermode(
                PorterDuff.Mode.SRC_OUT));
        blurPaint.setMaskFilter(null);
        canvas.drawBitmap(scaledOverlay,0, 0, blurPaint);
        overlayImage.setImageBitmap(loadedImage);
        return scaledOverlay;
    }
    /**
     * Scales the photo to fit the screen while keeping its aspect ratio. A landscape image takes
     * the screen width. A portrait image takes the screen height, and falls back to the screen
     * width if it would then be too wide. A square image takes the width. As a side effect it
     * stores the result in currentBitmap.
     */
    private Bitmap fitToScreen(Bitmap bm) {
        float w = bm.getWidth();
        float h = bm.getHeight();
        float ratio1 = w / h;
        float ratio2 = h / w;
        Log.e("Original Width  " + w, "Original Height " + h);
        Log.e("Original Screen Width  " + screenWidth, "Original Screen Height " + screenHeight);
        Log.e(" Original ratio1  " + ratio1, " Originalratio2" + ratio2);

        // On a 1080x1920 screen, a 2000x1000 image becomes 1080x540, and a 1000x2000 image becomes
        // 960x1920, since 960 fits within 1080.
        if (w > h) {
            w = screenWidth;
            h = w * ratio2;
            Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);
        } else if (h > w) {
            h = screenHeight;
            w = h * ratio1;
            if (w > screenWidth) {
                w = screenWidth;
                h = w * ratio2;
            }
            Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);
        } else {
            w = screenWidth;
            h = w * ratio2;
            Log.e("ratio1  " + ratio1, "ratio2 " + ratio2);
        }


        // The casts truncate, so the target size can be up to one pixel smaller than the computed
        // floats.
        Bitmap bitmap = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);

        float ratioX = w / bm.getWidth();
        float ratioY = h / bm.getHeight();

        Matrix scaleMatrix = new Matrix();
        // The scale factors are new size over old size, so drawing at the origin fills the new
        // bitmap. FILTER_BITMAP_FLAG smooths the resampling.
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        currentBitmap = bitmap;
        return currentBitmap;
    }
    /**
     * Maps the category name to its array and the number to an entry. A category outside the five
     * cases leaves overlayResource at its previous value.
     */
    private Bitmap loadOverlay(String categoryName, int selectedOverlay) {
        Drawable drawable;
        Bitmap bitmap;

        switch (categoryName) {
            case "color":
                overlayResource = colorIds[selectedOverlay - 1];
                break;
            case "shiny":
                overlayResource = shinyIds[selectedOverlay - 1];
                break;
            case "magic":
                overlayResource = magicIds[selectedOverlay - 1];
                break;
            case "season":
                overlayResource = seasonIds[selectedOverlay - 1];
                break;
            case "out":
                overlayResource = outIds[selectedOverlay - 1];
                break;
        }

        drawable = getResources().getDrawable(overlayResource);

        // The cast requires the resource to be a plain bitmap drawable.
        bitmap = ((BitmapDrawable) drawable).getBitmap();

        return bitmap;
    }
    /**
     * Returns the shorter side of currentBitmap divided by divisor. Integer division happens
     * before the float conversion: 1200x800 with divisor 2 gives 400. With no bitmap, it falls
     * back to the last stored imageHeight, which starts at 0.
     */
    private float computeBlurRadius() {
        if (currentBitmap != null) {
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
            
            if (imageWidth > imageHeight) {
                blurRadius = imageHeight / divisor;
            } else if (imageHeight > imageWidth) {
                blurRadius = imageWidth / divisor;
            } else if (imageHeight == imageWidth) {
                blurRadius = imageWidth / divisor;
            }
        } else {
            blurRadius = imageHeight / divisor;
            Log.e("complete else  <200 , w=" + imageWidth, "h=" + imageHeight);
        }
        return blurRadius;
    }
    /**
     * Used only to hide the banner; it reports false when there is no active network at all.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else return ni.isConnected();
    }
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    public void updateScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }
    /**
     * Clears the static session flags so they do not carry over to the next time the activity
     * runs.
     */
    @Override
    public void onBackPressed() {
        sessionActive = false;
        sessionLoaded = false;
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // The drawing cache is copied with createBitmap so the image survives when the cache
            // is disabled right after.
            case R.id.done:
                completeImageLayout.setDrawingCacheEnabled(true);
                Bitmap bitmapToSave = Bitmap.createBitmap(completeImageLayout.getDrawingCache());
                completeImageLayout.setDrawingCacheEnabled(false);


                // The logo layout is made visible only long enough to capture it, then hidden
                // again, so it never shows on screen.
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                final Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.GONE);
                // overlayBitmap puts the logo in the bottom-right corner and shrinks it if it is
                // wider or taller than the image.
                final Bitmap combined = ImageUtils.overlayBitmap(bitmapToSave, logoBitmap);
                final ProgressDialog progressDialog = ProgressDialog.show(AdjustEffectsActivity.this,"",getString(R.string.plzwait),true);
                progressDialog.setCancelable(false);
                // Saving and a one-second pause run off the UI thread while the non-cancelable
                // dialog blocks input. Dismissing the dialog hands control to the listener below.
                new Thread(new Runnable() {
                    @Override
                    public void run(){
                        try {
                            // saveBitmap returns null when the write fails, and the dismiss
                            // listener checks for that.
                            savedImagePath = ImageUtils.saveBitmap(AdjustEffectsActivity.this,combined);
                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }
                        progressDialog.dismiss();
                    }
                }).start();

                // On success it shows the saved path and opens the share screen with request code
                // 3. It then shows the loaded interstitial, or else falls back to AdHelper to show
                // an ad or load one.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (savedImagePath == null) {
                            Toast.makeText(AdjustEffectsActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(AdjustEffectsActivity.this, getResources().getString(R.string.image_save)+"-"+savedImagePath,Toast.LENGTH_SHORT).show();
                        Intent i=new Intent(AdjustEffectsActivity.this, ShareActivityNew.class);
                        i.putExtra("uri",savedImagePath);
                        startActivityForResult(i,3);


                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            if (AdHelper.hasAd()) {
                                AdHelper.showAd(getApplicationContext());
                            } else {
                                AdHelper adHelper = new AdHelper();
                                adHelper.loadAds(getPackageName());
                            }
                        }
                    }
                });

                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are requested before setContentView, which the
        // framework requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_overlays2);

        drawerView = (DrawerCircleView) findViewById(R.id.drawView);
        drawerView.setVisibility(View.GONE);

        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);

// ads
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        // The interstitial is requested early so it can be loaded by the time the user presses
        // done.
        loadInterstitialAd();

        if (!isNetworkConnected()){
            adView.setVisibility(View.GONE);
        }



        tapHintText = (TextView) findViewById(R.id.tap_to_touch);
        tapHintText.setTypeface(ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		
		// set listener for back button
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);


        previewImage = (ImageView) findViewById(R.id.imageView);
        completeImageLayout = (RelativeLayout) findViewById(R.id.complete_image);
        overlayImage = (ImageView) findViewById(R.id.overlay_image);

        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        updateScreenSize();
        transparencySeekBar = (SeekBar) findViewById(R.id.overlay_transparency);
        // Progress 170 plus transparencyBase gives 171, the same alpha set on the overlay view
        // below, so the bar and the view start in step.
        transparencySeekBar.setMax(254);
        transparencySeekBar.setProgress(170);


        // The photo comes from a static field of the crop screen, which must be set before this
        // activity starts.
        currentBitmap = originalBitmap = CropGlamaourActivity.sourceBitmap;
        // divisor becomes 2, so computeBlurRadius halves the shorter side.
        divisor = transparencyBase+1;
        blurRadius = computeBlurRadius();
        transparencySeekBar.setOnSeekBarChangeListener(this);
        
        Intent intent = getIntent();
		
		categoryName = intent.getStringExtra("categoryname");
		selectedOverlay = intent.getIntExtra("selectedOverlayNumber", 0);
		
		// From here currentBitmap, scaledOverlay, overlayCopy and selectedBitmap all point at the
		// overlay, until fitToScreen sets currentBitmap to the fitted photo.
		currentBitmap = loadOverlay(categoryName, selectedOverlay);
		scaledOverlay = currentBitmap;
        overlayCopy=currentBitmap;
        selectedBitmap=currentBitmap;
		// set listener for done button

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        overlayImage.setAlpha(171);
        Bitmap fitted = fitToScreen(originalBitmap);
            // Sizing the layout to the fitted photo makes the captured image exactly photo-sized,
            // and centres it on screen.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) completeImageLayout
                    .getLayoutParams();
            params.width = fitted.getWidth();
            params.height = fitted.getHeight();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            completeImageLayout.setLayoutParams(params);

        // The overlay is stretched to the fitted photo's exact size, ignoring its own aspect
        // ratio, so both images share one coordinate space for the circle.
        scaledOverlay = Bitmap.createScaledBitmap(scaledOverlay, fitted.getWidth(), fitted.getHeight(), false);
        previewImage.setImageBitmap(fitted);
        overlayImage.setImageBitmap(scaledOverlay);

        // The seek bar's maximum circle radius is half the overlay height, and the starting radius
        // is a quarter of it.
        float max = scaledOverlay.getHeight() / 2;
        sizeSeekBar.setMax((int)max);
        circleRadius = (int)((max) / 2);
        sizeSeekBar.setProgress(circleRadius);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // The first circle is centred on the overlay before the user has touched anything.
        touchX = scaledOverlay.getWidth()/2;
        touchY = scaledOverlay.getHeight()/2;
        drawBlurCircle(circleRadius, touchX, touchY);
        overlayImage.setOnTouchListener(this);
        drawerView.setVisibility(View.VISIBLE);
        drawerView.showCircle(circleRadius, touchX, touchY, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar:
                // Dragging the size bar redraws the cutout live at the last touch point, and shows
                // the outline while the bar moves.
                circleRadius = progress;
                drawerView.setVisibility(View.VISIBLE);
                drawerView.showCircle(circleRadius, touchX, touchY, false);
                drawBlurCircle(circleRadius, touchX, touchY);
                break;
            case R.id.overlay_transparency:
                // The overlay view's alpha follows the bar, from 1 to 255.
                alphaValue = transparencyBase + progress;
                overlayImage.setAlpha(alphaValue);
                Log.e("overlay_transparency", circleRadius+"");
                break;
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        if (shouldFinish) {
        	finish();
        	shouldFinish = false;
        }
	}
		
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // The outline is shown only while the bar is being dragged, and hidden once the user lets
        // go.
        drawerView.setVisibility(View.GONE);
	}

	/**
	 * Every touch event, whether down, move or up, moves the circle to the finger and redraws the
	 * cutout. Returning true keeps the following move and up events coming. Only on lift does the
	 * outline appear at the final spot.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		touchX = event.getX();
		touchY = event.getY();

        drawBlurCircle(circleRadius, touchX, touchY);
        touched=true;
        if(touched)
        {
            // The hint is hidden from the first touch onward, since touched is set just above.
            tapHintText.setVisibility(View.INVISIBLE);
        }
		switch (event.getAction()) {

        case MotionEvent.ACTION_UP:
            drawerView.setVisibility(View.VISIBLE);
            drawerView.showCircle(circleRadius, touchX, touchY, true);
            break;
		}
		return true;
	}
}
