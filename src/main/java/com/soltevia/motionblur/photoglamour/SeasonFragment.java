/*
 * Shows the "season" category as a grid of overlay thumbnails and opens AdjustEffectsActivity for
 * whichever cell is tapped. An OverlayGridAdapter over the drawable array feeds the grid. A tap
 * shows a wait dialog that cannot be cancelled. A worker thread then writes the one-based index to
 * the static field, starts the activity with the index and category name, and dismisses the
 * dialog.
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

public class SeasonFragment extends Fragment {

   

    GridView gridView;
		/**
		 * Fifteen thumbnail ids in display order; a tap at position p yields overlay number p + 1,
		 * for example position 4 gives 5.
		 */
		int [] overlayImages = {R.drawable.season1s, R.drawable.season2s, R.drawable.season3s, R.drawable.season4s,
				R.drawable.season5s,R.drawable.season6s,R.drawable.season7s,R.drawable.season8s, R.drawable.season9s, R.drawable.season10s, 
				R.drawable.season11s,R.drawable.season12s,R.drawable.season13s,R.drawable.season14s,R.drawable.season15s};
		String label = "Frame";
		/**
		 * Static, so the latest choice is shared by every instance of this fragment.
		 */
		static int selectedOverlay;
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
					
					final ProgressDialog	progressDialog =  ProgressDialog.show(SeasonFragment.this.getActivity(), "", getString(R.string.plzwait), true);
		    		// Disabling cancel keeps the dialog up until the worker thread dismisses it.
		    		progressDialog.setCancelable(false);
		    		
		    		new Thread(new Runnable() {
					
					public void run() {
						try {
							SeasonFragment.selectedOverlay = position + 1 ;
					
					Intent intent = new Intent(getContext(), AdjustEffectsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selectedOverlayNumber", position + 1);
					intent.putExtra("categoryname", "season");
					startActivity(intent);
						}catch (Exception e){
						}
					// Reached after the try whether it completed or threw, since the catch is
					// empty, so the dialog closes in every case.
					progressDialog.dismiss();
					}	             
	             }).start();
							}
								
			});

			
		return v;
	}
		
		
}
