/*
 * Lets the user outline part of a chosen image and turns it into a motion-blur trail, then saves
 * and shares the result. The outline comes from DrawerView. The click handler masks the image with
 * that outline and works out a bounding box, pivot and angle. applyForwardBlur stacks faded,
 * shifted copies of one half of that box and adds them to touchLayout; the move button adds the
 * other half with applyBackwardBlur. Seekbar releases redraw both through redrawBlur, and Undo or
 * Back step back through isMoving, moveMode and drawerView.finished in that order. Done captures
 * mainLayout and hands it to SaveImageTask, and a shared-preference key controls the first-run
 * instruction overlays.
 */
package com.soltevia.motionblur.motionblur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.adslibrary.AdHelper;
import com.soltevia.motionblur.blureffects.ShareActivityNew;
import com.soltevia.motionblur.motionblur.util.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles every button and instruction tap through one onClick switch, and every seekbar through
 * one listener.
 */
public class MainActivity extends Activity implements OnClickListener ,OnSeekBarChangeListener {

	/**
	 * Copies mainLayout's drawing cache into layoutSnapshot; onCreate schedules it about one
	 * second after start.
	 */
	private Runnable snapshotRunnable;
	RelativeLayout mainLayout, seekbarLayout, saveLayout, clickLayout, touchLayout;
	LinearLayout logoLayout;
	ImageView drawingImage;
	ImageButton undoButton, doneButton, moveButton;
	/**
	 * Public static, so these views can be reached without an instance of this activity.
	 */
	public static RelativeLayout instructionLayout2, canvasLayout;

	DrawerView drawerView;

	SeekBar stepsSeekBar, transSeekBar, blurSeekBar, fadeSeekBar;

	SharedPreferences prefs;

	/**
	 * Radius for the BlurMaskFilter in maskWithPath, taken from fadeSeekBar; a value of 0 is
	 * replaced by 2 there.
	 */
	static int blurRadius;
	/**
	 * Angle from ImageUtils.angleBetween between the first outline point and the first drag point;
	 * the blur methods rotate by its negative in degrees so the box halves line up with it.
	 */
	double rotationRad;
	/**
	 * Undo/Back state: moveMode turns on once the forward blur exists, and isMoving plus
	 * hasMovePath once the backward blur is added. canSave gates Done, and moveAllowed lets the
	 * move button run only once per forward blur.
	 */
	boolean moveMode = false, isMoving = false, hasMovePath = false,
			canSave = false, moveAllowed = true;
	/**
	 * Half-boxes of the outline's bounding box, split at its centre x: forwardPath covers the
	 * right half and backwardPath the left.
	 */
	Path forwardPath, backwardPath;
	/**
	 * Working values shared by the two blur loops, rewritten on every call.
	 */
	float stepX, stepY, offsetX, offsetY;
	float currentX, currentY;
	private float midX, midY, quarterX, quarterY;
	/**
	 * Centre of the outline's bounding box, used as the rotation pivot both ways.
	 */
	float pivotX, pivotY;
	public static TextView headerText;

	/**
	 * Strength passed to ImageUtils.blurBitmap; it starts at blurSeekBar's default of 20 and is
	 * kept at 1 or more when the bar is released.
	 */
	private static float blurAmount = 0;
	/**
	 * alpha is recomputed on each blur call as alphaStep times the transparency progress, e.g. 20
	 * × 4 = 80 at the default and 160 at the bar's maximum of 8.
	 */
	static int alphaStep = 20, alpha = 102;

	ProgressBar progressBar;
	/**
	 * imageBitmap is the outlined part of the picture that both blur methods start from;
	 * snapshotBitmap is what SaveImageTask saves.
	 */
	static Bitmap imageBitmap, snapshotBitmap, layoutSnapshot;
	/**
	 * Delay in milliseconds before snapshotRunnable runs.
	 */
	private final int snapshotDelay = 1000;
	private Handler handler = new Handler();
	Editor prefsEditor;

	RelativeLayout instructionLayout1;
	public static RelativeLayout instructionLayout3;
	RelativeLayout instructionLayout4;
	ImageView instructionImage1;
	public static ImageView instructionImage2;
	public static ImageView instructionImage3;
	ImageView instructionImage4;
	AnimationDrawable instructionAnim1;
	AnimationDrawable instructionAnim4;

	InterstitialAd interstitialAd;

	AdView adView;

