/*
 * Runs one ticket's quiz. It loads the ticket named by the shared TicketState, restores the marks
 * of questions already answered into the question strip, and shows the current question. A
 * Listener connects the strip and the question view: tapping a strip button moves to an unanswered
 * question, and answering records the choice in TicketState, marks the button valid or invalid,
 * can show the correct answer, and then calls questionFinished. questionFinished either shows the
 * question TicketState now reports as current or, once nothing is left unanswered, saves the
 * ticket's statistics and opens the results screen. Back asks for confirmation before it abandons
 * the ticket.
 */
package com.dallenor.droidpdd2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.tickets.QuestionsLoader;
import com.dallenor.pdd.tickets.Ticket;
import com.dallenor.pdd.tickets.TicketState;
import com.dallenor.pdd.views.InvalidQuestionView;
import com.dallenor.pdd.views.QuestionAnswerListener;
import com.dallenor.pdd.views.QuestionChangeListener;
import com.dallenor.pdd.views.QuestionView;
import com.dallenor.pdd.views.QuestionsList;
import com.dallenor.ui.tools.ViewAdapter;

public class DroidpddQuestionActivity extends Activity {

	/**
	 * Passed to QuestionView and InvalidQuestionView together with each question they display.
	 */
	private final static String PACKAGE_NAME = "com.dallenor.droidpdd2012"; 
	
	private Listener listener;
	private TicketState state;
	private QuestionsList ql;
	private QuestionView qv;
	private Ticket ticket;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		ViewAdapter.setScrollAlwaysVisible(findViewById(R.id.q_quest_vert));
		this.state = TicketState.getCurrent(this);
		this.listener = new Listener(this);
		this.ql = (QuestionsList) findViewById(R.id.questionsList);
		this.qv = (QuestionView) findViewById(R.id.questionView);
		ql.setQuestionChangeListener(listener);
		ql.setButtonsStyle(R.drawable.question_button_style);
		qv.setQuestionAnswerListener(listener);
		// The scroll request is posted to the vertical ScrollView, so fullScroll runs later on the
		// UI thread and not inside the view's callback.
		qv.setQuestionViewListener(new QuestionView.QuestionViewListener() {
			
			@Override
			public void onScrollBottomRequired() {
				findViewById(R.id.q_quest_vert).post(new Runnable() {
					@Override
					public void run() {
						
						ScrollView sv = (ScrollView) findViewById(R.id.q_quest_vert);
						sv.fullScroll(View.FOCUS_DOWN);
					}
				});
				
			}
		});
		// The ticket is reloaded from resources on every creation, and the answers and position
		// come from TicketState.
		ticket = new QuestionsLoader(this, state.getTicketsResourceId()).loadTicket(state.getTicketIdent());
		ql.setTicket(ticket);
		// Restores the valid and invalid marks for questions answered before this activity was
		// created. isQuestionAnswered is keyed by position, while answers are keyed by getNum() -
		// 1, so the two coincide when question i has number i + 1.
		for (int i = 0; i < ticket.getQuestionsCount(); i++) {
			Question q = ticket.getQuestion(i);
			if (state.isQuestionAnswered(i)) {
				boolean isValidAns = q.isValidAnsVariant(state.getUserAnswer(q.getNum() - 1));
				ql.setQuestionAnswered(q, isValidAns);
			}
		}
		
