/*
 * Builds a read-only vertical review of one answered question: an optional header, the question
 * text, an optional image, each answer variant styled by its outcome, and the comment. Each child
 * view takes its styling from a marker tag in a shared layout resource, which getAttributeSet
 * finds. getAttributeSet keeps exactly one parser open at a time in the parser field. The
 * constructor has to close the last one after the final child is built.
 */
package com.dallenor.pdd.views;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenor.droidpdd2012.R;
import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.util.AttributeSetLoader;

public class InvalidQuestionView extends LinearLayout {
	/**
	 * Parser behind the most recent attribute set; it stays open because that set still reads from
	 * it.
	 */
	private XmlResourceParser parser;
	
	/**
	 * Builds the review without a header; the header text passed here is never used.
	 */
	public InvalidQuestionView(Context context, Question question, int selectedAnswer, String packageName) {
		this(context, question, selectedAnswer, "", packageName, false);
	}
	
	public InvalidQuestionView(Context context, Question question, int selectedAnswer, String invalidQuestionHeader, String packageName) {
		this(context, question, selectedAnswer, invalidQuestionHeader, packageName, true);
	}
	
	/**
	 * The order of the insert calls below sets the order of the children in this vertical layout.
	 */
	public InvalidQuestionView(Context context, Question question, int selectedAnswer, String invalidQuestionHeader, String packageName, boolean createHeader) {
		super(context);
		
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		
		if (createHeader)
			insertHeader(question, invalidQuestionHeader);
		
		insertQuestionText(question);
		insertImage(question, packageName);
		insertAnswers(question, selectedAnswer);
		insertComment(question);
		// Closes the parser left open by the last getAttributeSet call, which was made in
		// insertComment.
		parser.close();
	}
	
	private void insertHeader(Question question, String invalidQuestionHeader) {
		TextView margin = new TextView(getContext(), getAttributeSet("QuestionHeaderMargin"));
		addView(margin);
		
		TextView header = new TextView(getContext(), getAttributeSet("QuestionHeaderView"));
		// invalidQuestionHeader is used as a format pattern that receives the question number.
		header.setText(String.format(invalidQuestionHeader, question.getNum()));
		addView(header);
	}
	
	private void insertQuestionText(Question question) {
		TextView view = new TextView(getContext(), getAttributeSet("QuestionTextView"));
		view.setText(question.getText());
		addView(view);
	}
	
	private void insertImage(Question question, String packageName) {
		String image = question.getImageFile();
		
		if (image != null) {
			ImageView view = new ImageView(getContext(), getAttributeSet("QuestionImageView"));
			view.setImageResource(getResources().getIdentifier(image, "drawable", packageName));
			addView(view);
		}
	}
	
	private void insertAnswers(Question question, int selectedAnswer) {
		// Each variant starts with the neutral style and becomes valid if it is correct. The
		// selected index overrides both, so a picked correct variant still gets the invalid style.
		// For example, with correct variant 2 and selected 0, row 0 is invalid, row 2 is valid and
		// the rest are neutral.
		for (int i = 0; i < question.getAnsVariantsCount(); ++i) {
			String viewType = "QuestionAnotherAnswerView";
			
			if (question.isValidAnsVariant(i))
				viewType = "QuestionValidAnswerView";
			
			if (i == selectedAnswer)
				viewType = "QuestionInvalidAnswerView";
			
			TextView answerView = new TextView(getContext(), getAttributeSet(viewType));
			// Rows are numbered from 1, so variant index 0 shows as "1. text".
			answerView.setText(String.format("%d. %s", i + 1, question.getAnsVariant(i)));
			addView(answerView);
		}
	}
	
	private void insertComment(Question question) {
		QuestionCommentView commentView = new QuestionCommentView(getContext(), getAttributeSet("QuestionCommentView"));
		commentView.setComment(question.getComment());
		addView(commentView);
	}
	
	private AttributeSet getAttributeSet(String attrsMarker) {
		// Each call reopens the layout and scans it from the start, so every view gets the
		// attributes of the first matching marker. The previous parser is closed, as its view is
		// built by then; the constructor closes the last one.
		if (parser != null)
			parser.close();
		parser = getResources().getLayout(R.layout.question_view_items);
		return AttributeSetLoader.load(parser, attrsMarker);
	}
}