	/**
	 * Returns the screen to outlining: shows the drawer and the apply button and hides the
	 * seekbars, save bar and move button.
	 */
	private void showDrawingMode() {
		drawerView.setVisibility(View.VISIBLE);
		moveButton.setVisibility(View.GONE);
		seekbarLayout.setVisibility(View.GONE);
		saveLayout.setVisibility(View.GONE);
		clickLayout.setVisibility(View.VISIBLE);
	}

	// redraws forward/backward blur when user changes parameter
	private void redrawBlur(int progress) { // progress is the transparency
											// seekbar's value
		// first remove all blurred views
		touchLayout.removeAllViews();
		// The floor of 3 keeps both the integer alpha / steps and the (steps - 1) divisor in the
		// blur methods away from zero.
		if (stepsSeekBar.getProgress() < 3) {
			// set minimum limit on steps
			applyForwardBlur(3, progress, forwardPath);
			// The backward trail is rebuilt only if the move button has already created it.
			if (hasMovePath) {
				applyBackwardBlur(3, progress, backwardPath);
			}
		} else {
			applyForwardBlur(stepsSeekBar.getProgress(), progress, forwardPath);
			if (hasMovePath) {
				applyBackwardBlur(stepsSeekBar.getProgress(), progress,
						backwardPath);
			}
		}
	}

