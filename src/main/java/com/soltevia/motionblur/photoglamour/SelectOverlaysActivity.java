/*
 * Hosts a five-page swipeable pager of overlay categories, each page a fragment with its own
 * thumbnail grid. onCreate loads a banner ad and hides it when offline, hides the action bar, and
 * restyles the tab strip's text views. It then loads the category titles into the static
 * overlayNames and attaches OverlayPagerAdapter. Whenever the static finishOnResume flag is set,
 * the next onResume finishes the activity and clears the flag.
 */
package com.soltevia.motionblur.photoglamour;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.motionblur.OptionActivity;
import com.soltevia.motionblur.motionblur.util.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectOverlaysActivity extends AppCompatActivity {

    Bitmap previewBitmap;
    /**
     * Static so the static nested adapter can read the titles without holding a reference to this
     * activity.
     */
    static String[] overlayNames;
    OverlayPagerAdapter pagerAdapter;
    /**
     * A boxed Boolean that onResume unboxes, so setting it to null would throw there.
     */
    static Boolean finishOnResume=false;
    PagerTabStrip tabStrip;
    AdView adView;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    @Override
    public void onBackPressed() {
	// Finishes directly instead of using the default back handling.
	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_select_overlays);
	adView = (AdView) findViewById(R.id.adView);		
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
	
	if(!isNetworkAvailable()) adView.setVisibility(View.GONE);
	
	previewBitmap = OptionActivity.selectedBitmap;
	// hide the action bar
	getSupportActionBar().hide();
	tabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
	tabStrip.setTabIndicatorColor(Color.parseColor("#ffffff"));
	
	// Restyles only the TextView children the strip holds when this loop runs, giving each the
	// custom bold font at size 20.
	for (int i = 0; i < tabStrip.getChildCount(); ++i) {
	    View nextChild = tabStrip.getChildAt(i);
	    if (nextChild instanceof TextView) {
	        TextView textViewToConvert = (TextView) nextChild;
	        textViewToConvert.setTypeface(ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);
	        textViewToConvert.setTextSize(20f);
	    }
	}
	
	// Must be loaded before the adapter asks for page titles, because getPageTitle reads indexes
	// 0 to 4 of this array.
	overlayNames = getResources().getStringArray(R.array.allfragments);	
	ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
	pagerAdapter = new OverlayPagerAdapter(getSupportFragmentManager());
	vpPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
	super.onResume();
	if(finishOnResume) {
	    finish();
	    // Because the flag is static, clearing it stops a later instance from finishing on its
	    // first resume.
	    finishOnResume=false;
	}
    }

    public static class OverlayPagerAdapter extends FragmentPagerAdapter {
	
	public OverlayPagerAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public int getCount() {
	    // Fixed at five pages: positions 0 to 4 map to Magic, Shiny, Color, Season and Out in
	    // getItem, and to the same indexes of overlayNames for titles.
	    return 5;
	}

	@Override
	public Fragment getItem(int position) {
	    
	    // Stays null for any position outside 0 to 4; getCount keeps the pager within that range.
	    Fragment fragment = null;
	    switch (position) {

	    case 0:
		fragment = new MagicFragment();
		break;
	    case 1:
		fragment = new ShinyFragment();
		break;
	    case 2:
		fragment = new ColorFragment();
		break;
	    case 3:
		fragment = new SeasonFragment();
		break;

	    case 4: 
		fragment = new OutFragment();
		break;	
	    default:
		break;
	    }
	    return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {

	    // Stays null for positions outside 0 to 4, so such a tab would have no title.
	    String fragmentTitle = null;
	    Log.e("position",""+position);
	    switch (position) {
	    case 0:
		fragmentTitle = overlayNames[0];
		break;
	    case 1:
		fragmentTitle = overlayNames[1];
		break;
	    case 2:
		fragmentTitle = overlayNames[2];
		break;
	    case 3:
		fragmentTitle = overlayNames[3];
		break;
	    case 4:
		fragmentTitle = overlayNames[4];
		break;
	    default:
		break;
	    }
	    return fragmentTitle;
	}

    }
}
