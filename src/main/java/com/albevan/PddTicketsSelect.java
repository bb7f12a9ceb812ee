/*
 * Runs one quiz pass over the ticket that PDDTicketsManager holds as selected. onCreate numbers
 * the question buttons, reads the display settings and shows question 0. From there, clicks on a
 * button go to UpdateQuestion and chosen answers come in through AnswerQuestion. AnswerQuestion
 * marks the question as answered, colours its button and calls CheckNextQuestion, which moves to
 * the first unanswered question or, once every question is answered, hands currentResult to the
 * manager and opens PDDResultActivity. The answeredQuestions list and currentQuestionID are shared
 * state, and currentQuestionID must always index a real question of the selected ticket.
 */
package com.albevan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.pdd.PDDAnswer;
import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTicketResult;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.List;

public class PddTicketsSelect extends Activity {

	/**
	 * Set from the ticket's question count in onCreate; CheckNextQuestion never scans past this
	 * bound.
	 */
	private int maxQuestionsCount = 20;
	private ImageView questionImage;
	/**
	 * The three flags are parsed from UserConfig, with "false" as the default when a setting is
	 * absent.
	 */
	boolean showAnswerState;
	boolean showHelp;
	boolean showHideColors;
	/**
	 * A question enters this list once and never leaves, so an answered question can't be reopened
	 * by UpdateQuestion or answered again.
	 */
	private List<PDDQuestion> answeredQuestions; //questions already answered, right or wrong
	private PDDTicketResult currentResult;
	HorizontalScrollView horizontalScrollView;
	/**
	 * Replaced by the real display width in onCreate; UpdateQuestion uses it to work out how far
	 * to scroll the button strip.
	 */
	int screenWidth=320;
	RelativeLayout buttonPDDShowHelp;
	RelativeLayout layoutPDDShowHelp;
	ListView listView;

