/*
 * Lists one button per categorized test from ExamProvider and opens the chosen category in
 * TestActivity. Each button's view id is its category index, which the shared click listener
 * passes to getCategorizedTest. Trial users can only open indices 0 to 4. Tests with more than 20
 * questions first show a dialog whose Yes button passes false and whose random button passes true
 * to Cache.setTest; smaller tests go straight to Cache.setTest(test). In every path the test is
 * stored in Cache before TestActivity is started.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.LayoutHelper;

public final class MainFragmentSelectorCategory extends Fragment
{
	/**
	 * Index i holds the button for category i, whose view id is also i.
	 */
	Button[] buttons = null;

	public static MainFragmentSelectorCategory newInstance()
	{
		return new MainFragmentSelectorCategory();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.main_fragment_content, null);

		// Shared by all category buttons; the view id identifies the category.
		OnClickListener onClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null)
					vibrator.vibrate(20);

				// The trial version only opens the first five categories
				if (SettingsManager.isTrial(getActivity()) && v.getId() > 4)
				{
					// Example: id 5, the sixth category, passes the 5 > 4 check for trial users
					// and ends here.
					SettingsManager.showRestrictionDialog(getActivity());
				}
				else
				{
					final ExamProvider.Test test = ExamProvider.instance(getActivity()).getCategorizedTest(v.getId());
					// More than 20 questions, e.g. 21, brings up the choice dialog; 20 or fewer
					// opens the test at once.
					if (test.questionIds.size() > 20)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle(getActivity().getResources().getString(R.string.picker_question_title));
						alertDialog.setMessage(getActivity().getResources().getString(R.string.picker_question));
						// Not cancelable, so the user must pick one of the two buttons, and either
						// one stores the test before starting TestActivity.
						alertDialog.setCancelable(false);
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Cache.setTest(test, false);

								final Intent intent = new Intent();
								intent.setClass(getActivity(), TestActivity.class);
								getActivity().startActivity(intent);
							}
						});

						alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.random), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Cache.setTest(test, true);

								final Intent intent = new Intent();
								intent.setClass(getActivity(), TestActivity.class);
								getActivity().startActivity(intent);
							}
						});
						alertDialog.show();
					}
					else
					{
						Cache.setTest(test);

						final Intent intent = new Intent();
						intent.setClass(getActivity(), TestActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		};

		LinearLayout resultsLayout = (LinearLayout) view.findViewById(R.id.results_content);

		// One button per categorized test; the count comes from ExamProvider, so the list follows
		// the data.
		buttons = new Button[ExamProvider.instance(getActivity()).getCategorizedTestsCount()];
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new Button(getActivity());
			buttons[i].setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", getActivity()));
			buttons[i].setTextColor(Color.GRAY);
			buttons[i].setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
			buttons[i].setId(i);
			buttons[i].setBackgroundResource(R.color.transparent);
			buttons[i].setGravity(Gravity.LEFT);
			// The label is the category's own text from ExamProvider, not a string resource.
			buttons[i].setText(ExamProvider.instance(getActivity()).getCategorizedTest(i).text);
			buttons[i].setGravity(Gravity.CENTER_VERTICAL);
			buttons[i].setOnClickListener(onClick);
			buttons[i].setOnTouchListener(new OnTouchListener()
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

					// Returning false keeps the event unconsumed so the click listener still
					// fires.
					return false;
				}
			});

			LayoutHelper.addView(buttons[i], resultsLayout, 0, 0, 0, 0);
		}

		return view;
	}
}
