/*
 * Robolectric tests for the rules that the ticket screens rely on. These cover statistics stored
 * in UserConfig under keys built from the ticket's group and id, the ticket list's colour for each
 * wrong-answer count, which question opens after an answer, and comment markup turned into links
 * that open rule dialogs. Every test shares the PDDTicketsManager singleton and the answer, colour
 * and idle helpers from TicketsJobsTest. Each test builds its tickets with the ticket helper
 * below, under a group prefix of its own.
 */
package com.albevan;

import static com.albevan.TicketsJobsTest.answer;
import static com.albevan.TicketsJobsTest.colorOf;
import static com.albevan.TicketsJobsTest.idle;
import static com.albevan.TicketsJobsTest.slotColor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.pdd.PDDAnswer;
import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDRuleTopic;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTicketMode;
import com.albevan.pdd.PDDTicketResult;
import com.albevan.pdd.PDDTicketStatistic;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the ticket jobs rest on: statistics, answer order, colour thresholds, rule links. */
@RunWith(RobolectricTestRunner.class)
public class TicketsRulesTest {

	/**
	 * A single shared manager: the selected ticket and current result set by one test stay in it
	 * for the next. The distinct group prefixes keep each test's UserConfig keys apart.
	 */
	private final PDDTicketsManager manager = PDDTicketsManager.getInstance();

	@Before
	public void init() {
		// UserConfig must be bound to the application before any statistic is read or saved.
		UserConfig.getInstance().Init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void statisticsDefaultToAllWrongAndReadSavedGroupPlusNumberKeys() {
		// With no saved keys for "zz1", the try count is 0 and all 20 questions count as wrong,
		// both in the count and in the list.
		PDDTicketStatistic none = manager.getTicketStatistic(ticket("zz", "1", 20));
		assertEquals(0, none.getTicketTry());
		assertEquals(20, none.getLastResult().getWrongAnswers());
		assertEquals(20, none.getLastResult().getWrongQuestions().size());

		// Keys are group + id + suffix, so ticket "zz"/"2" reads "zz2_try" and "zz2_wrong".
		UserConfig.getInstance().SetParameter("zz2_try", 3);
		UserConfig.getInstance().SetParameter("zz2_wrong", 4);
		PDDTicketStatistic saved = manager.getTicketStatistic(ticket("zz", "2", 20));
		assertEquals(3, saved.getTicketTry());
		assertEquals(4, saved.getLastResult().getWrongAnswers());

		PDDTicketResult result = new PDDTicketResult();
		result.setCurrentTicket(ticket("zz", "3", 20));
		result.setWrongAnswers(5);
		saved.setLastResult(result);
		// The save goes under the ticket of the last result, zz3, not zz2. The try count of 3 is
		// carried over from the statistic, and the wrong count of 5 comes from the new result.
		manager.SaveTicketStatistic(saved);
		assertEquals(3, UserConfig.getInstance().GetParameter("zz3_try", 0));
		assertEquals(5, UserConfig.getInstance().GetParameter("zz3_wrong", 0));
	}

	@Test
	public void ticketListColourIsGreenUnderThreeWrongYellowUnderTenRedElse() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<PDDTicket> tickets = new ArrayList<PDDTicket>();
		// The values sit on each side of the thresholds: 2 gives green, 3 and 9 give yellow, 10
		// gives red.
		int[] wrong = { 2, 3, 9, 10 };
		for (int i = 0; i < wrong.length; i++) {
			// Statistics saved by an earlier run, read back as after a restart.
			UserConfig.getInstance().SetParameter("zc" + i + "_wrong", wrong[i]);
			tickets.add(ticket("zc", String.valueOf(i), 20));
		}
		PDDTicketsAdapter adapter = new PDDTicketsAdapter(activity, R.layout.layout_pddtickets, tickets);
		int[] expected = { R.drawable.pddtickets_result_green, R.drawable.pddtickets_result_yellow,
				R.drawable.pddtickets_result_yellow, R.drawable.pddtickets_result_red };
		for (int i = 0; i < wrong.length; i++) {
			View row = adapter.getView(i, null, null);
			// The label shows the right answers, 20 minus wrong, for example 18 for 2 wrong.
			assertEquals(String.valueOf(20 - wrong[i]), ((TextView) row.findViewById(R.id.labelPddTryFrom)).getText().toString());
			assertEquals("ticket " + i, colorOf(activity, expected[i]),
					((GradientDrawable) row.findViewById(R.id.layoutBackResult).getBackground()).getColor().getDefaultColor());
		}
	}

