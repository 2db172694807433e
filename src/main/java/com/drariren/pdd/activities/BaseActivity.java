/*
 * Provides a swipeable page container whose page count, titles and fragments come from
 * getPagesCount, getPageName and getPage, which subclasses override; the base versions give an
 * empty pager. onCreate expects the subclass to have already called setContentView with a layout
 * holding R.id.pager and R.id.pagerTabStrip. The subclass must also set titleId, enableHome and
 * ACCENT_COLOR before calling super.onCreate, because they are read only there. getActiveFragment
 * finds an existing page fragment by the tag FragmentPagerAdapter gives it, and the action bar's
 * up button finishes the activity.
 */
package com.drariren.pdd.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.drariren.pdd.R;

public class BaseActivity extends FragmentActivity {
	
	protected ViewPager pager = null;
	protected PagerAdapter pagerAdapter = null;
	protected PagerTitleStrip pagerStrip = null;
	/**
	 * Zero means no title is applied here, so whatever title the action bar already has stays.
	 */
	protected int titleId = 0;
	protected boolean enableHome = true;
	protected int ACCENT_COLOR = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout lacks either view, findViewById returns null and the following calls
        // throw.
        pager = (ViewPager) findViewById(R.id.pager);
        pagerStrip = (PagerTitleStrip) findViewById(R.id.pagerTabStrip);
        pagerAdapter = new PagesAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerStrip.setTextColor(ACCENT_COLOR);
        getActionBar().setDisplayHomeAsUpEnabled(enableHome);
        if (titleId != 0)
        	getActionBar().setTitle(titleId);
        // The action bar title view is looked up by its name in the "android" package so its text
        // can be coloured white. Decor action bars without such a view keep their own colour.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    	TextView titleTextView = (TextView) findViewById(actionBarTitleId);
    	if (titleTextView != null)
    		titleTextView.setTextColor(Color.WHITE);
	}
	
	/**
	 * Subclasses override this, getPageName and getPage so that each index up to the count maps to
	 * both a title and a fragment.
	 */
	public int getPagesCount() {
		return 0;
	}
	
	public String getPageName(int index) {
		return null;
	}
	
	public Fragment getPage(int index) {
		return null;
	}
	
	/**
	 * Returns null when the adapter has not yet created the fragment for that position; for a
	 * pager with id 7 and position 0 the tag looked up is "android:switcher:7:0".
	 */
	public Fragment getActiveFragment(ViewPager container, int position) {
	    String name = makeFragmentName( container.getId(), position);
	    return getSupportFragmentManager().findFragmentByTag(name );
	}

	// Tag under which FragmentPagerAdapter stores its fragments
	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For the home item super is called once before finishing; for every other item it is
		// called twice, and the second result is returned.
		super.onOptionsItemSelected(item);
	    switch(item.getItemId()) {
        case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return (super.onOptionsItemSelected(item));
	    }
	}
	
	/**
	 * Returning true shows the menu, which has no items unless a subclass adds some.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private class PagesAdapter extends FragmentPagerAdapter {
		public PagesAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override 
		public float getPageWidth(int position) {
			return 1;
		}

		@Override
		public Fragment getItem(int pos) {
			return getPage(pos);
		}

		@Override
		public int getCount() {
			return getPagesCount();
		}
		
		@Override
		public CharSequence getPageTitle(int pos) {
			return getPageName(pos);
		}
	}
	
}
