/*
 * Builds the home screen pager: a ticket selector page, then a categorized-ticket page only when
 * ExamProvider reports categorized tests, then a content page. The pager focus, page-change and
 * window-focus callbacks all call adjustGridView on the selector fragment at position 0. Selecting
 * any other page passes false. The options menu holds one always-visible item that opens
 * RulesActivity as a single-section document.
 */
package com.drariren.pdd.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drariren.pdd.R;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.fragments.MainFragmentContent;
import com.drariren.pdd.fragments.MainFragmentSelector;
import com.drariren.pdd.fragments.MainFragmentSelectorCategory;

public final class MainActivity extends BaseActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and the fields are set first, because super.onCreate looks up the pager and
        // reads enableHome and ACCENT_COLOR; titleId stays 0, so the title set here is not
        // replaced.
        setContentView(R.layout.main_selector);
        getActionBar().setTitle(SettingsManager.getApplicationName(this));
        this.enableHome = false;
        this.ACCENT_COLOR = Color.GRAY;
        super.onCreate(savedInstanceState);
        pager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus)
        		((MainFragmentSelector)getActiveFragment(pager, 0)).adjustGridView(false);
        	}
        });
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
				((MainFragmentSelector)getActiveFragment(pager, 0)).adjustGridView(position == 0);
			}
        	
        });
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) { 
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			((MainFragmentSelector)getActiveFragment(pager, 0)).adjustGridView(true);
    }
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(R.string.version_1);
		item.setIcon(R.drawable.small);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setTitle(getResources().getString(R.string.version_1));
		Intent intent = new Intent();
		intent.setClass(this, RulesActivity.class);
		// With count 1, RulesActivity shows one page with no contents list: prefixFile "version"
		// gives "source/version1_src.txt", and prefixName gives the title resource "version_1".
		intent.putExtra("prefixFile", "version");
		intent.putExtra("prefixName", "version_"); 
		intent.putExtra("name", getResources().getString(R.string.version_1));
		intent.putExtra("count", 1); 
		item.setIntent(intent);	
		return true;
	}
	
	@Override
	public int getPagesCount() {
		// Two pages (tickets, content) with no categorized tests and three otherwise; getPageName
		// and getPage must use the same rule so titles and fragments line up.
		if (ExamProvider .instance(this).getCategorizedTestsCount() == 0) {
			return 2;
		}
		else {
			return 3;
		}
	}

	@Override
	public String getPageName(int index) {
		String title;
        if ( index == 0 )
        	title = getResources().getString(R.string.tickets);
        else {
	        if ( index == 1 && ExamProvider.instance(this).getCategorizedTestsCount() != 0 ) {
	        	title = getResources().getString(R.string.tickets_categorized);
	        }
	        else
	        	title = getResources().getString(R.string.pdd);
        }
		return title;
	}
	
	@Override
	public Fragment getPage(int index) {
        Fragment f;
        if ( index == 0 )
        	f = MainFragmentSelector.newInstance();
        else {
	        // Index 1 is the categorized page only when such tests exist; otherwise index 1, like
	        // index 2, falls through to the content page.
	        if ( index == 1 && ExamProvider.instance(this).getCategorizedTestsCount() != 0 ) {
	        	f = MainFragmentSelectorCategory.newInstance();
	        }
	        else
	        	f = MainFragmentContent.newInstance();
        }
        return f;
	}

}
