/*
 * Shows the "magic" category as a grid of overlay thumbnails and opens AdjustEffectsActivity for
 * the tapped cell. The grid gets an OverlayGridAdapter over the drawable array. Each tap puts up a
 * wait dialog that cannot be cancelled. A worker thread then records the one-based index in the
 * static field, starts the activity with that index and the category name as extras, and closes
 * the dialog.
 */
package com.soltevia.motionblur.photoglamour;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soltevia.motionblur.R;


public class MagicFragment extends Fragment {

   

    GridView gridView;
		/**
		 * Fifteen thumbnail ids in grid order; tapping position p selects overlay p + 1, so the
		 * cells run from 1 to 15.
		 */
		int [] overlayImages = {R.drawable.magic1s, R.drawable.magic2s, R.drawable.magic3s, R.drawable.magic4s,
			R.drawable.magic5s,R.drawable.magic6s,R.drawable.magic7s,R.drawable.magic8s, R.drawable.magic9s, R.drawable.magic10s, 
				R.drawable.magic11s,R.drawable.magic12s,R.drawable.magic13s,R.drawable.magic14s,R.drawable.magic15s};
		String label = "Frame";
		/**
		 * Static, so the most recent choice is shared by every instance of this fragment.
		 */
		static int  selectedOverlay;
		static String defaultLabel = "Frame";
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.magic_grid, container, false);
		OverlayGridAdapter gridAdapter = new OverlayGridAdapter(getContext(),overlayImages);
	    gridView = (GridView) v.findViewById(R.id.gridView);		
		gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position,
						long id) {
					final ProgressDialog	progressDialog =  ProgressDialog.show(MagicFragment.this.getActivity(), "", getString(R.string.plzwait), true);
		    		// The user cannot cancel the dialog; only the worker thread's dismiss call
		    		// removes it.
		    		progressDialog.setCancelable(false);
		    		new Thread(new Runnable() {
					
					public void run() {
						try {
							MagicFragment.selectedOverlay = position + 1 ;

					Intent intent = new Intent(getContext(), AdjustEffectsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selectedOverlayNumber", position + 1);
					intent.putExtra("categoryname", "magic");
					startActivity(intent);
						}catch (Exception e) {
						}
					// Runs after the try whether startActivity returned or threw, because the
					// catch is empty, so the dialog never stays open.
					progressDialog.dismiss();	
					}	             
	             }).start();
					}
								
			});

		return v;
	}
	}
