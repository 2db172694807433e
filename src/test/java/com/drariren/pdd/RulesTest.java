/*
 * Robolectric tests of the rules reader, opened from the contents page of the main screen.
 * `openSection` taps a section by view id on that page and starts RulesActivity from the intent
 * the tap fired; `content` then reaches a rules page's results_content layout, which `page`
 * creates on demand. The tests cover the contents page and its titles that jump to their chapter
 * after the tap delay, bold paragraph numbers, the Up key, one-page sections and the version page
 * without a tab strip, the picture gallery and its alpha highlight, and a sweep checking that
 * every page of six sections renders something.
 */
package com.drariren.pdd;

import static com.drariren.pdd.MainScreenTest.page;
import static com.drariren.pdd.MainScreenTest.pager;
import static com.drariren.pdd.MainScreenTest.start;
import static com.drariren.pdd.MainScreenTest.texts;
import static com.drariren.pdd.TakeTestTest.crashesElsewhere;
import static com.drariren.pdd.TakeTestTest.waitForTimer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.activities.MainActivity;
import com.drariren.pdd.activities.RulesActivity;
import com.drariren.pdd.widgets.GalleryWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Taps rule section `index` on the main screen's contents page and opens it. */
	private static RulesActivity openSection(MainActivity main, int index) {
		// Sections are found by a view id equal to their index, not by child position, so header
		// texts in the list do not shift them.
		page(main, 2).findViewById(R.id.results_content).findViewById(index).performClick();
		// Takes the intent that the tap just started from the main activity's queue.
		return start(Robolectric.buildActivity(RulesActivity.class, shadowOf(main).getNextStartedActivity()));
	}

	private static LinearLayout content(RulesActivity rules, int index) {
		return (LinearLayout) page(rules, index).findViewById(R.id.results_content);
	}

	@Test
	public void sectionOneOpensOnItsContents() {
		RulesActivity rules = openSection(start(Robolectric.buildActivity(MainActivity.class)), 0);
		assertEquals("Traffic rules", rules.getActionBar().getTitle().toString());
		// One contents page plus 24 chapter pages make 25, and chapter n sits at pager index n, as
		// page 2's title shows.
		assertEquals(25, pager(rules).getAdapter().getCount());
		assertEquals("Contents", pager(rules).getAdapter().getPageTitle(0));
		assertEquals("2. Duties of drivers", pager(rules).getAdapter().getPageTitle(2));
		List<String> titles = texts(content(rules, 0));
		assertEquals(24, titles.size());
		assertEquals("1. General provisions", titles.get(0));
		assertEquals("24. Cyclists and riders", titles.get(23));
	}

	@Test
	public void tappingATitleMovesToItsPageRenderedByTag() {
		RulesActivity rules = openSection(start(Robolectric.buildActivity(MainActivity.class)), 0);
		// Title ids equal chapter numbers, so id 2 moves the pager to index 2 once the tap timer
		// has fired.
		content(rules, 0).findViewById(2).performClick();
		waitForTimer();
		assertEquals(2, pager(rules).getCurrentItem());
		LinearLayout page = content(rules, 2);
		assertEquals("[2.1 A driver must carry a licence and the vehicle papers., Licence, The document that allows a person to drive.,"
				+ " 2.2 A driver must not drive tired, ill or drunk., The police may check the papers at any time.]", texts(page).toString());
		// A paragraph's number is bold.
		Spanned paragraph = (Spanned) ((TextView) page.getChildAt(0)).getText();
		// Exactly one StyleSpan, bold, covers just the leading number "2.1".
		StyleSpan[] bold = paragraph.getSpans(0, paragraph.length(), StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("2.1", paragraph.subSequence(paragraph.getSpanStart(bold[0]), paragraph.getSpanEnd(bold[0])).toString());
		// Back on the contents, the faded titles are tappable again.
		assertTrue(content(rules, 0).findViewById(1).isEnabled());

		// Leaving within the delay after a tap is safe.
		final ActivityController<RulesActivity> controller = Robolectric.buildActivity(RulesActivity.class, rules.getIntent());
		// A fresh activity on the same intent is torn down straight after the tap, so the tap's
		// timer fires only after destroy.
		final View title = content(start(controller), 0).findViewById(2);
		// Anything the late timer throws on another thread lands in the list; "[]" means nothing
		// was thrown.
		assertEquals("[]", crashesElsewhere(() -> {
			title.performClick();
			controller.pause().stop().destroy();
			waitForTimer();
		}).toString());
	}

	@Test
	public void upReturnsToTheContentsThenCloses() {
		RulesActivity rules = openSection(start(Robolectric.buildActivity(MainActivity.class)), 1);
		// From page 3 the first Up goes back to the contents and keeps the activity; only an Up
		// from the contents finishes it.
		pager(rules).setCurrentItem(3, false);
		shadowOf(rules).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager(rules).getCurrentItem());
		assertFalse(rules.isFinishing());
		shadowOf(rules).clickMenuItem(android.R.id.home);
		assertTrue(rules.isFinishing());
	}

	@Test
	public void onePageSectionAndVersionOpenStraightOnTheirPage() {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		RulesActivity admission = openSection(main, 3);
		assertEquals("Vehicle admission", admission.getActionBar().getTitle().toString());
		// Section 3 has a single page, so there is no contents page and no tab strip, and the page
		// starts with its own heading.
		assertEquals(1, pager(admission).getAdapter().getCount());
		assertNull(admission.findViewById(R.id.pagerTabStrip));
		// The line breaks in the rendered texts are stripped before the compare.
		assertEquals("[Vehicle admission, A vehicle may not be driven when:, the brakes or steering are faulty;,"
				+ " the lights do not work;, the tyres are worn out.]", texts(content(admission, 0)).toString().replace("\n", ""));

		// The action item shows its icon alone; its description is the title.
		ArrayList<View> items = new ArrayList<View>();
		// The Version action item shows only an icon, so it is found by its content description.
		main.getWindow().getDecorView().findViewsWithText(items, "Version", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, items.size());
		items.get(0).performClick();
		RulesActivity version = start(Robolectric.buildActivity(RulesActivity.class, shadowOf(main).getNextStartedActivity()));
		assertEquals("Version", version.getActionBar().getTitle().toString());
		assertEquals(1, pager(version).getAdapter().getCount());
		assertNull(version.findViewById(R.id.pagerTabStrip));
		// The second text on the page; the first is its heading.
		assertEquals("Version 1.0, trial.", texts(content(version, 0)).get(1));
	}

	@Test
	public void galleryShowsEachNamedPictureAndHighlightsTheSelectedOne() {
		RulesActivity signs = openSection(start(Robolectric.buildActivity(MainActivity.class)), 1);
		// The gallery is child 1 of page 3 in section 1.
		GalleryWidget gallery = (GalleryWidget) content(signs, 3).getChildAt(1);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.setSelection(1);
		// Selection takes effect through posted work, so the looper is idled before the selected
		// view is read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView selected = (ImageView) gallery.getSelectedView();
		assertEquals(GalleryWidget.SELECTED_ALPHA, selected.getImageAlpha());
		Bitmap frame = ((BitmapDrawable) selected.getBackground()).getBitmap();
		// Only the selected picture gets a bitmap frame as background, and the check reads its
		// corner pixel; the others keep UNSELECTED_ALPHA.
		assertEquals(0xFF9B4F97, frame.getPixel(0, 0));
		for (int i = 0; i < gallery.getChildCount(); i++)
			if (gallery.getChildAt(i) != selected)
				assertEquals(GalleryWidget.UNSELECTED_ALPHA, ((ImageView) gallery.getChildAt(i)).getImageAlpha());

		// A picture that cannot be opened is left out; a gallery inflated from a layout starts empty.
		assertEquals(1, new GalleryWidget(signs, "s-1-1, s-9-9").getAdapter().getCount());
		// The AttributeSet constructor, used when inflating, is given no names.
		assertEquals(0, new GalleryWidget(signs, Robolectric.buildAttributeSet().build()).getAdapter().getCount());
	}

	@Test
	public void everySectionOpensAndEveryPageRenders() {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		// Sections 0 to 5 are opened from the same main activity; each page must have at least one
		// child, and the message names the section title and the page index.
		for (int section = 0; section < 6; section++) {
			RulesActivity rules = openSection(main, section);
			for (int i = 0; i < pager(rules).getAdapter().getCount(); i++)
				assertTrue(rules.getTitle() + " " + i, content(rules, i).getChildCount() > 0);
		}
	}
}
