/*
 * Keeps the progress of one ticket attempt in the "pdd.state" shared preferences: the resource id,
 * ticket id, current question and one "ticketId;questionNum;answer" string per question. createNew
 * writes a fresh state at once and getCurrent rebuilds the last saved one, so only one attempt is
 * stored at a time. setUserAnswer and setCurrentQuestion each save the whole state again.
 */
package com.dallenor.pdd.tickets;

import android.content.Context;
import android.content.SharedPreferences;

public class TicketState {
	private static String PREFS_NAME = "pdd.state";
	private static String PREF_RES_ID = "pdd.resid";
	private static String PREF_TICKET_ID = "pdd.ticket_id";
	private static String PREF_CUR_QUEST = "pdd.cur_quest";
	private static String PREF_QUEST_CNT = "pdd.quest_cnt";
	/**
	 * Formatted with the zero-based position, for example "pdd.quest_info_0" for the first
	 * question.
	 */
	private static String PREF_QUEST_INFO = "pdd.quest_info_%d";
	
	public static class QuestionInfo {
		private int answer = -1;
		private boolean answered = false;
		private QuestionIdent ident = null;
		
		public QuestionInfo(QuestionIdent ident) {
			this.ident = ident;
		}
		
		/**
		 * Any value marks the question answered, but a negative answer is read back by fromString
		 * as unanswered.
		 */
		public void setAnswer(int answer) {
			this.answer = answer;
			this.answered = true;
		}
		
		public int getAnswer() {
			return answer;
		}
		
		public boolean isAnswered() {
			return answered;
		}
	
		public QuestionIdent getIdent() {
			return ident;
		}
		
		// Format: "ticketId;questionNum;answer", answer -1 if unanswered
		private static QuestionInfo fromString(int num, String string) {
			// For example "7;3;2" gives ticket 7, question 3, answer 2 and answered true, while
			// "7;3;-1" gives answered false. A missing stored string makes this throw.
			String[] strings = string.split(";");
			QuestionInfo qi = new QuestionInfo(
					new QuestionIdent(num, 
							Integer.parseInt(strings[0]), 
							Integer.parseInt(strings[1])));
			qi.answer = Integer.parseInt(strings[2]);
			qi.answered = qi.answer >= 0;
			return qi;
		}
		
		@Override
		public String toString() {
			return String.format("%d;%d;%d", ident.getTicketId(), 
					ident.getQuestionNum(), (answered? answer: -1));
		}
	}
	
	/**
	 * ticketsId is the XML resource id; the constructor saves at once, replacing any earlier saved
	 * state.
	 */
	public static TicketState createNew(Context context, int ticketsId, TicketIdent ident) {
		return new TicketState(context, ticketsId, ident);
	}
	
	public static TicketState getCurrent(Context context) {
		return new TicketState(context);
	}
	
	/**
	 * Builds a new TicketIdent from the stored idents, so QuestionsLoader.loadTicket can reload
	 * the same questions after a restart.
	 */
	public TicketIdent getTicketIdent() {
		TicketIdent ti = new TicketIdent(ticketId);
		for (int i=0; i<questions.length; i++) {
			ti.addQuestionIdent(questions[i].getIdent());
		}
		return ti;
	}
	
	public int getTicketsResourceId() {
		return ticketsResourceId;
	}
	
	/**
	 * Records the answer, moves the cursor to the next unanswered question and then saves, so the
	 * saved cursor already points past this question.
	 */
	public void setUserAnswer(int questionIndex, int answerIndex) {
		questions[questionIndex].setAnswer(answerIndex);
		nextQuestion();
		save();
	}
	
	/**
	 * The index is not range-checked and is saved as given.
	 */
	public void setCurrentQuestion(int questionIndex) {
		currentQuestion = questionIndex;
		save();
	}
	
	public int getUnansweredQuestionsCount() {
		int ret = 0;
		for (int i=0; i<questions.length; i++) {
			if (!questions[i].answered) {
				ret++;
			}
		}
		return ret;
	}
	