	@Test
	public void answerOpensLowestUnansweredQuestionAndAnsweredSlotsStay() {
		// The ticket is selected before the screen is built, since the screen shows the selected
		// ticket at setup.
		manager.setSelectedTicket(ticket("zt", "1", 20));
		Activity ticket = Robolectric.buildActivity(PddTicketsSelect.class).setup().get();
		LinearLayout slots = (LinearLayout) ticket.findViewById(R.id.linearLayoutQuestions);
		// Each slot is wrapped in a ViewGroup. Child 0 of the third wrapper is the clickable view
		// for Q3.
		View slot3 = ((ViewGroup) slots.getChildAt(2)).getChildAt(0);
		slot3.performClick();
		assertEquals("Q3", text(ticket, R.id.labelQuestion));
		// Slot 1 is neither current nor answered, so it stays gray.
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_gray), slotColor(ticket, 0));

		answer(ticket, true);
		// After Q3 is answered right, the screen moves to the lowest unanswered question, Q1, not
		// Q4. Slot 3 turns green and the now-current slot 1 turns yellow.
		assertEquals("Q1", text(ticket, R.id.labelQuestion));
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_green), slotColor(ticket, 2));
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_yellow), slotColor(ticket, 0));
		// Clicking a slot that is already answered leaves Q1 on screen.
		slot3.performClick();
		assertEquals("Q1", text(ticket, R.id.labelQuestion));
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_green), slotColor(ticket, 2));
	}

	@Test
	public void commentLinksOpenRulePagesAndAdmCodesStayText() {
		PDDTicket ticket = ticket("zr", "1", 1);
		PDDQuestion question = ticket.getQuestions().get(0);
		// Markup is {kind|number}, and the shown text keeps only the number.
		question.setComment("See {road_rule|10.2}, {road_marking|1.1}, {road_sign|3.4} and {adm_code|12.9}.");
		PDDTicketResult result = new PDDTicketResult();
		result.setCurrentTicket(ticket);
		result.AddWrongQuestion(question);
		manager.setCurrentResult(result);
		manager.setSelectedTicketsMode(PDDTicketMode.RANDOM);
		Activity activity = Robolectric.buildActivity(PDDResultActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		TextView comment = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textPddCommentMain);
		assertEquals("See 10.2, 1.1, 3.4 and 12.9.", comment.getText().toString());

		Spanned text = (Spanned) comment.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		// Spans are sorted by start offset so that span i matches the i-th link in the text.
		Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
		// Only three spans: the adm_code reference stays plain text.
		assertEquals(3, spans.length);
		// Rule 10.2 maps to pddrules/topic_10 and topics[9]. Marking 1.1 maps to marks topic 9,
		// and sign 3.4 to marks topic 3, with array indexes one below the topic number.
		String[][] expected = {
				{ "pddrules/topic_10", PDDRuleTopic.topics[9] },
				{ "pddrulesmarks/topic_9/marks", PDDRuleTopic.topicsMarks[8] },
				{ "pddrulesmarks/topic_3/marks", PDDRuleTopic.topicsMarks[2] } };
		for (int i = 0; i < spans.length; i++) {
			spans[i].onClick(comment);
			// Idling lets the dialog fragment's transaction run before the lookup by tag.
			idle();
			Fragment dialog = activity.getFragmentManager().findFragmentByTag("PDDRulesDialog");
			assertEquals(expected[i][1], ((TextView) dialog.getView().findViewById(R.id.textTabName)).getText().toString());
			assertEquals("file:///android_asset/" + expected[i][0] + ".html",
					shadowOf((WebView) dialog.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
			// Each dialog is closed before the next click, so only one PDDRulesDialog is under the
			// tag at a time.
			dialog.getView().findViewById(R.id.buttonClose).performClick();
			idle();
		}
	}

	@Test
	public void helpAndRuleDialogsStayOpenWhenTheScreenIsRecreated() {
		PDDTicket ticket = ticket("zd", "1", 20);
		// The help dialog shows this comment for the first question, the one current at setup.
		ticket.getQuestions().get(0).setComment("See {road_rule|10.2}.");
		manager.setSelectedTicket(ticket);
		ActivityController<PddTicketsSelect> controller = Robolectric.buildActivity(PddTicketsSelect.class).setup();
		controller.get().findViewById(R.id.buttonPDDShowHelp).performClick();
		idle();
		// recreate rebuilds the activity, so the dialog must be looked up in the new activity's
		// fragment manager.
		controller.recreate();
		idle();
		TextView comment = (TextView) controller.get().getFragmentManager().findFragmentByTag("PDDHelpDialog")
				.getView().findViewById(R.id.textMainText);
		assertEquals("See 10.2.", comment.getText().toString());

		Spanned text = (Spanned) comment.getText();
		// The link in the help dialog opens the rules dialog, which must also survive a second
		// recreation.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(comment);
		idle();
		controller.recreate();
		idle();
		Fragment rules = controller.get().getFragmentManager().findFragmentByTag("PDDRulesDialog");
		assertEquals(PDDRuleTopic.topics[9], ((TextView) rules.getView().findViewById(R.id.textTabName)).getText().toString());
	}

	/** A ticket of n questions "Q1".., each with a right answer first and a wrong one. */
	private static PDDTicket ticket(String group, String id, int n) {
		PDDTicket ticket = new PDDTicket();
		ticket.setIdgroup(group);
		ticket.setId(id);
		for (int i = 1; i <= n; i++) {
			PDDQuestion question = new PDDQuestion();
			question.setNumber(String.valueOf(i));
			question.setText("Q" + i);
			question.setComment("C" + i);
			for (int k = 1; k <= 2; k++) {
				PDDAnswer answer = new PDDAnswer();
				answer.setNumber(String.valueOf(k));
				answer.setText("A" + k);
				// Variant "1" is always the right one and "2" the wrong one.
				answer.setValidState(k == 1);
				question.AddAnswer(answer);
			}
			ticket.AddQuestion(question);
		}
		return ticket;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
