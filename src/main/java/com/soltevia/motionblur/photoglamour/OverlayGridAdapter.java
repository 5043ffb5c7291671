/*
 * Supplies the thumbnails for the category grids: one cell for each drawable id in the array
 * passed in, each cell inflated from a layout and showing the image at its position.
 */
package com.soltevia.motionblur.photoglamour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltevia.motionblur.R;

public class OverlayGridAdapter extends BaseAdapter {

    Context context;
    int [] images;
  
    public OverlayGridAdapter(Context context,int [] images) {
	this.context = context;
	this.images = images;
    }

    @Override
    public int getCount() {
	return images.length;
    }

    @Override
    public Object getItem(int position) {
	// The position itself serves as the item, and getItemId reports 0 for every cell.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
	
	LayoutInflater inflater = (LayoutInflater)context.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);

	
	ImageView imageView;
	// Recycled views are reused as they are, and only the image is replaced, so a reused cell
	// never keeps its previous thumbnail.
	if (view == null) {
	    
	    view = inflater.inflate(R.layout.frame_grid_item,null);
	    
	 }
	imageView = (ImageView)view.findViewById(R.id.imageView);
	imageView.setImageResource(images[position]);
	
	return view;
    }
}
