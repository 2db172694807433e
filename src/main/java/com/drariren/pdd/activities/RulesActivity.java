/*
 * Shows a rules document split into count sections, each loaded from
 * "source/<prefixFile><n>_src.txt" and titled from the string resource prefixName plus n. With
 * more than one section, page 0 is a contents list and sections sit on pages 1 to count; with one
 * section there is a single page and no title strip. The launching intent must carry the extras
 * prefixFile, prefixName, count and name. The up button returns to the contents page before it
 * finishes the activity.
 */
package com.drariren.pdd.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.drariren.pdd.R;
import com.drariren.pdd.fragments.RulesFragment;
import com.drariren.pdd.fragments.RulesFragmentList;
import com.drariren.pdd.widgets.Colors;

public final class RulesActivity extends BaseActivity {
	
	private String prefixFile = "", prefixName = ""; 
	private int count = 0;
	private String name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rules);
	    this.prefixFile = (String)getIntent().getExtras().get("prefixFile");
	    this.prefixName = (String)getIntent().getExtras().get("prefixName");
	    // A missing count extra unboxes null here and throws, as does a launch with no extras at
	    // all.
	    this.count = (Integer)getIntent().getExtras().get("count");
	    this.name = (String)getIntent().getExtras().get("name");
	    this.ACCENT_COLOR = Colors.PURPLE;
	    super.onCreate(savedInstanceState);
	    getActionBar().setTitle(this.name);
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {	
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {	
			}

			@Override
			public void onPageSelected(int position) {
				// Leaving the contents page resets its list; the cast holds because page 0 is
				// RulesFragmentList whenever there is more than one page.
				if (position != 0) 
					((RulesFragmentList)getActiveFragment(pager, 0)) .reset();
			}
        	
        });
	    if ( count == 1 ) {
	    	pager.removeView(pagerStrip);
	    }
	}
	
	public String getPrefixName() {
		return this.prefixName;
	}
	
	public int getItemsCount() {
		return this.count;
	}
	
	public void go(int i) {
		pager .setCurrentItem(i, true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	    switch(item.getItemId()) {
	    case android.R.id.home:
	        if (pager .getCurrentItem() != 0) {
	        	go(0);
	        }
	        else {
	        	finish();
	        }
	        result = true;
	        break;
	    default:
	        result = (super.onOptionsItemSelected(item));
	    }
	    return result;
	}
	
	@Override
	public Fragment getPage(int index) {
        Fragment f;
        // Example: with count 3, page 2 loads "source/<prefixFile>2_src.txt"; with count 1, page 0
        // loads "source/<prefixFile>1_src.txt", so section numbers always start at 1.
        if ( index == 0 && count > 1 ) {
        	f = RulesFragmentList.newInstance();
        }
        else {
	        f = RulesFragment.newInstance("source/" + prefixFile + (count > 1 ? index : index+1) +"_src.txt");
        }
		return f;
	}
	
	@Override
	public int getPagesCount() {
		// The extra page holds the contents list: count 3 gives 4 pages, count 1 gives 1.
		return (count == 1) ? 1 : count + 1;
	}
	
	private String getStringResourceByName(String name) {
		  String packageName = getPackageName();
		  int resId = getResources().getIdentifier(name, "string", packageName);
		  // getIdentifier returns 0 for an unknown name, and getString then throws
		  // Resources.NotFoundException.
		  return getString(resId);
	}

	@Override
	public String getPageName(int index) {
		// With count 3, index 2 gives "2. " plus the resource prefixName + "2"; with count 1,
		// index 0 gives just the resource prefixName + "1", with no number prefix.
		return index == 0 && count > 1 ? getStringResourceByName("contents") : (( count > 1 ? index + ". " : "" ) + getStringResourceByName(prefixName + ( count > 1 ? index : index+1 )) );
	}
	
}
