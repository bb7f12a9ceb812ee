/*
 * Shows the outcome of the ticket held in TicketState. It reloads the ticket and adds to the
 * layout's ContainerView, in order, a valid-count line, an invalid-count line and then one
 * InvalidQuestionView for each wrongly answered question, in ticket order.
 */
package com.dallenor.droidpdd2012;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.tickets.QuestionsLoader;
import com.dallenor.pdd.tickets.Ticket;
import com.dallenor.pdd.tickets.TicketState;
import com.dallenor.pdd.views.InvalidQuestionView;
import com.dallenor.ui.tools.ViewAdapter;

public class DroidpddResultsActivity extends Activity {

	private final static String PACKAGE_NAME = "com.dallenor.droidpdd2012"; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);
		ViewAdapter.setScrollAlwaysVisible(findViewById(R.id.q_result_scroll));
		TicketState state = TicketState.getCurrent(this);
		Ticket ticket = new QuestionsLoader(this, state.getTicketsResourceId()).loadTicket(state.getTicketIdent());
		
		this.setTitle(DroidpddBundler.getQuestionsActivityTitle(getIntent().getExtras(), this, ticket.getId()));
		
		addResults(state, ticket);
	}

	private void addResults(TicketState state, Ticket ticket) {
		ContainerView v = (ContainerView) findViewById(R.id.results_container);
		int validCount = state.getValidAnswersCount(ticket);
		v.addValidCount(validCount);
		// The invalid count is the total minus the valid count; for example, 20 questions with 17
		// valid shows 3.
		v.addInvalidCount(ticket.getQuestionsCount() - validCount);
		for (int i = 0; i < ticket.getQuestionsCount(); i++) {
			Question q = ticket.getQuestion(i);
			// A question is listed when the answer stored at getNum() - 1 is not a valid variant.
			// Unlike the question screen's dialog, this view also receives the numbered-title
			// template.
			if (!q.isValidAnsVariant(state.getUserAnswer(q.getNum() - 1))) {
				v.addInvalidQuestion(q, state.getUserAnswer(q.getNum() - 1), getResources().getString(R.string.q_quetion_text_with_num), PACKAGE_NAME);
			}
		}
	}

	/**
	 * Because it is inflated from the layout, it needs the (Context, AttributeSet) constructor. It
	 * appends children in the order the add methods are called.
	 */
	public static class ContainerView extends LinearLayout {

		public ContainerView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void addInvalidQuestion(Question q, int userAnswerNum, String questTextTemplate, String imagesPackage) {
			addView(new InvalidQuestionView(getContext(), q, userAnswerNum, questTextTemplate, imagesPackage));
		}

		/**
		 * The count is formatted into the valid_answers_count string as its single argument;
		 * addInvalidCount does the same with its own string.
		 */
		public void addValidCount(int count) {
			TextView textView = new TextView(getContext());
			textView.setText(String.format(
					getResources().getString(R.string.valid_answers_count), count));
			addView(textView);
		}

		public void addInvalidCount(int count) {
			TextView textView = new TextView(getContext());
			textView.setText(String.format(
					getResources().getString(R.string.invalid_answers_count), count));
			addView(textView);
		}

	}

}