	public int getCurrentQuestion() {
		return currentQuestion;
	}
	
	public int getQuestionsCount() {
		return questions.length;
	}
	
	public QuestionInfo getQuestionInfo(int index) {
		return questions[index];
	}
	
	public boolean isQuestionAnswered(int index) {
		return questions[index].isAnswered();
	}
	
	public int getUserAnswer(int index) { // по позиции, не по номеру
		return questions[index].answer;
	}
	
	/**
	 * The ticket's questions must be in the same order as this state's. An unanswered question has
	 * answer -1, which counts as valid only when that question has no valid variant.
	 */
	public int getValidAnswersCount(Ticket ticket) {
		int ret = 0;
		for (int i=0; i<questions.length; i++) {
			if (ticket.getQuestion(i).isValidAnsVariant(questions[i].getAnswer())) {
				ret += 1;
			}
		}
		return ret;
	}

	private Context context;
	private int ticketsResourceId;
	private int ticketId;
	private int currentQuestion = -1;
	private QuestionInfo[] questions;
	
	/**
	 * Searches forward from the current position, then wraps to the start, and sets -1 once every
	 * question is answered. With 20 questions, current at 18 and only position 5 open, the first
	 * loop checks 19 and the second finds 5.
	 */
	private void nextQuestion() {
		for (int i=currentQuestion+1; i<questions.length; i++) {
			if (!questions[i].answered) {
				currentQuestion = i;
				return;
			}
		}
		for (int i=0; i<questions.length; i++) {
			if (!questions[i].answered) {
				currentQuestion = i;
				return;
			}
		}
		currentQuestion = -1;
	}
	
	private TicketState(Context context, int ticketsResourceId, TicketIdent ident) {
		this.context = context;
		this.ticketsResourceId = ticketsResourceId;
		this.ticketId = ident.getId();
		questions = new QuestionInfo[ident.getQuestionsCount()];
		for (int i=0; i<ident.getQuestionsCount(); i++) {
			questions[i] = new QuestionInfo(ident.getQuestion(i));
		}
		// An empty ident leaves no current question.
		currentQuestion = ident.getQuestionsCount()>0? 0: -1;
		save();
	}
	
	/**
	 * Restores from preferences; with no saved keys the ids are -1 and the question count is zero,
	 * giving an empty state.
	 */
	private TicketState(Context context) {
		this.context = context;
		SharedPreferences p = getPrefs();
		ticketsResourceId = p.getInt(PREF_RES_ID, -1);
		currentQuestion = p.getInt(PREF_CUR_QUEST, -1);
		ticketId = p.getInt(PREF_TICKET_ID, -1);
		int cnt = p.getInt(PREF_QUEST_CNT, 0);
		questions = new QuestionInfo[cnt];
		for (int i = 0; i < cnt; i++) {
			// The stored position is zero-based but QuestionIdent num is one-based, hence i + 1.
			questions[i] = QuestionInfo.fromString(i + 1, p.getString(getQuestInfoPrefName(i), null));
		}
	}
	
	/**
	 * Entries beyond the current count left by an earlier, longer state stay in the store but are
	 * never read, since the saved count bounds loading.
	 */
	private void save() {
		SharedPreferences p = getPrefs();
		SharedPreferences.Editor e = p.edit();
		
		e.putInt(PREF_RES_ID, ticketsResourceId);
		e.putInt(PREF_CUR_QUEST, currentQuestion);
		e.putInt(PREF_TICKET_ID, ticketId);
		e.putInt(PREF_QUEST_CNT, questions.length);
		for (int i = 0; i < questions.length; i++) {
			e.putString(getQuestInfoPrefName(i), questions[i].toString());
		}
		e.commit();
	}
	
	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	private String getQuestInfoPrefName(int index) {
		return String.format(PREF_QUEST_INFO, index);
	}
}
