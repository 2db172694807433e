/*
 * Robolectric tests of the results screen, reached by answering ticket 1 or a category test on the
 * main screen, using the helpers of MainScreenTest and TakeTestTest. `ticketOne` drives the whole
 * flow and keeps the main activity's controller in `main`, so later checks in the same test read
 * the saved ticket string and the grid cells of that same main screen. Results are checked through
 * the summary page texts, the colour of the line view and of the action bar, the details page of
 * wrong answers, the saved tickets string, and the Again and Return controls.
 */
package com.drariren.pdd;

import static com.drariren.pdd.MainScreenTest.page;
import static com.drariren.pdd.MainScreenTest.pager;
import static com.drariren.pdd.MainScreenTest.start;
import static com.drariren.pdd.MainScreenTest.texts;
import static com.drariren.pdd.TakeTestTest.answer;
import static com.drariren.pdd.TakeTestTest.press;
import static com.drariren.pdd.TakeTestTest.tapTicket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.drariren.pdd.activities.MainActivity;
import com.drariren.pdd.activities.ResultActivity;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.ExpandableImageWidget;
import com.drariren.pdd.widgets.ExpandableTextWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	/**
	 * Set by ticketOne or by the clear test; cellColour reads this activity's grid, so it must be
	 * assigned first.
	 */
	private ActivityController<MainActivity> main;

	/** Takes ticket 1 from the main screen with these answers and opens its results. */
	private ResultActivity ticketOne(int... choices) {
		main = Robolectric.buildActivity(MainActivity.class);
		// The ticket's intent comes from tapping it on the main screen; each choice then answers
		// whichever question the pager shows, which moves on after each answer.
		TestActivity test = start(Robolectric.buildActivity(TestActivity.class, tapTicket(start(main), 1)));
		for (int choice : choices)
			answer(test, choice);
		// Answering the last question finishes the test activity, and the results intent is the
		// one it started.
		assertTrue(test.isFinishing());
		return start(Robolectric.buildActivity(ResultActivity.class, shadowOf(test).getNextStartedActivity()));
	}

	private static List<String> summary(ResultActivity result) {
		// Page 0 holds the verdict, the counts, and the Again and Return buttons as text children.
		return texts((LinearLayout) page(result, 0).findViewById(R.id.results_content));
	}

	private int cellColour(int ticket) {
		GridView grid = (GridView) page(main.get(), 0).findViewById(R.id.gvMain);
		// Tickets count from 1 but grid children from 0; the cast needs the cell background to be
		// a ColorDrawable.
		return ((ColorDrawable) grid.getChildAt(ticket - 1).getBackground()).getColor();
	}

	private static int actionBarColour(ResultActivity result) {
		// The action bar container is a framework view, so its id is looked up by name in the
		// android package.
		int bar = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
		// The background is drawn into a small bitmap and its centre pixel is read, so any
		// Drawable type works, not just a ColorDrawable.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		result.findViewById(bar).getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(4, 4);
	}

	@Test
	public void twoWrongPassesAndThreeWrongFail() {
		// The correct choices are 0,1,1,0 (the perfect run below), so 1,1,0,0 misses questions 1
		// and 3: two wrong still passes, while 1,1,0,1 misses three and fails.
		ResultActivity passed = ticketOne(1, 1, 0, 0);
		assertEquals("[Passed, Right: 2, Wrong: 2, Again, Return]", summary(passed).toString());
		// The line view and the action bar take the same colour for a given verdict.
		assertEquals(0xFF426300, ((ColorDrawable) passed.findViewById(R.id.line).getBackground()).getColor());
		assertEquals(0xFF426300, actionBarColour(passed));

		ResultActivity failed = ticketOne(1, 1, 0, 1);
		assertEquals("[Failed, Right: 1, Wrong: 3, Again, Return]", summary(failed).toString());
		assertEquals(0xFF870000, ((ColorDrawable) failed.findViewById(R.id.line).getBackground()).getColor());
		assertEquals(0xFF870000, actionBarColour(failed));
	}

	@Test
	public void detailsListJustTheWrongQuestionsAndAreAbsentWhenNoneIsWrong() {
		ResultActivity result = ticketOne(1, 1, 0, 0);
		ViewPager pager = pager(result);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Details", pager.getAdapter().getPageTitle(1));
		LinearLayout details = (LinearLayout) page(result, 1).findViewById(R.id.results_content);
		// Only questions 1 and 3 were wrong, so only they appear, each with two answer texts after
		// it.
		assertEquals("[1. What does a red triangle sign warn of?, A hazard ahead, A parking place,"
				+ " 3. Who goes first at an unmarked crossroads?, The car from the right, The car from the left]",
				texts(details).toString());
		// Question 1 has a picture, question 3 has none; each ends with its hint.
		int pictures = 0, hints = 0;
		for (int i = 0; i < details.getChildCount(); i++) {
			if (details.getChildAt(i) instanceof ExpandableImageWidget)
				pictures++;
			if (details.getChildAt(i) instanceof ExpandableTextWidget)
				hints++;
		}
		assertEquals(1, pictures);
		assertEquals(2, hints);
		assertTrue(details.getChildAt(2) instanceof ExpandableImageWidget);

		ResultActivity perfect = ticketOne(0, 1, 1, 0);
		// With no wrong answer the details page is not added, leaving the summary alone.
		assertEquals(1, pager(perfect).getAdapter().getCount());
		assertEquals("[Passed, Right: 4, Wrong: 0, Again, Return]", summary(perfect).toString());
	}

	@Test
	public void ticketResultIsSavedAndColoursItsCellButACategoryIsNot() {
		// All four of 1,0,0,1 are wrong, so the ticket fails and is saved as 0 in the first of six
		// slots, while untaken tickets stay -1.
		ticketOne(1, 0, 0, 1);
		assertEquals("0,-1,-1,-1,-1,-1", SettingsManager.getTickets(main.get()));
		main.windowFocusChanged(false);
		main.windowFocusChanged(true);
		assertEquals(0xFF870000, cellColour(1));
		// Ticket 2, still -1, keeps the untaken colour.
		assertEquals(0x0B000000, cellColour(2));

		LinearLayout categories = (LinearLayout) page(main.get(), 1).findViewById(R.id.results_content);
		categories.getChildAt(4).performClick();
		TestActivity test = start(Robolectric.buildActivity(TestActivity.class, shadowOf(main.get()).getNextStartedActivity()));
		// Each of this category test's three questions gets choice 1, and all three come out
		// wrong.
		for (int i = 0; i < 3; i++)
			answer(test, 1);
		ResultActivity result = start(Robolectric.buildActivity(ResultActivity.class, shadowOf(test).getNextStartedActivity()));
		assertEquals("[Failed, Right: 0, Wrong: 3, Again, Return]", summary(result).toString());
		// A category result does not touch the tickets string.
		assertEquals("0,-1,-1,-1,-1,-1", SettingsManager.getTickets(main.get()));
	}

	@Test
	public void againStartsTheSameTestAnewAndReturnCloses() {
		ResultActivity result = ticketOne(1, 1, 0, 1);
		LinearLayout summary = (LinearLayout) page(result, 0).findViewById(R.id.results_content);
		// The summary buttons are found by id: 0 is Again and 1 is Return.
		summary.findViewById(0).performClick();
		assertTrue(result.isFinishing());
		TestActivity again = start(Robolectric.buildActivity(TestActivity.class, shadowOf(result).getNextStartedActivity()));
		assertEquals("Ticket 1", again.getActionBar().getTitle().toString());
		// getAnsweredCount is static, so zero here shows that the new test cleared the answers
		// left from the previous run.
		assertEquals(0, TestActivity.getAnsweredCount());
		assertTrue(((Button) TakeTestTest.answers(again, 0).getChildAt(0)).isEnabled());

		result = ticketOne(0, 1, 1, 0);
		summary = (LinearLayout) page(result, 0).findViewById(R.id.results_content);
		summary.findViewById(1).performClick();
		assertTrue(result.isFinishing());
		// Return finishes without starting another activity.
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void clearAsksThenEmptiesTheSavedResultsOnYesOnly() {
		main = Robolectric.buildActivity(MainActivity.class);
		// The string is written before start so that the grid is built from it: ticket 1 is saved
		// as passed (1) and ticket 2 as failed (0).
		SettingsManager.setTickets(main.get(), "1,0,-1,-1,-1,-1");
		start(main);
		assertEquals(0xFF87AF38, cellColour(1));
		page(main.get(), 0).findViewById(R.id.clear_statistic).performClick();
		// Negative leaves both the string and the cell colours as they were.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1,0,-1,-1,-1,-1", SettingsManager.getTickets(main.get()));
		assertEquals(0xFF870000, cellColour(2));

		page(main.get(), 0).findViewById(R.id.clear_statistic).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Positive empties the string, and every cell goes back to the untaken colour.
		assertEquals("", SettingsManager.getTickets(main.get()));
		assertEquals(0x0B000000, cellColour(1));
		assertEquals(0x0B000000, cellColour(2));
	}
}
