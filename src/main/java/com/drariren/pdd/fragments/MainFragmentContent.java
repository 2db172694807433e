/*
 * Builds a list of six flat text buttons that each open RulesActivity for one rules section,
 * grouped under three captioned separators. onCreateView creates the buttons and gives each its
 * array index as view id. One shared click listener branches on that id to fill the Intent extras.
 * Each button also gets its own touch listener that only swaps colors while pressed. addSeparator
 * appends a caption and a divider to the same LinearLayout as the buttons, so the order of calls
 * decides the on-screen order.
 */
package com.drariren.pdd.fragments;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.RulesActivity;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.LayoutHelper;

public final class MainFragmentContent extends Fragment
{
	/**
	 * Filled in onCreateView; index i holds the button whose view id is i, which the shared click
	 * listener relies on.
	 */
	private Button[] buttons = null;

	public static MainFragmentContent newInstance()
	{
		return new MainFragmentContent();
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

		// Shared by all six buttons; v.getId() is the button's index from the loop below, so a tap
		// on the third button (id 2) sends the third section's extras.
		OnClickListener onClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Short haptic tap, skipped when the service lookup returns null.
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null)
					vibrator.vibrate(20);

				// Each branch fills the same four extras for RulesActivity: a file prefix, a name
				// prefix, an item count and a title taken from the matching section string.
				final Intent intent = new Intent();
				intent.setClass(getActivity(), RulesActivity.class);

				if (v.getId() == 0)
				{
					intent.putExtra("prefixFile", "");
					intent.putExtra("prefixName", "pdd_section_");
					intent.putExtra("count", 24);
					intent.putExtra("name", getResources().getString(R.string.section_1));
				}
				else if (v.getId() == 1)
				{
					intent.putExtra("prefixFile", "s");
					intent.putExtra("prefixName", "sign_section_");
					intent.putExtra("count", 8);
					intent.putExtra("name", getResources().getString(R.string.section_2));
				}
				else if (v.getId() == 2)
				{
					intent.putExtra("prefixFile", "m");
					intent.putExtra("prefixName", "marker_section_");
					intent.putExtra("count", 2);
					intent.putExtra("name", getResources().getString(R.string.section_3));
				}
				else if (v.getId() == 3)
				{
					intent.putExtra("prefixFile", "admit");
					intent.putExtra("prefixName", "marker_section_");
					intent.putExtra("count", 1);
					intent.putExtra("name", getResources().getString(R.string.section_4));
				}
				else if (v.getId() == 4)
				{
					intent.putExtra("prefixFile", "disabilities");
					intent.putExtra("prefixName", "marker_section_");
					intent.putExtra("count", 1);
					intent.putExtra("name", getResources().getString(R.string.section_5));
				}
				else if (v.getId() == 5)
				{
					intent.putExtra("prefixFile", "med");
					intent.putExtra("prefixName", "med_section_");
					intent.putExtra("count", 14);
					intent.putExtra("name", getResources().getString(R.string.section_6));
				}

				startActivity(intent);
			}
		};

		buttons = new Button[6];
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new Button(getActivity());
			buttons[i].setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", getActivity()));
			buttons[i].setTextColor(Color.GRAY);
			buttons[i].setTextSize(SettingsManager.getFontSizeBig(getActivity()));
			// The loop index doubles as the id the shared click listener switches on.
			buttons[i].setId(i);
			buttons[i].setBackgroundResource(R.color.transparent);
			buttons[i].setGravity(Gravity.LEFT);
			buttons[i].setOnClickListener(onClick);
			// Only recolors: ACTION_DOWN shows the pressed style, and ACTION_UP or ACTION_CANCEL
			// restores the idle style so a drag-off does not leave the button gray.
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

					// Returning false leaves the event unconsumed, so the button still handles it
					// and the click listener fires on release.
					return false;
				}
			});
		}

		LinearLayout resultsLayout = (LinearLayout) view.findViewById(R.id.results_content);

		buttons[0].setText(R.string.section_1);
		buttons[1].setText(R.string.section_2);
		buttons[2].setText(R.string.section_3);
		buttons[3].setText(R.string.section_4);
		buttons[4].setText(R.string.section_5);
		buttons[5].setText(R.string.section_6);

		// The call order sets the screen order: sections 1 to 3 under the first caption, 4 and 5
		// under the second, 6 under the third.
		addSeparator(resultsLayout, true, R.string.pdd_short);
		LayoutHelper.addView(buttons[0], resultsLayout, 20, 0, 20, 0);
		LayoutHelper.addView(buttons[1], resultsLayout, 20, 0, 20, 0);
		LayoutHelper.addView(buttons[2], resultsLayout, 20, 0, 20, 0);

		addSeparator(resultsLayout, true, R.string.appedndix);
		LayoutHelper.addView(buttons[3], resultsLayout, 20, 0, 20, 0);
		LayoutHelper.addView(buttons[4], resultsLayout, 20, 0, 20, 0);

		addSeparator(resultsLayout, true, R.string.rest);
		LayoutHelper.addView(buttons[5], resultsLayout, 20, 0, 20, 0);

		return view;
	}
	
	/**
	 * Appends a right-aligned italic caption and then a light gray ImageView used as a divider;
	 * the caption is added first so it comes before the divider in the layout.
	 */
	void  addSeparator(LinearLayout layout, boolean top, int resId)
	{
		TextView text = new TextView(getActivity());
		LayoutHelper.addView(text, layout, 20, 20, 20, 0);
		text.setTextColor(Color.LTGRAY);
		text.setGravity(Gravity.RIGHT);
		text.setText(resId);
		text.setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
		
		ImageView borderTop = new ImageView(getActivity());
		LayoutHelper.addView(borderTop, layout, 20, 0, 20, 0, 2);
		borderTop.setBackgroundColor(Color.LTGRAY);
		((LinearLayout.LayoutParams) borderTop.getLayoutParams()).gravity = Gravity.TOP;
	}
}
