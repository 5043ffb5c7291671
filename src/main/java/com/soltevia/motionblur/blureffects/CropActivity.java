package com.soltevia.motionblur.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.motionblur.OptionActivity;
import com.edmodo.cropper.CropImageView;

/**
 * Crop screen, the first step of the centre blur flow. It shows the chosen picture and passes the
 * crop to AdjustEffectsActivityCenter through the static sourceBitmap.
 */
public class CropActivity extends Activity implements View.OnClickListener {

	CropImageView cropView;
	/**
	 * Static so that AdjustEffectsActivityCenter sees the crop after this activity finishes.
	 */
	static Bitmap sourceBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);

		cropView = (CropImageView) findViewById(R.id.cropimage);
		// OptionActivity.selectedBitmap must be set before this screen starts.
		cropView.setImageBitmap(OptionActivity.selectedBitmap);
		findViewById(R.id.done_crop).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.done_crop:
			// This is set before startActivity, so the editor finds the crop when it opens.
			sourceBitmap = Bitmap.createBitmap(cropView.getCroppedImage());
			startActivity(new Intent(CropActivity.this, AdjustEffectsActivityCenter.class));
			// Finishing here keeps the crop screen off the back stack, so pressing back in the
			// editor skips it.
			finish();
			break;
		default:
			break;
		}
	}
}
