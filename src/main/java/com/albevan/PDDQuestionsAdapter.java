/*
 * Lists PDDQuestion items as rows that show only each question's number, read from the
 * constructor's list at the row's position.
 */
package com.albevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDQuestion;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDQuestionsAdapter extends ArrayAdapter<PDDQuestion> {

	private Context context;
	private List<PDDQuestion> pddQuestions;
	
	public PDDQuestionsAdapter(Context context, int textViewResourceId,
			List<PDDQuestion> objects) {
		
		super(context, textViewResourceId, objects);
		this.context = context;
		this.pddQuestions = objects;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row without reusing convertView, and no click handling is
		// attached here.
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(
				R.layout.layout_pddquestions, null);
		
		TextView textViewPddNumber = (TextView)relativeLayout.findViewById(R.id.labelQuestionAnswer);
				
		textViewPddNumber.setText(this.pddQuestions.get(position).getNumber());

		return relativeLayout;
		
	}
	
}
