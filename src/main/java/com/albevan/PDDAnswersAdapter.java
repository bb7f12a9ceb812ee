/*
 * Renders each PDDAnswer as a row showing its number and text, and turns a tap on the row's select
 * area into a call to AnswerQuestion on the hosting activity. The list given to the constructor is
 * read by getView, so the same index picks both the shown answer and the submitted answer.
 */
package com.albevan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDAnswer;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDAnswersAdapter extends ArrayAdapter<PDDAnswer> {

	private Activity contextActivity;
	private List<PDDAnswer> pddAnswers;
	
	public PDDAnswersAdapter(Activity context, int textViewResourceId,
			List<PDDAnswer> objects) {
		super(context, textViewResourceId, objects);
		this.contextActivity = context;
		this.pddAnswers = objects;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is not reused.
		final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.contextActivity).inflate(
				R.layout.layout_pddanswer, null);
		
		final TextView answerLabel = (TextView)relativeLayout.findViewById(R.id.labelQuestionAnswer);
		answerLabel.setText(this.pddAnswers.get(position).getText());
		
		final TextView answerNumberLabel = (TextView)relativeLayout.findViewById(R.id.labelPointName);
		answerNumberLabel.setText(this.pddAnswers.get(position).getNumber());
		
		RelativeLayout layoutAnswerSelect = (RelativeLayout)relativeLayout.findViewById(R.id.layoutAnswerSelect); 
		layoutAnswerSelect.setOnClickListener(new View.OnClickListener() {
			
			// The answer is fetched once, when the listener is built, so a tap submits the answer
			// at this row's position.
			private PDDAnswer pddAnswer = null;
			
			{
				this.pddAnswer = pddAnswers.get(position);
			}
			
			@Override
			public void onClick(View v) {
				// The cast requires the adapter to have been built with a PddTicketsSelect
				// activity; any other Activity throws ClassCastException on tap.
				PddTicketsSelect pddTicketsSelect = (PddTicketsSelect)contextActivity;
				pddTicketsSelect.AnswerQuestion(pddAnswer);
			}
		});
		
		return relativeLayout;
	}


}
