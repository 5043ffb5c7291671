/*
 * Shows a grid of overlay thumbnails and opens AdjustEffectsActivity for the tapped one, tagged
 * with category "color". An OverlayGridAdapter built over the drawable array is set on the grid
 * from the inflated layout. Each tap shows a wait dialog that cannot be cancelled. A worker thread
 * then stores the one-based index in the static field, starts the activity with that index as an
 * extra, and dismisses the dialog.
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

public class ColorFragment extends Fragment {

   

    GridView gridView;
		/**
		 * Fifteen thumbnail ids in grid order; the cell at position 0 becomes overlay 1 and the
		 * last cell becomes overlay 15.
		 */
		int [] overlayImages = {R.drawable.m1s, R.drawable.m2s, R.drawable.m3s, R.drawable.m4s,
				R.drawable.m5s,R.drawable.m6s,R.drawable.m7s,R.drawable.m8s,R.drawable.m9s,
				R.drawable.m10s,R.drawable.m11s,R.drawable.m12s,R.drawable.m13s,R.drawable.m14s
				,R.drawable.m15s};
		String label = "Frame";
		/**
		 * Static, so the last tapped number is shared by every instance of this fragment.
		 */
		static int selectedOverlay;
		static String defaultLabel = "Frame";
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.magic_grid, container, false);
		OverlayGridAdapter gridAdapter = new OverlayGridAdapter(
				getContext(),overlayImages);
		
		gridView = (GridView) v.findViewById(R.id.gridView);
		
		gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position,
						long id) {
					final ProgressDialog	progressDialog =  ProgressDialog.show(ColorFragment.this.getActivity(), "", getString(R.string.plzwait), true);
		    		// The dialog cannot be dismissed by the user, so it stays up until the worker
		    		// thread calls dismiss.
		    		progressDialog.setCancelable(false);
		    		
		    		new Thread(new Runnable() {
					
					public void run() {
						try {
							ColorFragment.selectedOverlay = position + 1 ;
					
					Intent intent = new Intent(getContext(), AdjustEffectsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selectedOverlayNumber", position + 1);
					intent.putExtra("categoryname", "color");
					startActivity(intent);
						}catch(Exception e){
						}
					// Reached whether the activity start succeeded or threw, because the empty
					// catch absorbs the exception, so the dialog closes either way.
					progressDialog.dismiss();
					}	             
	             }).start();
					}
								
			});

		return v;
	}
		
		
}
