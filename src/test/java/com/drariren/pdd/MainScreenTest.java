/*
 * Robolectric tests of the main screen, plus helpers that the other test classes import
 * statically. `start` brings an activity up as a phone under a finger would, `pager` and `page`
 * reach the fragment view of a ViewPager page, and `texts` collects the captions of a layout's
 * text children. `page` selects the page and idles the main looper before looking up the fragment,
 * so the fragment exists by the time it is read. The one test checks the title, the three pager
 * pages, the ticket buttons, the category list and the rule contents, then checks the title again
 * under a Material theme.
 */
package com.drariren.pdd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drariren.pdd.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Starts an activity as a phone under a finger does: touch mode, laid out, with window focus. */
	public static <T extends android.app.Activity> T start(ActivityController<T> controller) {
		// Touch mode is set before setup so that the views setup creates start in it.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		controller.setup();
		// Runs what setup posted, such as fragment transactions, before focus is given.
		shadowOf(Looper.getMainLooper()).idle();
		// ResultsTest toggles this focus later to make the main screen redraw its grid.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	public static ViewPager pager(android.app.Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The view of the pager's page at index, selecting it first so that it exists. */
	public static View page(android.support.v4.app.FragmentActivity activity, int index) {
		pager(activity).setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
		// getView is null until the fragment is created, hence the select and idle above.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	public static List<String> texts(LinearLayout layout) {
		List<String> texts = new ArrayList<String>();
		// Only direct children count, and non-text children such as pictures are skipped; Buttons
		// are included because Button extends TextView.
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof TextView)
				texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		return texts;
	}

	@Test
	public void mainScreenShowsTicketsCategoriesAndRuleSections() {
		MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
		assertEquals("Driving Theory AB Lite", activity.getActionBar().getTitle().toString());
		assertEquals(3, pager(activity).getAdapter().getCount());

		GridView grid = (GridView) page(activity, 0).findViewById(R.id.gvMain);
		assertEquals(6, grid.getChildCount());
		for (int i = 0; i < 6; i++)
			assertEquals(String.valueOf(i + 1), ((Button) grid.getChildAt(i)).getText().toString());

		List<String> categories = texts((LinearLayout) page(activity, 1).findViewById(R.id.results_content));
		assertEquals("[All questions, Road signs, Priority, Speed and overtaking, Stopping and parking, First aid]", categories.toString());

		List<String> content = texts((LinearLayout) page(activity, 2).findViewById(R.id.results_content));
		assertEquals("[Rules, Traffic rules, Road signs, Road markings, Appendices, Vehicle admission, Disabled driver sign,"
				+ " Other, First aid]", content.toString());

		// A decor action bar with no title view of that id, as the Material themes have.
		ActivityController<MainActivity> material = Robolectric.buildActivity(MainActivity.class);
		// The theme must be set on the built activity before start calls setup, or it has no
		// effect on the decor.
		material.get().setTheme(android.R.style.Theme_Material);
		assertEquals("Driving Theory AB Lite", start(material).getActionBar().getTitle().toString());
	}
}
