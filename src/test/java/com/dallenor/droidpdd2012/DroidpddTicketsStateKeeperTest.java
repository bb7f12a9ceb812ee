/*
 * Checks that results saved by DroidpddTicketsStateKeeper are counted separately for the
 * by-numbers list and for a topic list. Both lists share the ticket file and the "cd_" prefix, and
 * they write into the same "results" preferences.
 */
package com.dallenor.droidpdd2012;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dallenor.pdd.tickets.QuestionsLoader;
import com.dallenor.pdd.tickets.Ticket;
import com.dallenor.pdd.tickets.TicketIdent;
import com.dallenor.pdd.tickets.TicketState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DroidpddTicketsStateKeeperTest {

	@Test
	public void resultsAreKeptApartPerModeAndTopic() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Bundle numbers = DroidpddBundler.produceTicketsIntent(activity, R.raw.cd_tickets, R.string.h_cd_tickets,
				R.string.h_tickets_by_numbers, "cd_").getExtras();
		// The topic bundle is built from the by-numbers bundle plus topic id 3. That is why its
		// keys below carry both "topic_3_" and the "cd_" prefix.
		Bundle topic = DroidpddBundler.produceTicketsIntent(activity, numbers, R.string.h_tickets_by_topics, 3).getExtras();
		TicketState state = TicketState.createNew(activity, R.raw.cd_tickets, TicketIdent.forTicket(5));
		Ticket ticket = new QuestionsLoader(activity, R.raw.cd_tickets).loadTicket(state.getTicketIdent());
		for (int i = 0; i < 20; i++) {
			// Each of the 20 answers is chosen from whether variant 0 is valid. The assertion on
			// the last result compares against getValidAnswersCount rather than a fixed number.
			state.setUserAnswer(i, ticket.getQuestion(i).isValidAnsVariant(0) ? 1 : 0);
		}

		DroidpddTicketsStateKeeper byNumbers = new DroidpddTicketsStateKeeper(activity, numbers);
		byNumbers.updateTicketStatus(state, ticket);
		// The same state is saved twice, so the by-numbers attempts for ticket 5 must read 2.
		byNumbers.updateTicketStatus(state, ticket);
		new DroidpddTicketsStateKeeper(activity, topic).updateTicketStatus(state, ticket);

		SharedPreferences results = activity.getSharedPreferences("results", 0);
		assertEquals(2, results.getInt("cd_ticket_5_train_attempts", 0));
		assertEquals(1, results.getInt("topic_3_cd_ticket_5_train_attempts", 0));
		assertEquals(state.getValidAnswersCount(ticket), results.getInt("topic_3_cd_ticket_5_train_last_result", -1));
		assertEquals(20, results.getInt("cd_ticket_5_train_total_quests", 0));
		assertEquals(2, byNumbers.getTicketStatus(5).getAttempts());
		// Ticket 6 was never updated, so its status reports no attempts.
		assertEquals(0, byNumbers.getTicketStatus(6).getAttempts());
	}
}
