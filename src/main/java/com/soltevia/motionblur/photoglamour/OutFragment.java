/*
 * Shows the "out" category as a grid of overlay thumbnails and launches AdjustEffectsActivity for
 * the tapped one. An OverlayGridAdapter over the drawable array fills the grid. A tap shows a wait
 * dialog the user cannot cancel. A background thread then saves the one-based index in the static
 * field, starts the activity with the index and category as extras, and dismisses the dialog.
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

public class OutFragment extends Fragment {

   

    GridView gridView;
		/**
		 * Fifteen thumbnail ids in grid order; position 0 becomes overlay 1 and position 14
		 * becomes overlay 15.
		 */
		int [] overlayImages = {R.drawable.out1s, R.drawable.out2s, R.drawable.out3s, R.drawable.out4s,
				R.drawable.out5s,R.drawable.out6s,R.drawable.out7s,R.drawable.out8s, R.drawable.out9s, R.drawable.out10s, 
				R.drawable.out11s,R.drawable.out12s,R.drawable.out13s,R.drawable.out14s,R.drawable.out15s};
		String label = "Frame";
		/**
		 * Static, so the last tapped overlay number is shared by every instance of this fragment.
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
					final ProgressDialog	progressDialog =  ProgressDialog.show(OutFragment.this.getActivity(), "", getString(R.string.plzwait), true);
		    		// With cancelling disabled, the dialog stays until the thread reaches dismiss.
		    		progressDialog.setCancelable(false);		     		
		    		new Thread(new Runnable() {
					
					public void run() {
						try {
							OutFragment.selectedOverlay = position + 1 ;

					Intent intent = new Intent(getContext(), AdjustEffectsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selectedOverlayNumber", position + 1);
					intent.putExtra("categoryname", "out");
					startActivity(intent);
						}catch (Exception e) {
						}
					// Executed whether or not starting the activity threw, since the catch absorbs
					// the exception, so the dialog is always closed.
					progressDialog.dismiss();					}
				        	             

				        	             }).start();

					}
								
			});

			
		return v;
	}
		
		
}
