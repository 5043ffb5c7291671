/*
 * Shows the "shiny" category as a grid of overlay thumbnails and opens AdjustEffectsActivity for
 * the tapped one. An OverlayGridAdapter over the drawable array fills the grid. A tap shows a wait
 * dialog that cannot be cancelled. A worker thread then saves the one-based index in the static
 * field, starts the activity with the index and category, and waits one second before dismissing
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

public class ShinyFragment extends Fragment {

   

    GridView gridView;
		/**
		 * Fifteen thumbnail ids in grid order; position 0 selects overlay 1 and position 14
		 * selects overlay 15.
		 */
		int [] overlayImages = {R.drawable.shiny1s, R.drawable.shiny2s, R.drawable.shiny3s, R.drawable.shiny4s,
				R.drawable.shiny5s,R.drawable.shiny6s,R.drawable.shiny7s,R.drawable.shiny8s, R.drawable.shiny9s, R.drawable.shiny10s, 
				R.drawable.shiny11s,R.drawable.shiny12s,R.drawable.shiny13s,R.drawable.shiny14s,R.drawable.shiny15s};
		String label = "Frame";
		/**
		 * Static, so the most recent tap is shared by every instance of this fragment.
		 */
		static int selectedOverlay;
		static String defaultLabel = "Frame";
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View v = inflater.inflate(R.layout.magic_grid, container, false);
		OverlayGridAdapter gridAdapter = new OverlayGridAdapter(getContext(),overlayImages);
	    gridView = (GridView) v.findViewById(R.id.gridView);
		
		gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position,
						long id) {
					
					final ProgressDialog	progressDialog =  ProgressDialog.show(ShinyFragment.this.getActivity(), "", getString(R.string.plzwait), true);
		    		progressDialog.setCancelable(false);
					new Thread(new Runnable() {
						public void run() {
							try {
						selectedOverlay = position + 1 ;
						Intent intent = new Intent(getContext(), AdjustEffectsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("selectedOverlayNumber", position + 1);
						intent.putExtra("categoryname", "shiny");
						startActivity(intent);
						// Keeps the wait dialog on screen for about one more second after the
						// start request, before the dismiss below.
						Thread.sleep(1000);
								}catch (Exception e) {
									}
							// Runs after the try whether it finished or threw, since the catch is
							// empty, so the dialog is always dismissed.
							progressDialog.dismiss();
                    
						}
					}).start();
				}
			});

			
		return v;
	}
		
		
}
