/*
 * Shows exam tickets as a five-column grid of numbered cells colored by each ticket's stored
 * result, and opens a ticket test when a cell is tapped. onCreateView sizes the static ticket list
 * from ExamProvider, build restores per-ticket results from SettingsManager as a comma-separated
 * string, and adjustGridView styles the visible cells and wires their listeners. Tapping a cell
 * fades the other visible cells through deactivate and, after a short delay, starts TestActivity
 * with the ticket test placed in Cache. setTicketAnswered is static so other code can record a
 * result into the shared array and persist it, which needs build to have run first.
 */
package com.drariren.pdd.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.Colors;

import java.util.Timer;
import java.util.TimerTask;

public final class MainFragmentSelector extends Fragment
{
	private GridView gridview;
	private ArrayAdapter<Integer> adapter;

	// Per ticket: -1 not taken, 0 failed, 1 passed
	private static int[] ticketsAnswered = null;
	/**
	 * Grid labels 1 to n; static, so one array is shared by every instance and reused when the
	 * view is recreated.
	 */
	private static Integer[] tickets = null;

	public static MainFragmentSelector newInstance()
	{
		return new MainFragmentSelector();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * An empty stored string means no history, so every ticket starts at -1; otherwise the string
	 * written by arrayToString is parsed back. The empty check also keeps stringToArray away from
	 * an empty string. Needs tickets allocated, as onCreateView does before calling this.
	 */
	void build()
	{
		String serialized = SettingsManager.getTickets(getActivity());
		if (serialized.isEmpty())
		{
			ticketsAnswered = new int[tickets.length];
			for (int i = 0; i < ticketsAnswered.length; i++)
				ticketsAnswered[i] = -1;
		}
		else
		{
			ticketsAnswered = stringToArray(serialized);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.tickets, null);

		// Allocated once per process; later views reuse the array and only refill its labels.
		if (tickets == null)
			tickets = new Integer[ExamProvider.instance(getActivity()).getTicketTestsCount()];

		// Position p always shows ticket p+1, which lets the code map a cell's label back to its
		// index by subtracting one.
		for (int i = 0; i < tickets.length; i++)
			tickets[i] = i + 1;

		build();

		adapter = new ArrayAdapter<Integer>(getActivity(), R.drawable.item, R.id.tvText, tickets);

		gridview = (GridView) view.findViewById(R.id.gvMain);
		gridview.setAdapter(adapter);
		// Left empty; taps are handled by the click listeners that adjustGridView puts on each
		// cell's button.
		gridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
			}
		});

		adjustGridView(true);

		Button button = (Button) view.findViewById(R.id.clear_statistic);
		button.setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
		button.setTextColor(Color.GRAY);
		button.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
		button.setBackgroundResource(R.color.transparent);
		button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		button.setText(R.string.clear);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null)
					vibrator.vibrate(50);

				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle(getActivity().getResources().getString(R.string.statistic));
				alertDialog.setMessage(getActivity().getResources().getString(R.string.statistic_question));
				// Not cancelable, so only Yes or No closes the dialog.
				alertDialog.setCancelable(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Storing an empty string makes build reset every ticket to -1, and
						// adjustGridView then repaints the cells from that reset state.
						SettingsManager.setTickets(getActivity(), "");
						build();
						adjustGridView(true);
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				alertDialog.show();
			}
		});

		button.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Button button = (Button) v;

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					button.setBackgroundResource(R.color.gray);
					button.setTextColor(Color.WHITE);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					button.setBackgroundResource(R.color.transparent);
					button.setTextColor(Color.GRAY);
				}

				return false;
			}
		});

		return view;
	}

	/**
	 * Joins values with commas and no trailing separator, e.g. {1, -1, 0} becomes "1,-1,0".
	 */
	private static String arrayToString(int[] array)
	{
		String result = "";

		for (int i = 0; i < array.length; i++)
		{
			result += array[i];

			if (i != array.length - 1)
				result += ",";
		}

		return result;
	}

	/**
	 * Inverse of arrayToString: "1,-1,0" splits into three parts and yields {1, -1, 0}. Each part
	 * must be an integer, or Integer.valueOf throws NumberFormatException.
	 */
	private static int[] stringToArray(String result)
	{
		String[] splitted = result.split(",");
		int[] array = new int[splitted.length];

		for (int i = 0; i < splitted.length; i++)
			array[i] = Integer.valueOf(splitted[i]);

		return array;
	}

	/**
	 * Styles only the cells currently present as grid children; child i sits at adapter position
	 * firstVisiblePosition + i, which indexes ticketsAnswered. With color false every cell gets
	 * the neutral style whatever its result. Each call replaces the touch and click listeners on
	 * every visible cell.
	 */
	public void adjustGridView(boolean color)
	{
		if (gridview != null)
		{
			gridview.setNumColumns(5);
			gridview.setVerticalSpacing(6);
			gridview.setHorizontalSpacing(6);

			int numVisibleChildren = gridview.getChildCount();
			int firstVisiblePosition = gridview.getFirstVisiblePosition();

			for (int i = 0; i < numVisibleChildren; i++)
			{
				int positionOfView = firstVisiblePosition + i;
				View view = gridview.getChildAt(i);
				final Button button = (Button) view.findViewById(R.id.tvText);
				// Re-enables cells that deactivate disabled on an earlier tap.
				button.setEnabled(true);

				if (color)
				{
					// 1 is passed, 0 is failed, and any other value, normally -1, gets the neutral
					// style.
					if (ticketsAnswered[positionOfView] == 1)
					{
						button.setBackgroundColor(Color.argb(0xFF, 0x87, 0xAF, 0x38));
						button.setTextColor(Color.WHITE);
					}
					else if (ticketsAnswered[positionOfView] == 0)
					{
						button.setBackgroundColor(Colors.RED);
						button.setTextColor(Color.WHITE);
					}
					else
					{
						button.setBackgroundColor(Color.argb(0x0B, 0, 0, 0));
						button.setTextColor(Color.GRAY);
					}
				}
				else
				{
					button.setBackgroundColor(Color.argb(0x0B, 0, 0, 0));
					button.setTextColor(Color.GRAY);
				}

				// The pressed look applies only to untaken tickets, so cells already colored by a
				// result keep their color while touched; the label "3" maps to index 2.
				button.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						Button button = (Button) v;

						if (ticketsAnswered[Integer.valueOf(button.getText().toString()) - 1] == -1)
						{
							if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
								button.setBackgroundColor(Color.argb(0x58, 0x0, 0x0, 0x0));
								button.setTextColor(Color.WHITE);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
							{
								button.setBackgroundColor(Color.argb(0x0B, 0, 0, 0));
								button.setTextColor(Color.GRAY);
							}
						}

						return false;
					}
				});

				button.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
						if (vibrator != null)
							vibrator.vibrate(20);

						final Button button = (Button) v;

						// The trial version only opens the first five tickets
						if (SettingsManager.isTrial(getActivity()) && Integer.valueOf(button.getText().toString()) - 1 > 4)
						{
							// Example: label "6" gives index 5, which is over 4, so trial users
							// get the restriction dialog and no test opens.
							SettingsManager.showRestrictionDialog(getActivity());
						}
						else
						{
							// Marks the chosen cell as pressed and blocks repeat taps on it while
							// the other cells fade.
							button.setEnabled(false);
							button.setBackgroundColor(Color.argb(0xAA, 0x0, 0x0, 0x0));
							button.setTextColor(Color.WHITE);

							// Label "7" gives index 6, so every visible cell except the seventh
							// ticket fades.
							deactivate(Integer.valueOf(button.getText().toString()) - 1);

							final Timer timer = new Timer();
							TimerTask task = new TimerTask()
							{
								@Override
								public void run()
								{
									// The timer serves this one task, so its thread ends here.
									timer.cancel();
									button.post(new Runnable()
									{
										public void run()
										{
											// The grid may have been left during the delay.
											if (getActivity() == null)
												return;

											// startActivity only queues the launch, so
											// Cache.setTest below still runs on this thread before
											// the new activity is created.
											final Intent intent = new Intent();
											intent.setClass(getActivity(), TestActivity.class);
											getActivity().startActivity(intent);

											// Index again comes from the cell label, e.g. "12"
											// loads ticket test 11.
											ExamProvider.Test test = ExamProvider.instance(getActivity()).getTicketTest(Integer.valueOf(button.getText().toString()) - 1);
											Cache.setTest(test);
										}
									});
								}
							};

							// The 250 ms delay lets the fade play before the test opens. TimerTask
							// runs on a timer thread, hence the post to the cell.
							timer.schedule(task, 250);
						}
					}
				});
			}
		}
	}

	/**
	 * Stores answer at a zero-based ticket index and writes the whole array back as a comma
	 * string. Static so it works without a fragment instance, but ticketsAnswered must already be
	 * built and index must be within its length.
	 */
	public static void setTicketAnswered(Context context, int index, int answer)
	{
		ticketsAnswered[index] = answer;
		SettingsManager.setTickets(context, arrayToString(ticketsAnswered));
	}

	/**
	 * Fades every visible cell except the one at adapter position selected, and disables each
	 * faded button at once so no second ticket can be tapped during the delay.
	 */
	private void deactivate(int selected)
	{
		int numVisibleChildren = gridview.getChildCount();
		int firstVisiblePosition = gridview.getFirstVisiblePosition();

		for (int i = 0; i < numVisibleChildren; i++)
		{
			int positionOfView = firstVisiblePosition + i;
			View view = gridview.getChildAt(i);

			if (positionOfView != selected)
			{
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_animation);
				view.startAnimation(anim);

				Button button = (Button) view.findViewById(R.id.tvText);
				button.setEnabled(false);
				// When the fade ends, the listener leaves the button disabled with transparent
				// background and text.
				anim.setAnimationListener(new MyAnimationListener(button));
			}
		}
	}

	/**
	 * Finishes a fade started by deactivate, leaving the cell blank and disabled until
	 * adjustGridView restyles it.
	 */
	public class MyAnimationListener implements AnimationListener
	{
		private Button view;

		public MyAnimationListener(Button view)
		{
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			view.setEnabled(false);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setTextColor(Color.TRANSPARENT);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
}
