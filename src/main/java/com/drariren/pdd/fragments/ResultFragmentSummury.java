/*
 * Builds the summary page of a finished test: a pass or fail headline, the counts of correct and
 * incorrect answers, two buttons and an expandable recommendation. onCreate takes the test from
 * Cache, and onCreateView reads the pass flag and the incorrect count from ResultActivity, so
 * those must be set before the view is built. The correct count is the test's question count minus
 * ResultActivity.incorrect. Either button vibrates briefly and finishes the host activity, and the
 * first one also starts TestActivity again.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.ResultActivity;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.Colors;
import com.drariren.pdd.widgets.ExpandableTextWidget;
import com.drariren.pdd.widgets.LayoutHelper;

public final class ResultFragmentSummury extends Fragment {

    /**
     * Static and shared by all instances; onCreateView uses only its question count.
     */
    private static ExamProvider.Test test = null;

    public static ResultFragmentSummury newInstance() {
        ResultFragmentSummury pageFragment = new ResultFragmentSummury();
        Bundle arguments = new Bundle();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        test = Cache.getTest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.results, null);
        ImageButton line = (ImageButton) view.findViewById(R.id.line);
        line.setBackgroundResource(ResultActivity.isSuccess() ? R.color.green : R.color.red);
        // The colored line is hidden when there are no wrong answers.
        line.setVisibility(ResultActivity.incorrect == 0 ? View.INVISIBLE : View.VISIBLE);
        LinearLayout resultsLayout = (LinearLayout) view.findViewById(R.id.results_content);
        TextView text = new TextView(getActivity());
        text.setText(ResultActivity.isSuccess() ? getResources().getString(R.string.results_success) : getResources().getString(R.string.results_failed));
        text.setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
        text.setTextColor(ResultActivity.isSuccess() ? Colors.GREEN : Colors.RED);
        text.setTextSize(SettingsManager.getFontSizeHuge(getActivity()));
        text.setGravity(Gravity.CENTER);
        LayoutHelper.addView(text, resultsLayout, 20, 100, 20, 50);
        ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = Gravity.CENTER;

        TextView correct = new TextView(getActivity());
        // The correct count is derived, so a 20-question test with 3 incorrect shows 17.
        correct.setText(getResources().getString(R.string.results_success_count) + " " + (test.questionIds.size() - ResultActivity.incorrect));
        correct.setTypeface(FontCache.getFont("fonts/Roboto-Bold.ttf", getActivity()));
        correct.setTextColor(Colors.GREEN);
        correct.setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
        LayoutHelper.addView(correct, resultsLayout, 20, 20, 20, 0);

        TextView incorrectT = new TextView(getActivity());
        incorrectT.setText(getResources().getString(R.string.results_failed_count) + " " + ResultActivity.incorrect);
        incorrectT.setTypeface(FontCache.getFont("fonts/Roboto-Bold.ttf", getActivity()));
        incorrectT.setTextColor(Colors.RED);
        incorrectT.setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
        LayoutHelper.addView(incorrectT, resultsLayout, 20, 0, 20, 20);

        // One listener serves both buttons and tells them apart by view id, which the loop below
        // sets to each button's index.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Pulses for 20 milliseconds, but only when a vibrator service is returned.
                if (vibrator != null)
                    vibrator.vibrate(20);

                // Button 0 restarts the test, button 1 just returns to the main screen
                switch (v.getId()) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TestActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        break;
                }
                // Runs for both buttons, after starting the new test or on its own when returning
                // to the main screen.
                getActivity().finish();
            }
        };
        Button[] buttons = new Button[2];

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(getActivity());
            buttons[i].setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
            buttons[i].setTextColor(Color.GRAY);
            buttons[i].setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
            // Ids 0 and 1 are the values the click listener's switch matches on.
            buttons[i].setId(i);
            buttons[i].setBackgroundResource(R.color.transparent);
            buttons[i].setGravity(Gravity.CENTER);
            // This starting label comes from the categorized test at index i; both labels are
            // replaced with string resources after the loop.
            buttons[i].setText(ExamProvider.instance(getActivity()).getCategorizedTest(i).text);
            buttons[i].setOnClickListener(onClickListener);
            // The button shows a gray background and white text while pressed, and reverts on
            // release or cancel; returning false lets the click listener still get the tap.
            buttons[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Button button = (Button) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        button.setBackgroundResource(R.color.gray);
                        button.setTextColor(Color.WHITE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        button.setBackgroundResource(R.color.transparent);
                        button.setTextColor(Color.GRAY);
                    }
                    return false;
                }
            });
        }
        ImageView borderTop = new ImageView(getActivity());
        LayoutHelper.addView(borderTop, resultsLayout, 20, 20, 20, 0, 2);
        // A semi-transparent gray divider placed between the counts and the buttons.
        borderTop.setBackgroundColor(Color.argb(187, 161, 161, 161));
        ((LinearLayout.LayoutParams) borderTop.getLayoutParams()).gravity = Gravity.TOP;

        buttons[0].setText(R.string.again);
        buttons[1].setText(R.string.return_tomain);
        LayoutHelper.addView(buttons[0], resultsLayout, 20, 20, 20, 0);
        LayoutHelper.addView(buttons[1], resultsLayout, 20, 0, 20, 0);
        // The recommendation is added last, below both buttons, in an expandable gray widget.
        ExpandableTextWidget recommendation = new ExpandableTextWidget(getActivity(), getResources().getString(R.string.results_recommendation), Color.GRAY, 6);
        LayoutHelper.addView(recommendation, resultsLayout, 20, 0, 20, 0);

        return view;
    }

}
