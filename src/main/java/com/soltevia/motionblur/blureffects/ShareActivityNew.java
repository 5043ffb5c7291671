/*
 * Shows the picture whose file path arrives in the extra "uri" and, when the share button is
 * tapped, offers that file to other apps through a chooser. The path stored in onCreate is the one
 * onClick sends.
 */
package com.soltevia.motionblur.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soltevia.motionblur.R;

import java.io.File;

/**
 * Share screen: shows the saved picture whose file path comes in the extra "uri", and sends it to
 * other apps.
 */
public class ShareActivityNew extends Activity implements View.OnClickListener {

	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// The extra holds a plain file path, not a URI string; onClick wraps it with Uri.fromFile.
		imagePath = getIntent().getStringExtra("uri");
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		// decodeFile returns null for a path it cannot decode, and the ImageView then shows
		// nothing.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		findViewById(R.id.share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the share button has this listener, so every click shares.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		startActivity(Intent.createChooser(share, getString(R.string.share)));
	}
}
