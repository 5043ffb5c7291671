/*
 * Lists the files in the app-named folder on external storage as a grid of thumbnails, and opens
 * the share screen for a tapped one with its absolute path. The list that onCreate fills is the
 * one the adapter shows and onItemClick indexes, so a grid position is an index into pictures.
 */
package com.soltevia.motionblur.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.soltevia.motionblur.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * My pictures: the pictures saved in the app's folder, the one ImageUtils.saveBitmap writes. A
 * tap opens the share screen with the picture.
 */
public class SavedHistoryActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Each entry maps the key "path" to one file's absolute path; SimpleAdapter binds that string
	 * to the item's imageView, and onItemClick reads it back.
	 */
	List<Map<String, String>> pictures = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_history);

		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
		// listFiles gives null when the folder is missing or unreadable; the list then stays empty
		// and the grid shows txt_empty.
		File[] files = folder.listFiles();
		if (files != null) {
			// Sorting by pathname fixes the order, e.g. IMG_1.jpg before IMG_2.jpg, whatever order
			// the directory lists them in.
			Arrays.sort(files);
			for (File file : files)
				pictures.add(Collections.singletonMap("path", file.getAbsolutePath()));
		}

		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setEmptyView(findViewById(R.id.txt_empty));
		gridView.setAdapter(new SimpleAdapter(this, pictures, R.layout.frame_grid_item,
				new String[] { "path" }, new int[] { R.id.imageView }));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SavedHistoryActivity.this, ShareActivityNew.class);
		// The adapter shows the maps in list order, so position picks the tapped file directly.
		intent.putExtra("uri", pictures.get(position).get("path"));
		startActivity(intent);
	}
}
