/*
 * Scores the finished test by comparing TestActivity's stored answers with each question's correct
 * answer. It then picks a theme, accent colour and layout for a pass or a fail, and shows a
 * summary page plus, when there are mistakes, a details page. For tests of type 3967 it also
 * records the pass or fail against the ticket in MainFragmentSelector.
 */
package com.drariren.pdd.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drariren.pdd.R;
import com.drariren.pdd.assistance.Cache;
import com.drariren.pdd.assistance.ExamProvider;
import com.drariren.pdd.fragments.MainFragmentSelector;
import com.drariren.pdd.fragments.ResultFragmentDetails;
import com.drariren.pdd.fragments.ResultFragmentSummury;
import com.drariren.pdd.widgets.Colors;

public final class ResultActivity extends BaseActivity {
    
	/**
	 * Static, so other classes can read the last score; it is reset to 0 at the start of each
	 * onCreate.
	 */
	static public int incorrect = 0;
	
	/**
	 * A pass allows at most two wrong answers: 2 passes, 3 fails.
	 */
	static public boolean isSuccess(){
 	  return incorrect <= 2;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		incorrect = 0;
	    ExamProvider.Test t = Cache.getTest();
	    int[] answers = TestActivity.getAnswers();
	    for (int i=0;i<answers.length;i++) {
	    	ExamProvider.Question q = ExamProvider.instance(this).getQuestion(t.questionIds.get(i));
	    	// An answer counts as wrong only when a choice was made (not -1) and it differs from
	    	// the index of correctAnswer in the question's answer list; unanswered questions are
	    	// not counted.
	    	if ( q.answers.indexOf( q.correctAnswer ) != answers[i] && answers[i] != -1 )
	    		incorrect++;
	    }
		// Theme, accent colour, title and layout are all set before super.onCreate, which reads
		// them.
		this.setTheme( isSuccess() ? R.style.Theme_Example : R.style.Theme_Result);
		this.ACCENT_COLOR = isSuccess() ? Colors.GREEN : Colors.RED;
		this.titleId = R.string.results;
		setContentView( isSuccess() ? R.layout.results_acticity_success : R.layout.results_acticity_failed );
		
	    super.onCreate(savedInstanceState);
	    
	    if ( incorrect == 0 ) {
			pagerStrip .setVisibility(View.INVISIBLE);
		}
	    
	    if ( t.type == 3967 ) {
	    	// The ticket number is 1-based and the stored index 0-based; 1 records a pass and 0 a
	    	// fail.
	    	MainFragmentSelector.setTicketAnswered(this, t.number-1, isSuccess() ? 1 : 0 );
	    }
	}
	
	@Override
	public Fragment getPage(int index) {
        Fragment f;
        if ( index == 0 )
        	f = ResultFragmentSummury.newInstance();
        else {
	        if ( index == 1 ) {
	        	f = ResultFragmentDetails.newInstance();
	        }
	        else
	        	f = ResultFragmentSummury.newInstance();
        }
        return f;
	}
	
	@Override
	public int getPagesCount() {
		// With no mistakes only the summary exists, which is why the title strip is hidden in
		// onCreate.
		return incorrect == 0 ? 1 : 2;
	}

	@Override
	public String getPageName(int index) {
		String title = "";
        if ( index == 0 )
        	title = getResources().getString(R.string.results_short);
        else {
	        if ( index == 1 )
	        	title = getResources().getString(R.string.results_long);
        }
		return title;
	}
	
}
