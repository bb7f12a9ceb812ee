/*
 * A horizontal strip of numbered QuestionButtons that shows, for each question, whether it is
 * selected and how it was answered. A tap is reported to the QuestionChangeListener as a
 * zero-based question index. Buttons are indexed from 0, while Question.getNum is treated as
 * one-based, so question n maps to button n - 1. setTicket must run first, because it is what
 * creates the buttons.
 */
package com.dallenor.pdd.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.tickets.Ticket;

import java.util.ArrayList;

public class QuestionsList extends LinearLayout {
	private ClickListener listener;
	private QuestionChangeListener questionChangeListener = null;
	private ArrayList<QuestionButton> buttons = new ArrayList<QuestionButton>();
	/**
	 * setButtonsStyle affects only the buttons that later setTicket calls create.
	 */
	private int buttonsStyleId = android.R.drawable.btn_default;
	
	public QuestionsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		
		listener = new ClickListener(this);
	}
	
	public void setButtonsStyle(int buttonsStyleId) {
		this.buttonsStyleId = buttonsStyleId;
	}
	
	public void setQuestionChangeListener(QuestionChangeListener l) {
		questionChangeListener = l;
	}
	
	public void setTicket(Ticket ticket) {
		// Discards the current buttons and builds twenty new ones in the NOT_SELECTED state.
		reCreateButtons();
	}
	
	public void setSelectedQuestion(Question question) {
		// First clears any previous selection, then marks the match. For example, question 3
		// selects button index 2. An answered button that gets selected loses its answer tint.
		for (int i = 0; i < buttons.size(); ++i) {
			QuestionButton qb = buttons.get(i);
			if (qb.getState() == QuestionButton.SELECTED)
				qb.setState(QuestionButton.NOT_SELECTED);
			if (qb.getQuestionNum() == question.getNum() - 1)
				qb.setState(QuestionButton.SELECTED);
		}
	}
	
	public void setQuestionAnswered(Question question, boolean isValidAnwer) {
		for (int i = 0; i < buttons.size(); ++i) {
			QuestionButton qb = buttons.get(i);
			if (qb.getQuestionNum() == question.getNum() - 1) {
				qb.setState(isValidAnwer ? QuestionButton.VALID_ANSWER : QuestionButton.INVALID_ANSWER);
				break;
			}
		}
	}
	
    public Rect getQuestionButtonPosition(Question q) {
    	// Indexes the list directly, so getNum outside 1..20 throws. The rectangle is in this
    	// strip's coordinates.
    	QuestionButton b = buttons.get(q.getNum() - 1);
    	return new Rect(b.getLeft(),  b.getTop(), b.getRight(), b.getBottom());
    }
	
	private void reCreateButtons() {
		for (int i = 0; i < buttons.size(); ++i)
			removeView(buttons.get(i));
		
		buttons.clear();
		
		for (int i = 0; i < 20; ++i) {
			QuestionButton b = new QuestionButton(getContext(), i, buttonsStyleId);

			b.setOnClickListener(listener);

			buttons.add(b);
			addView(b);
		}
	}
	
	private class ClickListener implements View.OnClickListener {
		private QuestionsList parent;
		
		ClickListener(QuestionsList parent) {
			this.parent = parent;
		}
		
		@Override
		public void onClick(View button) {
			QuestionButton b = (QuestionButton) button;
			int question = b.getQuestionNum();
			
			if (parent.questionChangeListener != null)
				parent.questionChangeListener.OnQuestionChanged(question);
		}
	}
}