	private int currentQuestionID; //active question
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdd_tickets_select);
		currentQuestionID = 0;
		questionImage = (ImageView) findViewById(R.id.imageQuestion);
		PDDTicket pddSelectedTicket = PDDTicketsManager.getInstance().getSelectedTicket();
		// Sized to the ticket only as a capacity hint; the list starts empty.
		answeredQuestions = new ArrayList<PDDQuestion>(pddSelectedTicket.getQuestions().size());
		currentResult = new PDDTicketResult();
		currentResult.setCurrentTicket(pddSelectedTicket);


		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		maxQuestionsCount = pddSelectedTicket.getQuestions().size();

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		TextView textSelectedTicket = (TextView) findViewById(R.id.labelSelectedTicketNumber);
		textSelectedTicket.setText(pddSelectedTicket.getId());
		LinearLayout linearLayout =(LinearLayout)findViewById(R.id.linearLayoutQuestions);

		// The layout may hold more buttons than the ticket has questions, and buttons past the
		// last question get no number and no click handler.
		for(int i=0;i<linearLayout.getChildCount();i++){
			RelativeLayout questionLayout = (RelativeLayout)linearLayout.getChildAt(i);
			int questionID;
			if(i<pddSelectedTicket.getQuestions().size()){
				questionID = i;

				RelativeLayout questionBackLayout = (RelativeLayout)questionLayout.getChildAt(0);
				TextView textQuestionNumber = (TextView)questionBackLayout.getChildAt(0);
				textQuestionNumber.setText(String.valueOf(i + 1));
				questionBackLayout.setOnClickListener(new View.OnClickListener() {
					// Copies the loop index into the listener so that each button opens its own
					// question.
					private int questionCurrentID = questionID;

					@Override
					public void onClick(View v) {
						UpdateQuestion(questionCurrentID);
					}
				});

			}
		}

		showAnswerState = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_ANSWER, "false"));
		showHelp = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_HELP, "false"));
		showHideColors = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_HIDE_COLORS, "false"));


		buttonPDDShowHelp = (RelativeLayout)findViewById(R.id.buttonPDDShowHelp);
		buttonPDDShowHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PDDHelpDialog helpDialog = new PDDHelpDialog();
				helpDialog.show(getFragmentManager(), "PDDHelpDialog");

				// Reads currentQuestionID when the button is clicked, so the help shows the
				// comment of whichever question is active at that moment.
				PDDQuestion pddCurrentQuestion = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().get(currentQuestionID);
				helpDialog.InitDialog(pddCurrentQuestion.getComment());
			}
		});
		layoutPDDShowHelp = (RelativeLayout)findViewById(R.id.layoutShowHelp);
		if(showHelp){
			layoutPDDShowHelp.setVisibility(RelativeLayout.VISIBLE);
		}
		else{
			layoutPDDShowHelp.setVisibility(RelativeLayout.GONE);
		}

		listView = (ListView)findViewById(R.id.listView2);
		listView.setVisibility(ListView.GONE);

		UpdateQuestion(0);
	}

	/**
	 * Shows a question and moves the yellow highlight to its button. The scroll still runs when
	 * questionID points at an answered question, but the text, answers and highlight stay as they
	 * are.
	 */
	public void UpdateQuestion(int questionID){
		// The first five buttons need no scroll. With a width of 720 and questionID 7, the offset
		// is (720/9)*3 = 240 pixels.
		if(questionID>4){
			horizontalScrollView.scrollTo((screenWidth/9) * (questionID-4), 0);
			Log.i("albevan.api","Scroll pos: "+horizontalScrollView.getScrollX());
		}
		listView.setVisibility(ListView.VISIBLE);
		PDDQuestion pddQuestion = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().get(questionID);
		// Read before currentQuestionID changes, so this is the question that was active until
		// now.
		PDDQuestion pddCurrentQuestion = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().get(currentQuestionID);

		if(!answeredQuestions.contains(pddQuestion)){
			TextView textQuestion = (TextView)findViewById(R.id.labelQuestion);
			textQuestion.setText(pddQuestion.getText());
			if(pddQuestion.getImageName()!=null && !pddQuestion.getImageName().equals("")){
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.layoutImageQuestionContainer);
				layout.removeAllViews();

				questionImage = new ImageView(this);
				layout.addView(questionImage);
				// Looks up the image by its name as a drawable in the app package; the container
				// is cleared first so that only one image is shown.
				int picId = getResources().getIdentifier(pddQuestion.getImageName(), "drawable", getApplicationContext().getPackageName());
				questionImage.setImageResource(picId);
			}
			else{
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.layoutImageQuestionContainer);
				layout.removeAllViews();
			}

			PDDAnswersAdapter pddAnswersAdapter = new PDDAnswersAdapter(this, R.layout.layout_pddanswer,
					pddQuestion.getAnswers());
			listView.setAdapter(pddAnswersAdapter);

			LinearLayout linearLayout =(LinearLayout)findViewById(R.id.linearLayoutQuestions);

			// The old button goes back to grey only if it is unanswered; an answered button keeps
			// its green or red colour.
			if(!answeredQuestions.contains(pddCurrentQuestion)){
				RelativeLayout questionLayout = (RelativeLayout)linearLayout.getChildAt(currentQuestionID);
				RelativeLayout questionBackLayout = (RelativeLayout)questionLayout.getChildAt(0);
				questionBackLayout.setBackgroundResource(R.drawable.pddtickets_question_back_gray);
			}

			RelativeLayout questionLayoutActive = (RelativeLayout)linearLayout.getChildAt(questionID);
			RelativeLayout questionBackLayoutActive = (RelativeLayout)questionLayoutActive.getChildAt(0);

			questionBackLayoutActive.setBackgroundResource(R.drawable.pddtickets_question_back_yellow);

			// Updated last, because the steps above still need the old index.
			currentQuestionID = questionID;
		}
	}

	/**
	 * Scores the active question. A second call for a question that is already answered does
	 * nothing, so repeated taps can't record it twice.
	 */
	public void AnswerQuestion(PDDAnswer selectedAnswer){
		PDDQuestion pddQuestion = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().get(currentQuestionID);

		if(!answeredQuestions.contains(pddQuestion)){
			answeredQuestions.add(pddQuestion);

			if(selectedAnswer.getValidState()){
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutQuestions);
				RelativeLayout questionLayoutActive = (RelativeLayout)linearLayout.getChildAt(currentQuestionID);
				RelativeLayout questionBackLayoutActive = (RelativeLayout)questionLayoutActive.getChildAt(0);
				// With colours hidden, the button keeps its yellow highlight; the answer is still
				// recorded.
				if(!showHideColors){
					questionBackLayoutActive.setBackgroundResource(R.drawable.pddtickets_question_back_green);}

				CheckNextQuestion();
			}
			else{
				// Only wrong answers go into the result, so the result holds the list of mistakes.
				currentResult.AddWrongQuestion(pddQuestion);

				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutQuestions);
				RelativeLayout questionLayoutActive = (RelativeLayout)linearLayout.getChildAt(currentQuestionID);
				RelativeLayout questionBackLayoutActive = (RelativeLayout)questionLayoutActive.getChildAt(0);
				if(!showHideColors){
					questionBackLayoutActive.setBackgroundResource(R.drawable.pddtickets_question_back_red);}
				if(showAnswerState){
					PDDShowAnswerDialog showAnswerDialog = new PDDShowAnswerDialog();
					showAnswerDialog.show(getFragmentManager(), "PDDHelpDialog");

					showAnswerDialog.InitDialog(pddQuestion);
					// When the dialog is shown, the quiz moves on only after its positive button
					// is clicked.
					showAnswerDialog.setDialogTestListener(new PDDShowAnswerDialog.DialogTestListener() {
						public void onDialogPositiveClick(DialogFragment dialog) {
							CheckNextQuestion();
						}

					});
				}
				else{
					CheckNextQuestion();
				}
			}
		}
	}

	/**
	 * Looks for the first unanswered question, starting at index 0. With questions 0, 1 and 3
	 * answered, k stops at 2, so skipped questions come up again before any later one.
	 */
	public void CheckNextQuestion(){

		Boolean state = false;
		int k=0;
		while(k<maxQuestionsCount && !state){
			PDDQuestion pddGetQuestion = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().get(k);
			if(!answeredQuestions.contains(pddGetQuestion)){
				state = true;

			}
			else{
				k++;
			}
		}

		if(state){

			UpdateQuestion(k);
		}
		else{
			// All questions are answered: the result is stored in the manager before the result
			// screen starts, and this screen is finished so it can't be returned to.
			Intent intent = new Intent(this,PDDResultActivity.class);

			PDDTicketsManager.getInstance().setCurrentResult(currentResult);
			startActivity(intent);
			finish();
		}
	}
}