	/**
	 * Builds the forward trail and adds it to touchLayout as one new ImageView. It needs
	 * imageBitmap, rotationRad, pivotX/Y and forwardPath, which only the apply branch of onClick
	 * sets.
	 */
	private void applyForwardBlur(int steps, int progress, Path p) {
		// Copies start at alpha and each one loses alphaSub, e.g. progress 4 and 16 steps give 80,
		// 75, … 5. If alpha is below steps, alphaSub is 0 and all copies share one alpha.
		alpha = alphaStep * progress;
		int alphaSub = alpha / steps;
		// The drag distance split into steps parts; doubled and divided by (steps - 1) below, it
		// becomes the growth step of the offset.
		float offsetPartX = (drawerView.pointsX.get(0) - drawerView.pathX
				.get(0)) / steps;
		float offsetPartY = (drawerView.pointsY.get(0) - drawerView.pathY
				.get(0)) / steps;

		// rotate blur path to x-axis
		Bitmap rotatedImage = Bitmap.createBitmap(imageBitmap.getWidth(),
				imageBitmap.getHeight(), Config.ARGB_8888);
		Canvas rotatedCanvas = new Canvas(rotatedImage);
		Matrix matrix = new Matrix();
		// Turns the image by minus rotationRad about the pivot, so the axis-aligned half-box can
		// be cut out in that turned frame.
		matrix.preRotate(360.0f - (float) Math.toDegrees(rotationRad), pivotX,
				pivotY);
		rotatedCanvas.drawBitmap(imageBitmap, matrix, null);

		// mask the rotated image with the path
		Bitmap rotatedBand = maskWithPath(rotatedImage, p);

		// rotate band back to its original position
		Bitmap band = Bitmap.createBitmap(imageBitmap.getWidth(),
				imageBitmap.getHeight(), Config.ARGB_8888);
		Canvas bandCanvas = new Canvas(band);
		Matrix backMatrix = new Matrix();
		// The opposite rotation puts the cut band back where it came from, so its edges follow the
		// drag angle rather than the screen axes.
		backMatrix.preRotate(-(360.0f - (float) Math.toDegrees(rotationRad)),
				pivotX, pivotY);
		bandCanvas.drawBitmap(rotatedBand, backMatrix, null);

		// create different translations of bitmap to add fading effect
		stepX = ((offsetPartX * 2) / (steps - 1));
		float stepSumX = 0.0f;
		offsetX = 0.0f;
		stepY = ((offsetPartY * 2) / (steps - 1));
		float stepSumY = 0.0f;
		offsetY = 0.0f;
		Bitmap fadeBmp = Bitmap.createBitmap(band.getWidth(),
				band.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(fadeBmp);
		Paint fadePaint = new Paint();

		ImageView imageView = new ImageView(this);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lParams);

		// Each copy is drawn with SrcOver onto fadeBmp, so earlier, closer and stronger copies are
		// drawn under later, fainter ones.
		for (int count = 0; count < steps; count++) {

			currentX = offsetX + stepSumX;
			offsetX = currentX;
			stepSumX += stepX;
			currentY = offsetY + stepSumY;
			offsetY = currentY;
			stepSumY += stepY;
			Bitmap shifted = translateBitmap(band, count, offsetX, offsetY);
			fadePaint.setAlpha(alpha);
			canvas.drawBitmap(shifted, 0, 0, fadePaint);
			alpha -= alphaSub;
		}

		// The stacked copies are blurred as one bitmap, so a blur change means a full rebuild
		// through redrawBlur.
		imageView.setImageBitmap(ImageUtils.blurBitmap(this, fadeBmp,
				blurAmount));

		touchLayout.addView(imageView);

		// Hides the spinner shown by onStartTrackingTouch; redrawBlur always runs this method
		// before the backward one.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Recycles each bitmap frame and detaches callbacks. The frames cannot be drawn again, so each
	 * caller stops the animation first and hides its overlay.
	 */
	private void releaseAnimation(AnimationDrawable mAnim) {
		for (int i = 0; i < mAnim.getNumberOfFrames(); ++i) {
			Drawable frame = mAnim.getFrame(i);
			if (frame instanceof BitmapDrawable) {
				((BitmapDrawable) frame).getBitmap().recycle();
			}
			frame.setCallback(null);
		}
		mAnim.setCallback(null);
	}

	/**
	 * Mirror of applyForwardBlur: offsets are negated so the trail runs back toward the outline's
	 * start, the band comes from backwardPath, and the spinner is left alone.
	 */
	private void applyBackwardBlur(int steps, int progress, Path p) {
		alpha = alphaStep * progress;
		int alphaSub = alpha / steps;
		// Same split as the forward blur but with the sign flipped, e.g. a 30 px rightward drag
		// over 3 steps gives offsets 0, -10, -30.
		float offsetPartX = -((drawerView.pointsX.get(0) - drawerView.pathX
				.get(0)) / steps);
		float offsetPartY = -((drawerView.pointsY.get(0) - drawerView.pathY
				.get(0)) / steps);

		// rotate blur path to x-axis
		Bitmap rotatedImage = Bitmap.createBitmap(imageBitmap.getWidth(),
				imageBitmap.getHeight(), Config.ARGB_8888);
		Canvas rotatedCanvas = new Canvas(rotatedImage);
		Matrix matrix = new Matrix();
		matrix.preRotate(360.0f - (float) Math.toDegrees(rotationRad), pivotX,
				pivotY);
		rotatedCanvas.drawBitmap(imageBitmap, matrix, null);

		// mask the rotated image with the path
		Bitmap rotatedBand = maskWithPath(rotatedImage, p);

		// rotate band back to its original position
		Bitmap band = Bitmap.createBitmap(imageBitmap.getWidth(),
				imageBitmap.getHeight(), Config.ARGB_8888);
		Canvas bandCanvas = new Canvas(band);
		Matrix backMatrix = new Matrix();
		backMatrix.preRotate(-(360.0f - (float) Math.toDegrees(rotationRad)),
				pivotX, pivotY);
		bandCanvas.drawBitmap(rotatedBand, backMatrix, null);

		// create different translations of bitmap to add fading effect
		stepX = ((offsetPartX * 2) / (steps - 1));
		float stepSumX = 0.0f;
		offsetX = 0.0f;
		stepY = ((offsetPartY * 2) / (steps - 1));
		float stepSumY = 0.0f;
		offsetY = 0.0f;
		Bitmap fadeBmp = Bitmap.createBitmap(band.getWidth(),
				band.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(fadeBmp);
		Paint fadePaint = new Paint();

		ImageView imageView = new ImageView(this);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lParams);

		for (int count = 0; count < steps; count++) {

			currentX = offsetX + stepSumX;
			offsetX = currentX;
			stepSumX += stepX;
			currentY = offsetY + stepSumY;
			offsetY = currentY;
			stepSumY += stepY;
			Bitmap shifted = translateBitmap(band, count, offsetX, offsetY);
			fadePaint.setAlpha(alpha);
			canvas.drawBitmap(shifted, 0, 0, fadePaint);
			alpha -= alphaSub;
		}

		imageView.setImageBitmap(ImageUtils.blurBitmap(this, fadeBmp,
				blurAmount));
		// Added after the forward view, so it is the second child of touchLayout; the Undo and
		// Back logic relies on that order.
		touchLayout.addView(imageView);
	}

	// is network connected?

	private boolean isNetworkConnected() {
		// Reports false when there is no active network, since getActiveNetworkInfo then returns
		// null.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	// LOAD INTERESTIAL
	private void loadInterstitial() {
		// Requests an interstitial now so that isLoaded can be checked when saving finishes.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Returns a new bitmap the same size as srcBitmap with the source drawn shifted by (x, y). Any
	 * part shifted past the edges is cut off. count is not used.
	 */
	Bitmap translateBitmap(Bitmap srcBitmap, int count, float x, float y) {
		// Each call makes a new full-size bitmap, so one blur pass allocates a bitmap for every
		// step.
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);
		canvas.drawBitmap(srcBitmap, x, y, null);
		return dstBitmap;
	}

	/**
	 * Mask Bitmap with Path
	 */
	Bitmap maskWithPath(Bitmap srcBitmap, Path path) {
		// Fills the path with a soft-edged mask, then draws the source with SRC_IN so only pixels
		// under the mask stay, faded by the mask's alpha at the edges.
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		// BlurMaskFilter needs a positive radius, so a fade setting of 0 falls back to 2.
		if (blurRadius != 0) {
			paint.setMaskFilter(new BlurMaskFilter(blurRadius, Blur.NORMAL));
		} else
			paint.setMaskFilter(new BlurMaskFilter(2, Blur.NORMAL));
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
		return dstBitmap;
	}

	/**
	 * Back first closes whichever instruction overlay is showing (1 to 4), then steps back one
	 * editing state. Only when nothing is left does it store the "yes" key, so the overlays stay
	 * hidden next time, and finish.
	 */
	@Override
	public void onBackPressed() {

		if (instructionLayout1.getVisibility() == View.VISIBLE) {
			instructionAnim1.stop();
			releaseAnimation(instructionAnim1);
			instructionLayout1.setVisibility(View.GONE);
		} else if (instructionLayout2.getVisibility() == View.VISIBLE) {
			drawerView.animation1.stop();
			releaseAnimation(drawerView.animation1);
			instructionLayout2.setVisibility(View.GONE);
			// Sets drawerView.dragged, as the lay_done2 button does.
			drawerView.dragged = true;
		} else if (instructionLayout3.getVisibility() == View.VISIBLE) {
			drawerView.animation2.stop();
			releaseAnimation(drawerView.animation2);

			// canvasLayout is made clickable only once the third overlay is dismissed.
			canvasLayout.setClickable(true);
			instructionLayout3.setVisibility(View.GONE);
		} else if (instructionLayout4.getVisibility() == View.VISIBLE) {
			instructionAnim4.stop();
			releaseAnimation(instructionAnim4);
			instructionLayout4.setVisibility(View.GONE);

		}

		else if (isMoving) { // if is moving
			// remove the second half of the blurred views
			headerText.setText(getResources().getString(R.string.in4));
			// With the forward and backward views, n is 2, so only the last child, the backward
			// trail, is removed.
			int n = touchLayout.getChildCount();
			for (int i = 1; i <= n / 2; i++) {
				touchLayout.removeViewAt(n - i);
			}
			hasMovePath = false; // will destroy moving path
			moveAllowed = true;
			isMoving = false;
			moveButton.setVisibility(View.VISIBLE);
		} else if (moveMode) { // else if is in move mode
			headerText.setText(getResources().getString(R.string.move_path));
			showDrawingMode();
			touchLayout.removeAllViews();
			moveMode = false;
			moveAllowed = true;
			hasMovePath = false;
			canSave = false;
		} else if (drawerView.finished) { // else if drawing done
			headerText.setText(getResources().getString(R.string.draw_path));
			showDrawingMode();
			drawerView.pathX.clear(); // delete previous image view points
			drawerView.pathY.clear();
			drawerView.pointsX.clear();
			drawerView.pointsY.clear();

			drawerView.savedPath.reset();
			drawerView.path.reset();

			drawerView.reset();
			drawerView.invalidate();

			moveAllowed = false;
			hasMovePath = false;
			canSave = false;
		}
		else {

			prefsEditor.putString("yes", "ok");
			prefsEditor.commit();
			finish();
		}
	}

	/**
	 * Undo here repeats Back's state stepping, but with no overlay checks, and it finishes without
	 * writing the preference.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_Undo:
			if (isMoving) { // if is moving
				// remove the second half of the blurred views
				headerText.setText(getResources().getString(R.string.in4));
				int n = touchLayout.getChildCount();
				for (int i = 1; i <= n / 2; i++) {
					touchLayout.removeViewAt(n - i);
				}
				hasMovePath = false; // will destroy moving path
				moveAllowed = true;
				isMoving = false;
				moveButton.setVisibility(View.VISIBLE);
			} else if (moveMode) { // else if is in move mode
				headerText.setText(getResources().getString(R.string.move_path));
				showDrawingMode();
				touchLayout.removeAllViews();
				moveMode = false;
				moveAllowed = true;
				hasMovePath = false;
				canSave = false;
			} else if (drawerView.finished) { // else if drawing done
				headerText.setText(getResources().getString(R.string.draw_path));
				showDrawingMode();
				drawerView.pathX.clear(); // delete previous image view points
				drawerView.pathY.clear();
				drawerView.pointsX.clear();
				drawerView.pointsY.clear();

				drawerView.savedPath.reset();
				drawerView.path.reset();

				drawerView.reset();
				drawerView.invalidate();

				moveAllowed = false;
				hasMovePath = false;
				canSave = false;
			} else {
				finish();
			}
			break;

		// The four lay_done buttons each close one instruction overlay and release its animation
		// frames.
		case R.id.lay_done: // hide first layout of instruction

			instructionAnim1.stop();
			releaseAnimation(instructionAnim1);
			instructionLayout1.setVisibility(View.GONE);
			break;
		case R.id.lay_done2:

			drawerView.animation1.stop();
			releaseAnimation(drawerView.animation1);

			instructionLayout2.setVisibility(View.GONE);
			drawerView.dragged = true;
			break;
		case R.id.lay_done3:
			drawerView.animation2.stop();
			releaseAnimation(drawerView.animation2);

			canvasLayout.setClickable(true);
			instructionLayout3.setVisibility(View.GONE);
			break;
		case R.id.lay_done4:

			instructionAnim4.stop();
			releaseAnimation(instructionAnim4);
			instructionLayout4.setVisibility(View.GONE);
			// Dismissing the last overlay stores the key that onCreate and the apply branch check,
			// so the instructions appear only until the first full pass.
			prefsEditor.putString("yes", "ok");
			prefsEditor.commit();

			break;
		case R.id.btn_done:
			// canSave is set only by the apply branch. The drawing cache stays on here and is
			// switched off in saveAndShare after the save.
			if (canSave) {
				mainLayout.setDrawingCacheEnabled(true);
				snapshotBitmap = Bitmap.createBitmap(mainLayout
						.getDrawingCache());
				new SaveImageTask().execute("");
			}
			break;
		case R.id.btn_move:
			// Uses the same floor of 3 steps as redrawBlur.
			if (moveAllowed) {
				// apply backward blur
				applyBackwardBlur(Math.max(3, stepsSeekBar.getProgress()),
						transSeekBar.getProgress(), backwardPath);

				hasMovePath = true;
				moveAllowed = false;
				moveButton.setVisibility(View.GONE);
				isMoving = true;
			}
			break;

		// BLUR EFFECT START
		case R.id.click:
			// The user must have finished an outline, and the first drag point must differ from
			// the outline's first point on both x and y.
			if (!drawerView.blurReady) {
				Toast.makeText(this,
						getResources().getString(R.string.draw_path),
						Toast.LENGTH_SHORT).show();
			} else if (drawerView.pointsX.get(0).equals(drawerView.pathX.get(0))
					|| drawerView.pointsY.get(0).equals(
							drawerView.pathY.get(0))) {
				Toast.makeText(this,
						getResources().getString(R.string.move_path),
						Toast.LENGTH_SHORT).show();
			} else {

				// The move/adjust overlay is shown only until the "yes" key has been written.
				if (prefs.getString("yes", null) != null) {

					instructionLayout4.setVisibility(View.GONE);
				}
				// first use: show the instruction animation
				else {

					isMoving = false;

					instructionImage4
							.setBackgroundResource(R.drawable.animation_file4);

					instructionAnim4 = (AnimationDrawable) instructionImage4
							.getBackground();
					instructionAnim4.start();
					instructionLayout4.setVisibility(View.VISIBLE);

				}

				headerText.setText(getResources().getString(R.string.in4));
				// flags
				canSave = true;
				moveAllowed = true;
				moveMode = true;
				// show seekbars
				seekbarLayout.setVisibility(View.VISIBLE);
				moveButton.setVisibility(View.VISIBLE);
				clickLayout.setVisibility(View.GONE);
				saveLayout.setVisibility(View.VISIBLE);
				// bounding box of the drawn path

				float minX, minY, maxX, maxY;
				float centreX = 0;
				midX = (drawerView.pathX.get(0) + drawerView.pointsX.get(0)) / 2;
				midY = (drawerView.pathY.get(0) + drawerView.pointsY.get(0)) / 2;
				quarterX = (drawerView.pathX.get(0) + midX) / 2;
				quarterY = (drawerView.pathY.get(0) + midY) / 2;
				// Bounding box of the outline: minimums start at the first point, maximums at 0,
				// and the loop scans indices 0 to size - 2.
				minX = drawerView.pathX.get(0);
				minY = drawerView.pathY.get(0);
				maxX = 0;
				maxY = 0;

				for (int i = 0; i < (drawerView.pathX.size() - 1); i++) {

					if (drawerView.pathX.get(i) > maxX)
						maxX = drawerView.pathX.get(i);
					if (drawerView.pathX.get(i) < minX)
						minX = drawerView.pathX.get(i);
					if (drawerView.pathY.get(i) > maxY)
						maxY = drawerView.pathY.get(i);
					if (drawerView.pathY.get(i) < minY)
						minY = drawerView.pathY.get(i);
				}

				// The box centre is both the rotation pivot and the split line between the two
				// half-boxes.
				pivotX = (maxX + minX) / 2;
				pivotY = (maxY + minY) / 2;
				centreX = (maxX + minX) / 2;

				forwardPath = new Path();

				forwardPath.moveTo(centreX, minY); // initial point
				forwardPath.lineTo(maxX, minY); // point 2
				forwardPath.lineTo(maxX, maxY); // point 3
				forwardPath.lineTo(centreX, maxY); // point 4
				forwardPath.lineTo(centreX, minY); // back to start

				backwardPath = new Path();
				backwardPath.moveTo(minX, minY); // initial point
				backwardPath.lineTo(centreX, minY); // point 2
				backwardPath.lineTo(centreX, maxY); // point 3
				backwardPath.lineTo(minX, maxY); // point 4
				backwardPath.lineTo(minX, minY); // back to start

				rotationRad = ImageUtils.angleBetween(
						drawerView.pathX.get(0),
						drawerView.pathY.get(0),
						drawerView.pointsX.get(0),
						drawerView.pointsY.get(0));
				// blurRadius is read from the fade bar before the masking below, which uses it.
				blurRadius = fadeSeekBar.getProgress();

				// get default image view bitmap
				drawingImage.setDrawingCacheEnabled(true);
				// The drawing cache has to be on to read the image view's pixels, and it is
				// switched off again once the copy is taken. imageBitmap holds only the pixels
				// inside drawerView.blurPath.
				imageBitmap = maskWithPath(
						Bitmap.createBitmap(drawingImage.getDrawingCache()),
						drawerView.blurPath);
				// apply forward blur on imageView
				applyForwardBlur(Math.max(3, stepsSeekBar.getProgress()),
						transSeekBar.getProgress(), forwardPath);

				drawingImage.setDrawingCacheEnabled(false);
				drawingImage.setVisibility(View.VISIBLE);
				// The drawer is hidden so the trail views in touchLayout show over the picture.
				drawerView.setVisibility(View.GONE);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sets up ads, views, fonts, seekbar ranges and the first-run overlay, and schedules the
	 * delayed layout snapshot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		// loadAD
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(MainActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.full));
		loadInterstitial();
		// Only the banner is hidden offline; the interstitial request above is still made.
		if (!isNetworkConnected()) {
			adView.setVisibility(View.GONE);
		}

		// ad code ends here

		instructionLayout1 = (RelativeLayout) findViewById(R.id.lay_ins);
		instructionLayout2 = (RelativeLayout) findViewById(R.id.lay_ins2);
		instructionLayout3 = (RelativeLayout) findViewById(R.id.lay_ins3);
		instructionLayout4 = (RelativeLayout) findViewById(R.id.lay_ins4);

		headerText = (TextView) findViewById(R.id.txt_header);
		headerText.setTypeface(
				ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);

		instructionImage1 = (ImageView) findViewById(R.id.img_ins1);
		instructionImage2 = (ImageView) findViewById(R.id.img_ins2);
		instructionImage3 = (ImageView) findViewById(R.id.img_ins3);
		instructionImage4 = (ImageView) findViewById(R.id.img_ins4);

		prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE)
				.edit();

		// logic to show instruction animation on very first launch.
		// Once remained hidden afterwards

		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

		// A non-null "yes" value means the instructions were already dismissed, so overlay 1 stays
		// hidden.
		if (prefs.getString("yes", null) != null) {
			instructionLayout1.setVisibility(View.GONE);

		}
		// first launch: show the instruction animation
		else {

			isMoving = false;

			instructionImage1
					.setBackgroundResource(R.drawable.animation_file);

			instructionAnim1 = (AnimationDrawable) instructionImage1
					.getBackground();
			instructionAnim1.start();
			instructionLayout1.setVisibility(View.VISIBLE);

		}

		headerText.setText(getResources().getString(R.string.draw_path));

		// mainLayout which needed to be shared

		canvasLayout = (RelativeLayout) findViewById(R.id.activity_canvas);
		mainLayout = (RelativeLayout) findViewById(R.id.lay_main);
		drawingImage = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The picture comes from a static field on OptionActivity, set before this screen opens.
		drawingImage.setImageBitmap(OptionActivity.selectedBitmap); // get
																	// selected
																	// image
		touchLayout = (RelativeLayout) findViewById(R.id.lay_touch);

		// Buttons and seekbars

		seekbarLayout = (RelativeLayout) findViewById(R.id.lay_seekbar);
		clickLayout = (RelativeLayout) findViewById(R.id.click_lay);
		logoLayout = (LinearLayout)findViewById(R.id.logo_ll);
		saveLayout = (RelativeLayout) findViewById(R.id.lay_save);

		undoButton = (ImageButton) findViewById(R.id.btn_Undo);
		moveButton = (ImageButton) findViewById(R.id.btn_move);

		doneButton = (ImageButton) findViewById(R.id.btn_done);

		// Ranges: blur 0–25 (default 20), fade radius 0–80 (40), transparency 0–8 (4, times
		// alphaStep), steps 0–20 (16, floored to 3).
		blurSeekBar = (SeekBar) findViewById(R.id.seekblur);
		blurSeekBar.setOnSeekBarChangeListener(this);
		blurSeekBar.setMax(25);
		blurSeekBar.setProgress(20);
		blurAmount = blurSeekBar.getProgress();

		fadeSeekBar = (SeekBar) findViewById(R.id.seekBarfadher);
		fadeSeekBar.setOnSeekBarChangeListener(this);
		fadeSeekBar.setMax(80);
		fadeSeekBar.setProgress(40);

		transSeekBar = (SeekBar) findViewById(R.id.seekBarTrans);
		transSeekBar.setOnSeekBarChangeListener(this);
		transSeekBar.setMax(8);
		transSeekBar.setProgress(4);

		stepsSeekBar = (SeekBar) findViewById(R.id.seekBar);
		stepsSeekBar.setOnSeekBarChangeListener(this);
		stepsSeekBar.setMax(20);
		stepsSeekBar.setProgress(16);

		drawerView = (DrawerView) findViewById(R.id.draw);

		// take screenshot of layout after 1 sec

		snapshotRunnable = new Runnable() {
			@Override
			public void run() {
				mainLayout.setDrawingCacheEnabled(true);
				layoutSnapshot = Bitmap.createBitmap(mainLayout
						.getDrawingCache());
				mainLayout.setDrawingCacheEnabled(false);
			}
		};
		// schedule the capture
		handler.postAtTime(snapshotRunnable, SystemClock.uptimeMillis()
				+ snapshotDelay);
		handler.postDelayed(snapshotRunnable, snapshotDelay);

		RelativeLayout instructionDone2 = (RelativeLayout) findViewById(R.id.lay_done2);
		RelativeLayout instructionDone3 = (RelativeLayout) findViewById(R.id.lay_done3);

		RelativeLayout instructionDone4 = (RelativeLayout) findViewById(R.id.lay_done4);

		RelativeLayout instructionDone1 = (RelativeLayout) findViewById(R.id.lay_done);

		// Setting a listener also makes the overlay layouts clickable, so taps on an overlay stop
		// there. Their ids reach onClick's default branch and do nothing.
		instructionDone1.setOnClickListener(this);
		instructionDone2.setOnClickListener(this);
		instructionDone3.setOnClickListener(this);
		instructionDone4.setOnClickListener(this);

		instructionLayout1.setOnClickListener(this);
		instructionLayout2.setOnClickListener(this);
		instructionLayout3.setOnClickListener(this);
		instructionLayout4.setOnClickListener(this);
		
		//set font for instructions
		
		
		TextView ins1txt = (TextView)findViewById(R.id.txt1);
		ins1txt.setTypeface(
				ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		TextView ins2txt = (TextView)findViewById(R.id.txt2);
		ins2txt.setTypeface(
				ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		TextView ins3txt = (TextView)findViewById(R.id.txt3);
		ins3txt.setTypeface(
				ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		TextView ins4txt = (TextView)findViewById(R.id.txt4);
		ins4txt.setTypeface(
				ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
		

	}

	/**
	 * Nothing is redrawn while dragging; the expensive rebuild waits for onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		// Hidden again at the end of applyForwardBlur once the redraw is done.
		progressBar.setVisibility(View.VISIBLE);

	}

	@Override

	public void onStopTrackingTouch(SeekBar seekBar) {

		// Each bar redraws with a transparency of at least 1, so the trail starts at alpha 20 or
		// more. These bars are only visible after a blur has been applied, which sets up the state
		// that redrawBlur uses.
		switch (seekBar.getId()) {

		case R.id.seekblur:
			if (blurSeekBar.getProgress() < 1) {
				blurAmount = 1;
			} else {
				blurAmount = blurSeekBar.getProgress();
			}
			if (transSeekBar.getProgress() < 1) {
				redrawBlur(1);
			} else {
				redrawBlur(transSeekBar.getProgress());
			}
			break;
		case R.id.seekBarfadher:
			// Changing the fade only alters the half-box masks on redraw, because imageBitmap was
			// masked once when the blur was applied.
			blurRadius = seekBar.getProgress();
			if (transSeekBar.getProgress() < 1) {
				redrawBlur(1);
			} else {
				redrawBlur(transSeekBar.getProgress());
			}
			break;
		case R.id.seekBarTrans:
			if (transSeekBar.getProgress() < 1) {
				redrawBlur(1);
			} else {
				redrawBlur(transSeekBar.getProgress());
			}
			break;

		case R.id.seekBar:
			if (transSeekBar.getProgress() < 1) {
				redrawBlur(1);
			} else {
				redrawBlur(transSeekBar.getProgress());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Trims the captured layout on a worker thread, then on the UI thread adds the logo, saves the
	 * image, opens the share screen and handles ads.
	 */
	private class SaveImageTask extends AsyncTask<String, String, Bitmap> {

		ProgressDialog progressDialog;

		protected Bitmap trimInBackground(String... uri) {
			// Works on the static snapshotBitmap taken by the Done button, so the String arguments
			// are not used.
			return ImageUtils.trimTransparent(snapshotBitmap);

		}

		protected void saveAndShare(Bitmap bitmap) {
			// save bitmap with logo and open the share screen
		
			logoLayout.setVisibility(View.VISIBLE);
			logoLayout.setDrawingCacheEnabled(true);
			Bitmap logo = Bitmap.createBitmap(logoLayout
					.getDrawingCache());
			logoLayout.setDrawingCacheEnabled(false);
			logoLayout.setVisibility(View.GONE);
			
			String filePath= ImageUtils.saveBitmap(MainActivity.this,ImageUtils.overlayBitmap(bitmap, logo));

			mainLayout.setDrawingCacheEnabled(false);
			// A null path means the save failed: the dialog is closed, a failure toast is shown,
			// and no share screen or ad follows.
			if (filePath == null) {
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.image_save)+"-"+filePath,
					Toast.LENGTH_SHORT).show();


			progressDialog.dismiss();

			
			Intent intent = new Intent(MainActivity.this, ShareActivityNew.class);
			intent.putExtra("uri",filePath);
			startActivityForResult(intent,3);  

		
			// A loaded interstitial is shown first; otherwise AdHelper.isAdsDisabled() chooses
			// between AdHelper.showInterstitial and a rating prompt from openRating.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();

			} else {
				if(AdHelper.isAdsDisabled()){
					AdHelper.showInterstitial(getApplicationContext());
				}
				else{
					AdHelper adHelper = new AdHelper();
					adHelper.openRating(getPackageName());
				}
				 
			}
		}

		@Override
		protected Bitmap doInBackground(String... uri) {
			return trimInBackground(uri);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			saveAndShare(bitmap);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created here on the UI thread and closed in saveAndShare on both the
			// failure and success paths.
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.txt_save));
			progressDialog.show();
		}
	}

}
