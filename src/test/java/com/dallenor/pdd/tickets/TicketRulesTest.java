/*
 * Drives TicketState, Ticket, Question and the XML handlers through Robolectric on small inline
 * documents. The handlers are fed by Xml.parse. A TicketIdent read by XmlTopicsHandler can be
 * handed straight to XmlQuestionsHandler to build that topic ticket from questions of other
 * tickets.
 */
package com.dallenor.pdd.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the ticket screens rest on: TicketState's order of questions and its scoring, and the
 * XML handlers that read tickets and topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {
	/**
	 * Ticket 1 has two questions, and only its second carries an image. Ticket 2 has one question
	 * with three answers whose third is valid.
	 */
	private static final String TICKETS = "<tickets>"
			+ "<ticket id=\"1\">"
			+ "<question num=\"1\"><text>T1Q1</text><answer num=\"1\" valid=\"false\">a</answer>"
			+ "<answer num=\"2\" valid=\"true\">b</answer><comment>c11</comment></question>"
			+ "<question num=\"2\"><img filename=\"sign_1\"/><text>T1Q2</text><answer num=\"1\" valid=\"true\">x</answer>"
			+ "<answer num=\"2\" valid=\"false\">y</answer><answer num=\"3\" valid=\"false\">z</answer><comment>c12</comment></question>"
			+ "</ticket>"
			+ "<ticket id=\"2\">"
			+ "<question num=\"1\"><text>T2Q1</text><answer num=\"1\" valid=\"false\">p</answer>"
			+ "<answer num=\"2\" valid=\"false\">q</answer><answer num=\"3\" valid=\"true\">r</answer><comment>c21</comment></question>"
			+ "</ticket></tickets>";

	/**
	 * Every topic question names its source by ticket_id and question_num. Topic 4 holds tickets
	 * 11 and 12, and topic 7 holds ticket 13.
	 */
	private static final String TOPICS = "<topics>"
			+ "<topic id=\"4\"><name>Знаки</name>"
			+ "<ticket id=\"11\"><question num=\"1\" ticket_id=\"2\" question_num=\"1\"/>"
			+ "<question num=\"2\" ticket_id=\"1\" question_num=\"2\"/></ticket>"
			+ "<ticket id=\"12\"><question num=\"1\" ticket_id=\"1\" question_num=\"1\"/></ticket></topic>"
			+ "<topic id=\"7\"><name>Разметка</name>"
			+ "<ticket id=\"13\"><question num=\"1\" ticket_id=\"1\" question_num=\"1\"/></ticket></topic>"
			+ "</topics>";

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void nextQuestionSkipsAnsweredOnesWrapsAndEndsAtMinusOne() {
		// Resource id 7 and ticket 3 are plain values here. Nothing in this test loads a file by
		// them.
		TicketState state = TicketState.createNew(context, 7, TicketIdent.forTicket(3));
		assertEquals(0, state.getCurrentQuestion());
		state.setUserAnswer(1, 0);
		// After question 1 is answered, the current question is the next unanswered one after it,
		// 2, not the still unanswered 0.
		assertEquals(2, state.getCurrentQuestion());
		state.setCurrentQuestion(18);
		state.setUserAnswer(18, 1);
		assertEquals(19, state.getCurrentQuestion());
		state.setUserAnswer(19, 2);
		// Answering the last index wraps the search to the start, where 0 is still unanswered.
		assertEquals(0, state.getCurrentQuestion());
		state.setUserAnswer(0, 0);
		for (int i = 2; i < 18; i++) {
			// With 0, 1, 18 and 19 answered, each answer moves the current question to the next
			// index, from 2 through 17.
			assertEquals(i, state.getCurrentQuestion());
			state.setUserAnswer(i, 0);
		}
		// With all 20 answered there is no next question, so the current question reads -1.
		assertEquals(-1, state.getCurrentQuestion());
		assertEquals(0, state.getUnansweredQuestionsCount());

		// Everything is kept across screens.
		TicketState kept = TicketState.getCurrent(context);
		assertEquals(7, kept.getTicketsResourceId());
		assertEquals(3, kept.getTicketIdent().getId());
		assertEquals(2, kept.getUserAnswer(19));
		assertEquals(3, kept.getQuestionInfo(19).getIdent().getTicketId());
		// Position 19 is zero-based, while the question number 20 is one-based.
		assertEquals(20, kept.getQuestionInfo(19).getIdent().getQuestionNum());
		assertEquals(-1, kept.getCurrentQuestion());
	}

	@Test
	public void scoreCountsValidAnswersAndNotUnansweredOnes() {
		// Variant "a" is valid for even indexes and "b" for odd ones. Answer i % 2 is therefore
		// the valid one.
		Ticket ticket = new Ticket(3);
		for (int i = 0; i < 20; i++) {
			Question q = new Question(i + 1);
			q.addAnsVariant("a", i % 2 == 0);
			q.addAnsVariant("b", i % 2 == 1);
			ticket.addQuestion(q);
		}
		TicketState state = TicketState.createNew(context, 7, TicketIdent.forTicket(3));
		for (int i = 0; i < 10; i++) {
			state.setUserAnswer(i, i % 2);
		}
		state.setUserAnswer(10, 1);
		// Indexes 0 to 9 are answered correctly. Index 10 is even, so answer 1 is wrong and 10
		// stays the count.
		assertEquals(10, state.getValidAnswersCount(ticket));
		// Indexes 0 to 10 are answered, which leaves 9 of 20.
		assertEquals(9, state.getUnansweredQuestionsCount());
		assertFalse(state.isQuestionAnswered(11));
		assertEquals(-1, state.getUserAnswer(11));
	}

	@Test
	public void questionsHandlerCollectsTheIdentsQuestionsInItsOrder() throws Exception {
		TicketIdent ident = new TicketIdent(5);
		// The question with num 1 comes from ticket 2, question 1, and the one with num 2 from
		// ticket 1, question 2. This is the reverse of their order in the file.
		ident.addQuestionIdent(new QuestionIdent(1, 2, 1));
		ident.addQuestionIdent(new QuestionIdent(2, 1, 2));
		XmlQuestionsHandler handler = new XmlQuestionsHandler(ident);
		Xml.parse(TICKETS, handler);
		Ticket ticket = (Ticket) handler.getParsedObject();

		// The built ticket takes the ident's id 5 and its numbering, not the source tickets' ids.
		assertEquals(5, ticket.getId());
		assertEquals(2, ticket.getQuestionsCount());
		Question first = ticket.getQuestion(0);
		assertEquals("T2Q1", first.getText());
		assertEquals(1, first.getNum());
		assertEquals(3, first.getAnsVariantsCount());
		// Answer indexes are zero-based, so 2 is "r", the third answer.
		assertTrue(first.isValidAnsVariant(2));
		assertEquals("c21", first.getComment());
		assertNull(first.getImageFile());
		Question second = ticket.getQuestion(1);
		assertEquals(2, second.getNum());
		assertEquals("sign_1", second.getImageFile());
		assertEquals("y", second.getAnsVariant(1));
		assertTrue(second.isValidAnsVariant(0));

		XmlTicketsCountHandler counter = new XmlTicketsCountHandler();
		Xml.parse(TICKETS, counter);
		// The counter counts ticket elements only.
		assertEquals(2, counter.getParsedObject());
	}

	@Test
	public void topicsHandlerReadsTopicsTheirTicketsAndQuestionSources() throws Exception {
		XmlTopicsHandler handler = new XmlTopicsHandler();
		Xml.parse(TOPICS, handler);
		Topic[] topics = (Topic[]) handler.getParsedObject();

		assertEquals(2, topics.length);
		assertEquals(4, topics[0].getId());
		assertEquals("Знаки", topics[0].getName());
		assertEquals(2, topics[0].getTicketsCount());
		assertEquals(1, topics[1].getTicketsCount());
		TicketIdent ticket = topics[0].getTicket(0);
		assertEquals(11, ticket.getId());
		// Source ticket 1, question 2 sits at position 1 of ticket 11. A pair the ticket lacks
		// gives -1.
		assertEquals(1, ticket.getQuestionPos(1, 2));
		assertEquals(-1, ticket.getQuestionPos(2, 2));

		XmlQuestionsHandler questions = new XmlQuestionsHandler(ticket);
		Xml.parse(TICKETS, questions);
		// The ident's second question comes from ticket 1, question 2.
		assertEquals("T1Q2", ((Ticket) questions.getParsedObject()).getQuestion(1).getText());
	}
}
