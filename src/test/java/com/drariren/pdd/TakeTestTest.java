/*
 * Robolectric tests of taking a test, plus helpers that ResultsTest and RulesTest import:
 * `waitForTimer`, `tapTicket`, `answer`, `answers`, `press` and `crashesElsewhere`. A tap in the
 * app takes effect after a fade and a 250 ms timer, so the tap helpers end with `waitForTimer`
 * before anyone reads the pager or the started intent. TestActivity exposes its answers through
 * static methods, and a category's questions live in the shared test held by Cache. A test that
 * changes that shared list must put it back, as the random-twenty test does. The tests cover
 * opening a ticket, answering and moving on, locking the page during a tap, the trial's buy
 * dialog, and choosing all questions or twenty at random.
 */
package com.drariren.pdd;

import static com.drariren.pdd.MainScreenTest.page;
import static com.drariren.pdd.MainScreenTest.pager;
import static com.drariren.pdd.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.activities.MainActivity;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.widgets.ExpandableTextWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

	/** Lets a tap's fade play out and its 250 ms timer fire, then runs what the timer posted. */
	public static void waitForTimer() {
		// Advances the paused main looper's clock by 250 ms so that messages due by then run, the
		// fade included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		try {
			// A real sleep for the timer, which runs on its own thread that the looper clock does
			// not drive; 400 ms leaves a margin past 250.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Runs whatever the timer posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps ticket n on the main screen and returns the intent it starts, or null. */
	public static Intent tapTicket(MainActivity main, int n) {
		GridView grid = (GridView) page(main, 0).findViewById(R.id.gvMain);
		grid.getChildAt(n - 1).performClick();
		waitForTimer();
		// Null when the tap started nothing, as for a trial-locked ticket that opens a dialog
		// instead.
		return shadowOf(main).getNextStartedActivity();
	}

	public static TestActivity openTicket(int n) {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		return start(Robolectric.buildActivity(TestActivity.class, tapTicket(main, n)));
	}

	/** Taps answer a of the question on the pager's current page and lets the test move on. */
	public static void answer(TestActivity test, int a) {
		ViewPager pager = pager(test);
		// The page comes from the current item, so the answer goes to whichever question the pager
		// shows now.
		answers(test, pager.getCurrentItem()).getChildAt(a).performClick();
		waitForTimer();
	}

	public static LinearLayout answers(TestActivity test, int question) {
		return (LinearLayout) page(test, question).findViewById(R.id.answers);
	}

	/** Runs the steps and returns what was thrown on other threads meanwhile, such as a tap's timer. */
	public static List<Throwable> crashesElsewhere(Runnable steps) {
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is swapped for one that records, and is restored in finally even if
		// a step throws, so later tests get the usual handler back.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			steps.run();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		return crashes;
	}

	/** Presses a button of the latest dialog and runs what it posted. */
	public static void press(int which) {
		// ShadowAlertDialog keeps track of the dialog shown most recently.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapCategory(MainActivity main, int index) {
		LinearLayout list = (LinearLayout) page(main, 1).findViewById(R.id.results_content);
		// A category tap is followed only by an idle, with no timer wait.
		list.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ticketOneOpensTestActivityOnItsQuestions() {
		TestActivity test = openTicket(1);
		assertEquals("Ticket 1", test.getActionBar().getTitle().toString());
		ViewPager pager = pager(test);
		// Ticket 1 has four questions, one per page.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Question 1", pager.getAdapter().getPageTitle(0));
		View first = page(test, 0);
		assertEquals("What does a red triangle sign warn of?", ((TextView) first.findViewById(R.id.question)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
		LinearLayout answers = (LinearLayout) first.findViewById(R.id.answers);
		// Three answers in order, the spacer, then the hint.
		assertEquals("A hazard ahead", ((Button) answers.getChildAt(0)).getText().toString());
		assertEquals("The end of a town", ((Button) answers.getChildAt(2)).getText().toString());
		assertTrue(answers.getChildAt(4) instanceof ExpandableTextWidget);
		// Question 2 has no picture; its image view is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page(test, 1).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void answeringStoresTheChoiceAndMovesToTheNextUnansweredQuestion() {
		TestActivity test = openTicket(1);
		ViewPager pager = pager(test);
		// Choice 1 on question 0 is stored, and the pager moves to question 1, the next one
		// unanswered.
		answer(test, 1);
		assertEquals(1, TestActivity.getAnswer(0));
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(3, false);
		answer(test, 0);
		assertEquals(0, TestActivity.getAnswer(3));
		// From the last page it wraps round to the first unanswered question.
		assertEquals(1, pager.getCurrentItem());
		// With 0 and 3 answered, answering question 1 leads to 2.
		answer(test, 1);
		assertEquals(2, pager.getCurrentItem());

		// An answered page shows its answer again: the choice kept, the rest hidden, none tappable.
		LinearLayout answers = answers(test, 0);
		Button chosen = (Button) answers.getChildAt(1);
		assertEquals("A parking place", chosen.getText().toString());
		assertFalse(chosen.isEnabled());
		// The other answers are hidden by a text colour of 0, which is fully transparent.
		assertEquals(0, ((Button) answers.getChildAt(0)).getCurrentTextColor());

		// The hint under the answers expands and collapses on a tap.
		ExpandableTextWidget hint = (ExpandableTextWidget) answers.getChildAt(answers.getChildCount() - 1);
		// Child 1 of the hint widget is its text; 100 and 2 are its expanded and collapsed line
		// limits.
		TextView hintText = (TextView) hint.getChildAt(1);
		assertEquals("Triangular signs with a red rim warn of a hazard ahead.", hintText.getText().toString());
		hint.performClick();
		assertEquals(100, hintText.getMaxLines());
		hint.performClick();
		assertEquals(2, hintText.getMaxLines());
	}

	@Test
	public void aTapLocksThePageAndLeavingDuringTheDelayIsSafe() {
		final ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class,
				tapTicket(start(Robolectric.buildActivity(MainActivity.class)), 1));
		final LinearLayout answers = answers(start(controller), 0);
		List<Throwable> crashes = crashesElsewhere(() -> {
			// The tap and the teardown both happen inside crashesElsewhere, so anything the late
			// timer throws on its own thread ends up in the list.
			answers.getChildAt(1).performClick();
			// A second answer cannot be tapped while the first one's fade plays.
			assertFalse(answers.getChildAt(0).isEnabled());
			controller.pause().stop().destroy();
			waitForTimer();
		});
		assertEquals("[]", crashes.toString());
		// The choice is still recorded, even though the activity was destroyed before the timer
		// ran.
		assertEquals(1, TestActivity.getAnswer(0));
	}

	@Test
	public void trialRestrictsTicketAndCategorySixToTheBuyDialog() {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		// In the trial, ticket 6 starts nothing and shows a dialog instead.
		assertNull(tapTicket(main, 6));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		tapCategory(main, 5);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.drariren.pdd.ab", market.getDataString());
		// Buy starts only the one market intent for the full app's details page.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void categoryOfMoreThanTwentyAsksForAllOrRandomTwenty() {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		tapCategory(main, 0);
		// A category of more than twenty questions asks first, so nothing starts until a button is
		// pressed.
		assertNull(shadowOf(main).getNextStartedActivity());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(TestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Positive takes all 24; the ids are copied because the next choice cuts the shared list
		// in place.
		List<Integer> all = new ArrayList<Integer>(Cache.getTest().questionIds);
		assertEquals(24, all.size());

		tapCategory(main, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(TestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		List<Integer> cut = Cache.getTest().questionIds;
		// Negative cuts the same list down to 20, all drawn from the 24.
		assertEquals(20, cut.size());
		assertTrue(all.containsAll(cut));
		// No intent is passed, since the activity reads its test from Cache.
		TestActivity test = start(Robolectric.buildActivity(TestActivity.class));
		assertEquals("All questions", test.getActionBar().getTitle().toString());
		assertEquals(20, pager(test).getAdapter().getCount());
		// The cut is made in the shared test itself; put it back for the tests after this one.
		cut.clear();
		cut.addAll(all);
	}

	@Test
	public void categoryOfTwentyOrFewerOpensAtOnce() {
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		// Road signs has three questions, no more than twenty, so no dialog appears and the test
		// starts at once.
		tapCategory(main, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Road signs", Cache.getTest().text);
		TestActivity test = start(Robolectric.buildActivity(TestActivity.class, intent));
		assertEquals(3, pager(test).getAdapter().getCount());
	}
}