		setQuestion(state.getCurrentQuestion());
		this.setTitle(DroidpddBundler.getQuestionsActivityTitle(getIntent().getExtras(), this, ticket.getId()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed (it returns true) and replaced by a dialog that cannot be cancelled.
	    // Yes returns RESULT_CANCELED with an empty Intent and finishes. No only closes the
	    // dialog, and the ticket goes on.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(R.string.q_terminate_ticket)
	    	       .setCancelable(false)
                   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                       @Override
					public void onClick(DialogInterface dialog, int id) {
                    	   setResult(Activity.RESULT_CANCELED, new Intent());
                           DroidpddQuestionActivity.this.finish();
                       }
                   })
                   .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                       @Override
					public void onClick(DialogInterface dialog, int id) {
                           dialog.cancel();
                       }
                   });
	    	AlertDialog alert = builder.create();
	    	alert.show();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Makes questionIndex current in TicketState, highlights its strip button, scrolls the strip
	 * so that button is centred, and then shows the question.
	 */
	private void setQuestion(int questionIndex) {
		this.state.setCurrentQuestion(questionIndex);
		Question q = ticket.getQuestion(questionIndex);
		ql.setSelectedQuestion(q);
		Rect rec = ql.getQuestionButtonPosition(q);
		HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.q_list_horz);
		// Centres the button. For example, a button spanning x 300..380 in a strip 200 pixels wide
		// gives 340 - 100 = 240. Near the ends the scroll view clamps a negative or oversized x.
		sv.scrollTo(rec.left + (rec.right - rec.left)/2 - sv.getWidth()/2, 0);
		qv.setQuestion(q, PACKAGE_NAME);
	}

	/**
	 * Shows the question with the user's answerNum inside a scroll view, in a dialog that cannot
	 * be cancelled. OK is the only way out and it runs onClose, so the caller's next step waits
	 * until the dialog is dismissed.
	 */
	private void showValidAnswerDialog(Question question, int answerNum, final Runnable onClose) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	InvalidQuestionView iqv = new InvalidQuestionView(this, question, answerNum, PACKAGE_NAME);
    	ScrollView sv = new ScrollView(this);
    	sv.addView(iqv);
    	ViewAdapter.setScrollAlwaysVisible(sv);
    	builder.setTitle(getResources().getString(R.string.answer_is_invalid));
    	builder.setCancelable(false);

    	builder.setView(sv);
    	builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	onClose.run();
            }
        });
		builder.show();
	}
	
	/**
	 * Receives strip selections and answers. parent is the enclosing activity, so parent's fields
	 * and the outer fields such as state refer to the same instance.
	 */
	private class Listener implements QuestionChangeListener, QuestionAnswerListener {
		
		private DroidpddQuestionActivity parent;

		public Listener(DroidpddQuestionActivity parent) {
			this.parent = parent;
		}

		@Override
		public void OnQuestionChanged(int questionNumber) {
			// Taps on questions already answered are ignored, so an answer cannot be revisited or
			// changed.
			if (!state.isQuestionAnswered(questionNumber)) {
				parent.setQuestion(questionNumber);
			}
		}

		@Override
		public void OnQuestionAnswered(Question question, int answerNum) {
			// Stores the answer at getNum() - 1 and rereads it for the check. This is the same
			// index used on restore and on the results screen.
			state.setUserAnswer(question.getNum() - 1, answerNum);
			boolean valid = question.isValidAnsVariant(state.getUserAnswer(question.getNum() - 1));
			parent.ql.setQuestionAnswered(question, valid);
			// A wrong answer, with the show-valid-answer preference on, delays questionFinished
			// until the explanation dialog's OK. Otherwise the flow continues at once.
			if (!valid && DroidpddPrefs.isShowValidAnswer(parent)) {
				parent.showValidAnswerDialog(question, answerNum, new Runnable() {
					public void run() {
						Listener.this.parent.questionFinished();
					}
				});
			} else {
				parent.questionFinished();
			}
		}
		
	}

	/**
	 * When no questions remain unanswered, the attempt is recorded before the results activity
	 * starts. This activity then finishes, so Back from the results screen does not return to a
	 * completed ticket.
	 */
	private void questionFinished() {
		if (state.getUnansweredQuestionsCount() > 0) {
			setQuestion(state.getCurrentQuestion());
		} else {
			DroidpddTicketsStateKeeper stateKeeper = new DroidpddTicketsStateKeeper(this, getIntent().getExtras());
			stateKeeper.updateTicketStatus(state, ticket);
			startActivity(DroidpddBundler.produceResultsIntent(this, getIntent().getExtras()));
			finish();
		}
	}
}
