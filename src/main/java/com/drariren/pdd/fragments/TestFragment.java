/*
 * Shows one question of the test held in Cache: its text, its image scaled to the screen width,
 * one button per answer, and the hint text in an ExpandableTextWidget. onCreate loads the question
 * and hint by the "question" argument, and onCreateView calls activate() to build the answers from
 * the choice TestActivity has stored. A tap records the choice through TestActivity.setAnswer,
 * colours it green or red, and fades the other answers. After 250 ms it asks TestActivity to move
 * on with goNext. scaleImage() runs again on start and resume.
 */
package com.drariren.pdd.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.R;
import com.drariren.pdd.activities.TestActivity;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.Colors;
import com.drariren.pdd.widgets.ExpandableTextWidget;

import java.util.Timer;
import java.util.TimerTask;

public final class TestFragment extends Fragment {

	private ImageView imageView = null;
	private ImageView imageTop = null;
	private ImageView imageBottom = null;
	private TextView questionView = null;
	private LinearLayout answersLayout = null;
	/**
	 * Index into test.questionIds, taken from the "question" argument. It is also the key for the
	 * answers TestActivity stores.
	 */
	private int questionNumber = 0;
	/**
	 * Position of the right answer inside question.answers, set in activate(). If
	 * question.correctAnswer is not one of the answers, indexOf leaves it at -1 and every choice
	 * is shown red.
	 */
	private int correctAnswer = -1;
	private ExamProvider.Test test = null;
	private ExamProvider.Question question = null;
	private ExamProvider.Hint hint = null;
	private Button[] answerViews = null;
	
	/**
	 * pageNumber is zero-based, since onCreate uses it directly as a list index.
	 */
	public static TestFragment newInstance(int pageNumber) {
		TestFragment pageFragment = new TestFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("question", pageNumber);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		test = Cache.getTest();
		questionNumber = getArguments().getInt("question");
		// Cache.getTest() must be set before this fragment is created. The "question" argument
		// indexes test.questionIds.
		question = ExamProvider.instance(getActivity()).getQuestion(test.questionIds.get(questionNumber));
		// The hint is loaded here, and activate() places its text below the answers.
		hint = ExamProvider.instance(getActivity()).getHint(question.helpId);
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment, null);
		
		imageTop = (ImageView)view.findViewById(R.id.shadow_top);
		imageBottom = (ImageView)view.findViewById(R.id.shadow_bottom);
		imageView = (ImageView)view.findViewById(R.id.image);
		questionView = (TextView)view.findViewById(R.id.question);
		answersLayout = (LinearLayout)view.findViewById(R.id.answers);
		// activate() needs the question from onCreate and the views found above, so it can only
		// run after both.
		activate();


		questionView.setTypeface(FontCache.getFont("fonts/Roboto-Italic.ttf", getActivity()));
		questionView.setTextColor(Colors.GREEN);
		
