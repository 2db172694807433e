/*
 * Shows a tappable list with one button per item that RulesActivity reports, and hands the chosen
 * item back to the activity. onCreateView builds the buttons, titling each from a string resource.
 * A tap highlights the chosen button and fades out and disables every other button. After 250 ms
 * it calls RulesActivity.go with the button's one-based id. onResume and reset() later repaint the
 * buttons in their idle grey style, and only reset() turns them back on.
 */
package com.drariren.pdd.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.RulesActivity;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.LayoutHelper;

import java.util.Timer;
import java.util.TimerTask;

public final class RulesFragmentList extends Fragment {

	/**
	 * One button per item, indexed from zero while their view ids run from one. The array is
	 * filled in onCreateView, so onResume, reset() and deactivate() depend on the view having been
	 * built.
	 */
	private Button[] buttons = null;

	/**
	 * The arguments bundle stays empty, because the items are read from the hosting RulesActivity
	 * when the view is built.
	 */
	public static RulesFragmentList newInstance() {
		RulesFragmentList pageFragment = new RulesFragmentList();
		Bundle arguments = new Bundle();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Looks the name up among the app's string resources at runtime. getIdentifier returns 0 when
	 * no string has that name, so every name built by getPageTitle needs a matching resource.
	 */
	private String getStringResourceByName(String name) {
	  String packageName = getActivity().getPackageName();
	  int resId = getResources().getIdentifier(name, "string", packageName);
	  return getString(resId);
	} 

	/**
	 * Takes a zero-based position and builds a one-based title. For position 0 and prefix "p", it
	 * gives "1. " followed by the string named "p1".
	 */
	public CharSequence getPageTitle(int pos) {
		return new StringBuilder(String.valueOf(pos+1)).append(". ").append(getStringResourceByName(((RulesActivity)getActivity()).getPrefixName() + (pos+1))).toString();
	}

    /**
     * Repaints every button in the idle grey look but leaves its enabled state unchanged. Buttons
     * that deactivate() switched off stay off until reset() runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < ((RulesActivity)getActivity()).getItemsCount(); i++) {
            buttons[i].setBackgroundResource(R.color.transparent);
            buttons[i].setTextColor(Color.GRAY);
        }
    }
	
	public void reset() {
		for (int i = 0; i < ((RulesActivity)getActivity()).getItemsCount(); i++) {
			buttons[i].setBackgroundResource(R.color.transparent);
			buttons[i].setTextColor(Color.GRAY);
			buttons[i].setEnabled(true);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rules_fragment, null);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.results_content);
		
		// All buttons share this single listener and are told apart by view id, which is the
		// position plus one.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (null != vibrator)
					vibrator.vibrate(20);
				final Button button = (Button) v;
				
				// Every other button is disabled right away, so no second item can be picked
				// during the delay before navigation.
				deactivate(v.getId());
				
				button.setBackgroundResource(R.color.purple);
				button.setTextColor(Color.WHITE);
				
				// A Timer runs its task on a background thread, so the go() call is posted back to
				// the UI thread through the view. The 250 ms pause leaves the purple highlight on
				// screen.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {      
					@Override
					public void run() {
						// The timer serves this one task, so its thread ends here.
						timer.cancel();
						v.post(new Runnable() {
							
							@Override
							public void run() {
								// The list may have been left during the delay.
								if (getActivity() != null)
									((RulesActivity)getActivity()).go(v.getId());
							}
						});
					}
				};
			    timer.schedule(task, 250);
			}
		};
		
		// The array length and the loop bound both come from getItemsCount(), so the activity must
		// know its count before this view is built.
		buttons = new Button[((RulesActivity)getActivity()).getItemsCount()];
		for (int i = 0; i < ((RulesActivity)getActivity()).getItemsCount(); i++) {
			Button text = new Button(getActivity());
			buttons[i] = text;
			text.setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", getActivity()));
			text.setTextColor(Color.GRAY);
			text.setTextSize(SettingsManager.getFontSizeBig(getActivity()));
			text.setOnClickListener(onClickListener);
			text.setText(getPageTitle(i));
			// Ids start at 1, so the button at index i passes i + 1 to go(), which matches the
			// number in its title.
			text.setId(i + 1);
			text.setBackgroundColor(Color.TRANSPARENT);			
			text.setGravity(Gravity.LEFT);
			// Shows a grey pressed state while the finger is down. Returning false lets the
			// button's own handling continue, so the click listener still fires on release.
			text.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Button btn = (Button)v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btn.setBackgroundResource(R.color.gray);
						btn.setTextColor(Color.WHITE);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						btn.setBackgroundResource(R.color.transparent);
						btn.setTextColor(Color.GRAY);
					}
					return false;
				}
			});
			LayoutHelper.addView(text, layout, 0, 0, 0, 0);
		}
		
		
		return view;
	}

	/**
	 * Matches the clicked button by id and skips it. All the other buttons are disabled at once,
	 * and MyAnimationListener turns them fully transparent when their fade ends.
	 */
	private void deactivate(int selected) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getId() != selected) {
				buttons[i].setEnabled(false);
	    		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_animation);
	    		buttons[i].startAnimation(animation);
	    		animation.setAnimationListener(new MyAnimationListener(buttons[i]));
			}
		}
	}
	
    /**
     * Keeps a faded button in the layout but invisible, so the remaining list does not shift.
     * onResume or reset() bring back its grey colours.
     */
    public class MyAnimationListener implements Animation.AnimationListener {
    	private Button view = null;

    	public MyAnimationListener(Button view) {
    		this.view = view;
    	}

    	@Override
		public void onAnimationStart(Animation animation) {
    	}
    	
		@Override
		public void onAnimationEnd(Animation animation) {
			view.setEnabled(false);
			view.setBackgroundColor(Color.TRANSPARENT);			
			view.setTextColor(Color.TRANSPARENT);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}

}
