/*
 * Runs the test from Cache.getTest, one page per question, and keeps the answers in a static array
 * where -1 means unanswered. Question fragments write to it through setAnswer, and ResultActivity
 * reads it through getAnswers. goNext opens ResultActivity and finishes this activity once every
 * question has an answer. Until then it moves to the next unanswered question.
 */
package com.drariren.pdd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drariren.pdd.R;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.fragments.TestFragment;
import com.drariren.pdd.widgets.Colors;

public final class TestActivity extends BaseActivity {
	
	/**
	 * Static so the static accessors and ResultActivity can reach them; they always refer to the
	 * most recently started test.
	 */
	private static ExamProvider.Test test = null;
    private static int[] answers = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		this.ACCENT_COLOR = Colors.GREEN;
	    test = Cache.getTest();
	    super.onCreate(savedInstanceState);
	    getActionBar().setTitle(test.text);
	    // One slot per question, all set to -1, so getAnsweredCount starts at 0.
	    TestActivity.answers = new int[ test.questionIds.size() ];
	    for ( int i=0;i<TestActivity.answers.length;i++ ) {
	    	TestActivity.answers[i] = -1;
	    }
	}
	
	public void goNext() {
		if ( getAnsweredCount() == test.questionIds.size() ) {
			Intent intent = new Intent();
		    intent.setClass(this, ResultActivity.class);
		    startActivity(intent);
		    finish();
		}
		else {
			// s stays -1 until an unanswered question is found.
			int i = pager .getCurrentItem(), s=-1;
			// From the last page the search restarts at question 0 and includes the current one.
			if ( i == test.questionIds.size()-1 ) {
				for ( int j=0;j<test.questionIds.size() && s==-1;j++) {
					if ( answers[j] == -1 ) s=j;
				}
			}
			else {
				// Otherwise search forward past the current question, then wrap to those before
				// it; with 5 questions, current 2 and only question 0 unanswered, s becomes 0.
				for ( int j=i+1;j<test.questionIds.size() && s==-1;j++) {
					if ( answers[j] == -1 ) s=j;
				}
				if ( s == -1 ) {
					for ( int j=0;j<i && s==-1;j++) {
						if ( answers[j] == -1 ) s=j;
					}
				}
			}
			pager .setCurrentItem(s, true);
		}
	}
	
	@Override
	public int getPagesCount() {
		return test.questionIds.size();
	}
	
	//calculate pagetitle here
	@Override
	public String getPageName(int index) {
	    return new StringBuilder( getResources().getString(R.string.question) ).append(" ").append(index+1).toString();
	}
	
	@Override
	public Fragment getPage(int index) {
        return TestFragment.newInstance(index);
	}
	
	public static void setAnswer( int i, int a) {
		TestActivity.answers[i] = a; 
	}
	
	public static int getAnswer( int i ) {
		return TestActivity.answers[i]; 
	}
	
	/**
	 * Counts the entries that are not -1.
	 */
	public static int getAnsweredCount() {
		int count = 0;
		for ( int i=0;i<TestActivity.answers.length;i++ ) {
			if ( TestActivity.answers[i] != -1 ) {
				count++;
			}
		}
		return count;
	}
	
	public static int[] getAnswers() {
		return TestActivity.answers;
	}

}