		return view;
	}

	public void onDeactivated() {
		
	}
	
	private void deactivate(int selected) {
		for (int i = 0; i < answerViews.length; i++) {
			if (answerViews[i].getId() != selected) {
				answerViews[i].setEnabled(false);
	    		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_animation);
	    		answerViews[i].startAnimation(animation);
	    		animation.setAnimationListener(new MyAnimationListener(answerViews[i]));
			}
		}
	}
	
	/**
	 * Builds one button per answer, each with an id equal to its zero-based index. The buttons are
	 * drawn from the answer TestActivity has stored for this question, so a page rebuilt after
	 * being left shows the earlier result rather than a fresh question.
	 */
	private void activate() {
		questionView.setText(question.text);
		questionView.setTextSize(SettingsManager.getFontSizeLarge(getActivity()));
		answerViews = new Button[question.answers.size()];
		int answered = TestActivity.getAnswer(questionNumber);
		// For answers [A, B, C] with correctAnswer B, this gives 1. That value is compared with
		// button ids both in the restore branch below and in onClick.
		correctAnswer = question.answers.indexOf(question.correctAnswer);
		for (int i = 0; i < question.answers.size(); i++) {
			answerViews[i] = new Button(getActivity(), null);
			answerViews[i].setText(question.answers.get(i));
			answerViews[i].setId(i);
			answerViews[i].setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", getActivity()));
			answerViews[i].setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
			// -1 means the question has not been answered yet
			if (answered != -1) {
				if (answered == i) {
					answerViews[i].setBackgroundResource(answered == correctAnswer ? R.color.green : R.color.red);
					answerViews[i].setTextColor(Color.WHITE);
					answerViews[i].setEnabled(false);
				}
				else {
					// Other answers of an already answered question end up as they would after the
					// fade in MyAnimationListener: disabled and fully transparent.
					answerViews[i].setEnabled(false);
					answerViews[i].setBackgroundColor(Color.TRANSPARENT);			
					answerViews[i].setTextColor(Color.TRANSPARENT);
				}

			}
			else {
				answerViews[i].setBackgroundResource(R.color.transparent);
				answerViews[i].setTextColor(Color.GRAY);
			}
			answerViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					if (null != vibrator)
						vibrator.vibrate(20);

					final Button button = (Button) v;
					// Disabling the button stops a second tap on the same answer. setAnswer runs
					// before the fade and the page change, so the choice is already stored if this
					// page is rebuilt later.
					button.setEnabled(false);
					button.setBackgroundResource((v.getId() == correctAnswer ? R.color.green : R.color.red));
					button.setTextColor(Color.WHITE);
					TestActivity.setAnswer(questionNumber, v.getId());

					deactivate(v.getId());
					
					
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {      
						@Override
						public void run() {
							// The timer serves this one task, so its thread ends here.
							timer.cancel();
							button.post(new Runnable() {
								
								@Override
								public void run() {
									// The page may have been left during the delay.
									if (getActivity() != null)
										((TestActivity)getActivity()).goNext();
								}
							});
						}
					};
				    timer.schedule(task, 250);
				}
			});
			// Android calls a touch listener only for enabled views, so answered buttons keep
			// their green or red. On release the button returns to grey, and the click handler
			// then applies the result colour.
			answerViews[i].setOnTouchListener(new View.OnTouchListener() {
				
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
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// These 10-pixel side margins match the ones scaleImage() gives the image, which
			// together account for the 20 pixels it subtracts from the display width.
			layoutParams.setMargins(10, 0, 10, 0);
			answerViews[i].setLayoutParams(layoutParams);
			// Each button is inserted just before the layout's current last child, so the answers
			// keep their order ahead of the child the layout file ends with.
			answersLayout.addView(answerViews[i], answersLayout.getChildCount() - 1);
		}
		// Added after the loop, so the hint widget comes last, below every answer.
		answersLayout.addView(new ExpandableTextWidget(getActivity(), hint.text, Colors.GREEN, 2));
		scaleImage();
	}
    
    /**
     * Hides a faded answer while keeping its place, so the chosen answer does not move during the
     * 250 ms before goNext.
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
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The image layout is recomputed here and in onStart as well as in activate(), so it
    	// follows the display width reported at that moment.
    	scaleImage();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	scaleImage();
    }
    
    /**
     * Fits the image to the display width less 20 pixels and scales its height by the same factor.
     * A 720-pixel display gives a width of 700, so a 350 × 200 bitmap gets factor 2.0 and height
     * 400. Without a bitmap the view keeps that width with height 0, and the top and bottom shadow
     * images are hidden.
     */
    private void scaleImage() {
		Bitmap bitmap = ExamProvider.instance(getActivity()).getImage(getActivity(), question.image);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int intendedWidth = display.getWidth() - 20;
	    // When the width works out to exactly 0, the whole layout step is skipped, because the
	    // scale factor and height would both be zero.
	    if (intendedWidth != 0) {
		    if (bitmap != null) {
			    int bmpWidth = bitmap.getWidth();
			    int bmpHeight = bitmap.getHeight();
			    float factor = (float)intendedWidth/(float)bmpWidth;
			    int intendedHeight = Math.round(bmpHeight*factor);			    
			    // Fresh params replace the ones from the layout file, so width, height and margins
			    // are all set again on them below.
			    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    imageView.getLayoutParams().width = intendedWidth;
			    imageView.getLayoutParams().height = intendedHeight;
			    ((LinearLayout.LayoutParams)imageView.getLayoutParams()).setMargins(10, 0, 10, 0);
			    imageTop.setVisibility(View.VISIBLE);
			    imageBottom.setVisibility(View.VISIBLE);
		    }
		    else {
			    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    imageView.getLayoutParams().width = intendedWidth;
			    imageView.getLayoutParams().height = 0;
			    imageTop.setVisibility(View.INVISIBLE);
			    imageBottom.setVisibility(View.INVISIBLE);
		    }
		    imageView.invalidate();
	    }
    }
}
