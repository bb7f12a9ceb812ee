/*
 * Runs the preloader on a fresh install and checks that it builds the local point database and the
 * ticket data, then opens the main menu and finishes itself.
 */
package com.albevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.albevan.config.DictionaryOpenHelper;
import com.albevan.pdd.PDDAnswer;
import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTickets;
import com.albevan.pdd.PDDTicketsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloaderActivityTest {

	@Test
	public void freshInstallLoadsDataAndOpensMainMenu() throws Exception {
		PreloaderActivity activity = Robolectric.buildActivity(PreloaderActivity.class).setup().get();

		Intent next = null;
		// Polls up to 400 rounds with 25 ms sleeps, about 10 s, idling the main looper each round
		// so the results the loading posts get handled.
		for (int i = 0; i < 400 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			if (next == null) Thread.sleep(25);
		}
		assertNotNull("main menu not opened", next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		assertTrue(activity.getDatabasePath("autocardbase.db").exists());
		assertEquals("1", DictionaryOpenHelper.getInstance().getPointByID("1").getId());

		// Groups "ab" and "cd" must each hold 40 tickets of 20 questions, every question with
		// exactly one valid answer, and there must be more than one topic ticket.
		for (String group : new String[] { "ab", "cd" }) {
			PDDTickets tickets = PDDTicketsManager.getInstance().GetTicketsByID(group);
			assertEquals(40, tickets.getTickets().size());
			for (PDDTicket ticket : tickets.getTickets()) {
				assertEquals(group, ticket.getIdgroup());
				assertEquals(20, ticket.getQuestions().size());
				for (PDDQuestion question : ticket.getQuestions()) {
					int valid = 0;
					for (PDDAnswer answer : question.getAnswers()) {
						if (answer.getValidState()) valid++;
					}
					assertEquals(1, valid);
				}
			}
		}
		assertTrue(PDDTicketsManager.getInstance().getTopicTickets().size() > 1);
	}
}
