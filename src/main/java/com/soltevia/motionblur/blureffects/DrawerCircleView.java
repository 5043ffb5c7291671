package com.soltevia.motionblur.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Outlines the clear round hole of the effect editors.
 */
public class DrawerCircleView extends View {

	/**
	 * This is in milliseconds, the unit postDelayed takes.
	 */
	private static final int FADE_DELAY = 1000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius;
	private float centerX, centerY;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			// Only hides the view. showCircle never makes it visible again, so the caller has to.
			setVisibility(View.GONE);
		}
	};

	public DrawerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Outlines a circle of radius at (x, y). With fade the view hides itself after a moment;
	 * without it the outline stays until the view is hidden.
	 */
	public void showCircle(int radius, float x, float y, boolean fade) {
		this.radius = radius;
		centerX = x;
		centerY = y;
		// Drops a pending hide so that an earlier fade cannot hide this outline early. Each call
		// starts the delay again.
		removeCallbacks(hide);
		if (fade)
			postDelayed(hide, FADE_DELAY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
