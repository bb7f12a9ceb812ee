/*
 * Stores training statistics for each ticket in the private "results" SharedPreferences. Each key
 * is the bundle's state-keeper prefix, preceded by topic_<id>_ when the topic id is non-negative,
 * and followed by one of three per-ticket templates, so separate ticket lists keep separate
 * counters. getTicketStatus reads attempts, last valid count and total into a TicketStatus.
 * updateTicketStatus adds one attempt from a finished TicketState and writes all three values back
 * in one commit.
 */
package com.dallenor.droidpdd2012;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.dallenor.pdd.tickets.Ticket;
import com.dallenor.pdd.tickets.TicketState;

public class DroidpddTicketsStateKeeper {

	/**
	 * Clears every key in the shared file, for all prefixes and topics at once.
	 */
	public static void resetStatistics(Context holder) {
		SharedPreferences prefs = holder.getSharedPreferences("results", Context.MODE_PRIVATE);
    	Editor ed = prefs.edit();
    	ed.clear();
    	ed.commit();
	}

	/**
	 * Snapshot of one ticket's stored values. Its setters are package-private, so only this
	 * package fills it.
	 */
	public class TicketStatus {
		private int ticketId;
		private int attempts = 0;
		private int totalQuestionsCount = 0;
		private int validAnswersCount = 0;

		public int getTicketId() {
			return ticketId;
		}

		public int getAttempts() {
			return attempts;
		}

		public int getTotalQuestionsCount() {
			return totalQuestionsCount;
		}

		public int getValidAnswersCount() {
			return validAnswersCount;
		}

		TicketStatus(int ticketId) {
			this.ticketId = ticketId;
		}

		void setAttempts(int count) {
			attempts = count;
		}

		void setTotalQuestionsCount(int count) {
			totalQuestionsCount = count;
		}

		void setValidAnswersCount(int count) {
			validAnswersCount = count;
		}
	}
	
	private final static String PREF_ATTEMPTS = "ticket_%d_train_attempts";
	private final static String PREF_VALID_QUESTIONS = "ticket_%d_train_last_result";
	private final static String PREF_TOTAL_QUESTIONS = "ticket_%d_train_total_quests";
	
	private SharedPreferences prefs;
	private String prefix;
	
	public DroidpddTicketsStateKeeper(Activity holder, Bundle bundle) {
		prefix = DroidpddBundler.getStateKeeperPrefix(bundle);
		int topicId = DroidpddBundler.getTopicId(bundle);
		// A negative topic id keeps the bare prefix.
		if (topicId >= 0) {
			prefix = String.format("topic_%d_%s", topicId, prefix);
		}
		prefs = holder.getSharedPreferences("results", Context.MODE_PRIVATE);

	}
	
	public TicketStatus getTicketStatus(int ticketId) {
		
		TicketStatus status = new TicketStatus(ticketId);
		
		status.setAttempts(loadIntParam(PREF_ATTEMPTS, ticketId, 0));
		status.setValidAnswersCount(loadIntParam(PREF_VALID_QUESTIONS, ticketId, 0));
		// A ticket never saved reports 0 attempts, 0 valid answers and a total of 20.
		status.setTotalQuestionsCount(loadIntParam(PREF_TOTAL_QUESTIONS, ticketId, 20));
		
		return status;
	}

	public void updateTicketStatus(TicketState state, Ticket ticket) {
		TicketStatus status = getTicketStatus(ticket.getId());
		// Adds one to the stored attempts. The valid and total counts are overwritten by this
		// attempt, so only the latest result is kept.
		status.setAttempts(status.getAttempts() + 1);
		status.setTotalQuestionsCount(state.getQuestionsCount());
		status.setValidAnswersCount(state.getValidAnswersCount(ticket));
		
		updateTicketStatus(status);
	}
	
	private void updateTicketStatus(TicketStatus status) {
		Editor ed = prefs.edit();
		
		saveIntParam(PREF_ATTEMPTS, status.getTicketId(), ed, status.getAttempts());
		saveIntParam(PREF_VALID_QUESTIONS, status.getTicketId(), ed, status.getValidAnswersCount());
		saveIntParam(PREF_TOTAL_QUESTIONS, status.getTicketId(), ed, status.getTotalQuestionsCount());
		
		// commit writes synchronously, so the tickets list sees the new values when it resumes.
		ed.commit();
	}


	/**
	 * For example, prefix "p_" with topic 3 becomes "topic_3_p_", and ticket 7's attempts key
	 * becomes "topic_3_p_ticket_7_train_attempts".
	 */
	private String paramName(String name, int ticketId) {
		return String.format("%s%s", prefix, String.format(name, ticketId));
	}

	private int loadIntParam(String name, int ticketId, int defVal) {
		return prefs.getInt(paramName(name, ticketId), defVal);
	}

	private void saveIntParam(String name, int ticketId, Editor ed, int value) {
		ed.putInt(paramName(name, ticketId), value);
	}


}
