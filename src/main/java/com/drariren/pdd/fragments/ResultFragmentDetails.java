/*
 * Builds the review page of a finished test, listing each wrongly answered question with its text,
 * an optional picture scaled to the screen width, the correct answer, the user's answer and an
 * expandable hint. onCreate copies the test from Cache into a static field. onCreateView then
 * walks the answers from TestActivity and calls addTicket for each listed question, and addTicket
 * appends that question's views in order to the results_content layout. The top line's color comes
 * from ResultActivity.isSuccess(), and onCreate must run before onCreateView so that test is set.
 */
package com.drariren.pdd.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.drariren.pdd.widgets.ExpandableImageWidget;
import com.drariren.pdd.widgets.ExpandableTextWidget;
import com.drariren.pdd.widgets.LayoutHelper;

public final class ResultFragmentDetails extends Fragment {

    /**
     * Static, so it is shared by all instances; it holds whatever Cache.getTest() returned in the
     * most recent onCreate.
     */
    private static ExamProvider.Test test = null;

    /**
     * Arguments are empty because everything shown is read in onCreate and onCreateView from
     * Cache, TestActivity and ResultActivity.
     */
    public static ResultFragmentDetails newInstance() {
        ResultFragmentDetails pageFragment = new ResultFragmentDetails();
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
        // Green when the test counts as passed, red otherwise.
        line.setBackgroundResource(ResultActivity.isSuccess() ? R.color.green : R.color.red);
        LinearLayout resultsLayout = (LinearLayout) view.findViewById(R.id.results_content);
        // Indexed in step with test.questionIds, where -1 marks an unanswered question. The loop
        // runs over answers.length, so questionIds needs at least that many entries.
        int[] answers = TestActivity.getAnswers();

        for (int i = 0; i < answers.length; i++) {

            // The question id is taken from the same position as the answer, so answers and
            // questionIds must be in the same order.
            ExamProvider.Question q = ExamProvider.instance(getActivity()).getQuestion(test.questionIds.get(i));

            // Only answered questions with a wrong answer are listed
            if ((q.answers.indexOf(q.correctAnswer) != answers[i]) && answers[i] != -1) {
                // The user's answer index and the question's position are passed on, so the ticket
                // can show the chosen option and the question's number.
                addTicket(resultsLayout, q, answers[i], i);
            }
        }

        return view;
    }

    /**
     * Appends one wrong-answer block: numbered question, a picture framed by a red bar and a
     * shadow when present, the correct answer in green, the chosen answer in red, then the hint;
     * answer must be a valid index into q.answers.
     */
    private void addTicket(LinearLayout layout, ExamProvider.Question q, int answer, int i) {
        TextView question = new TextView(getActivity());
        // Numbering starts at 1, so i = 0 is shown as "1. " before the text.
        question.setText((i + 1) + ". " + q.text);
        LayoutHelper.addView(question, layout);
        question.setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
        question.setTextColor(Colors.RED);
        question.setTextSize(SettingsManager.getFontSizeLarge(getActivity()));

        Bitmap bitmap = ExamProvider.instance(getActivity()).getImage(getActivity(), q.image);
        // Questions without a picture get neither the frame nor the image.
        if (bitmap != null) {

            ImageView border = new ImageView(layout.getContext());
            border.setBackgroundColor(Colors.RED);
            LayoutHelper.addView(border, layout, 10, 20, 10, 0);
            // The red bar above the picture is 8 pixels high.
            border.getLayoutParams().height = 8;
            ExpandableImageWidget image = new ExpandableImageWidget(layout.getContext());

            image.setImageBitmap(bitmap);

            LayoutHelper.addView(image, layout, 20, 0, 20, 0);

            // Scale the image to the screen width, keeping its aspect ratio
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Target width is the display width minus 20 pixels.
            int newWidth = display.getWidth() - 20;
            // When the target width is zero, the image keeps whatever layout addView gave it.
            if (newWidth != 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Height uses the same ratio as width: a 400x300 bitmap with a 740-pixel target
                // gives ratio 1.85 and a height of 555.
                float scaleRatio = (float) newWidth / width;
                int newHeight = Math.round(height * scaleRatio);
                // Fresh params replace those from addView, which also drops any margins addView
                // set, and width and height are then overwritten with the computed pixel sizes.
                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                image.getLayoutParams().width = newWidth;
                image.getLayoutParams().height = newHeight;

                // FIT_XY stretches the bitmap to exactly the computed box, and that box already
                // keeps the bitmap's aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                image.setAdjustViewBounds(true);

                ((LinearLayout.LayoutParams) image.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                image.invalidate();
            }

            ImageView border2 = new ImageView(getActivity());
            border2.setImageResource(R.drawable.curved_shadows_bottom);
            LayoutHelper.addView(border2, layout, 10, 0, 10, 0);
            ((LinearLayout.LayoutParams) border2.getLayoutParams()).gravity = Gravity.TOP;
        }
        TextView correctAnswer = new TextView(getActivity());
        // This is the same string whose index in q.answers was compared with the user's answer in
        // onCreateView.
        correctAnswer.setText(q.correctAnswer);
        correctAnswer.setTextColor(Colors.GREEN);
        correctAnswer.setTypeface(FontCache.getFont("fonts/Roboto-Bold.ttf", getActivity()));
        correctAnswer.setTextSize(SettingsManager.getFontSizeBig(getActivity()));
        LayoutHelper.addView(correctAnswer, layout, -10, 20);
        correctAnswer.setGravity(Gravity.CENTER);
        TextView yourAnswer = new TextView(getActivity());
        yourAnswer.setText(q.answers.get(answer));
        LayoutHelper.addView(yourAnswer, layout, 15, 20);
        yourAnswer.setTextColor(Colors.RED);
        yourAnswer.setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", getActivity()));
        yourAnswer.setTextSize(SettingsManager.getFontSizeSuperSmall(getActivity()));
        yourAnswer.setGravity(Gravity.CENTER);

        // The hint text is looked up by q.helpId and shown in an expandable gray widget.
        ExpandableTextWidget hint = new ExpandableTextWidget(getActivity(),
                ExamProvider.instance(getActivity()).getHint(q.helpId).text, Color.GRAY, 2);
        LayoutHelper.addView(hint, layout, 0, 0, 0, 0);
    }
}
