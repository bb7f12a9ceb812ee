/*
 * Drives the tickets and traffic-rules screens end to end under Robolectric. Each test starts
 * PreloaderActivity, waits for the main menu it launches, then walks the screens by clicking real
 * views and building whichever activity the previous one started. The tests set and read back
 * state in the PDDTicketsManager and UserConfig singletons: settings flags, the selected group and
 * mode, and the stored try and wrong counters. Navigation is always click, then idle, then follow:
 * the click queues a start intent, idling runs posted main-looper work, and follow fails unless an
 * activity was started.
 */
package com.albevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.pdd.PDDAnswer;
import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDRuleTopic;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTicketMode;
import com.albevan.pdd.PDDTicketsManager;
import com.albevan.pdd.PDDTopic;
import com.albevan.pdd.PDDTopicQuestion;
import com.dallenor.droidpdd2012.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One test a job of the tickets and rules screens, each started from the launcher as the program
 * starts, by clicking the real views and following the started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsJobsTest {

	@Test
	public void categoryButtonsSelectGroupAndOpenModeScreen() throws Exception {
		Activity category = click(mainMenu(), R.id.ticketsButton);
		assertTrue(category instanceof TicketCategorySelectActivity);
		// On the category screen the button with id buttonCallService must select group ab, and
		// the one with id buttonRandomTickets must select group cd. Each click also opens the mode
		// screen.
		assertTrue(click(category, R.id.buttonCallService) instanceof PDDTicketModeSelect);
		assertEquals("ab", PDDTicketsManager.getInstance().getSelectedTicketGroup());
		assertTrue(click(category, R.id.buttonRandomTickets) instanceof PDDTicketModeSelect);
		assertEquals("cd", PDDTicketsManager.getInstance().getSelectedTicketGroup());
	}

	@Test
	public void ticketByNumberWithHelpAndShownAnswerStoresStatistics() throws Exception {
		Activity menu = mainMenu();
		// The flags are set after the main menu exists but before the ticket screen opens, which
		// is where they take effect.
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_HELP, "true");
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_ANSWER, "true");
		Activity list = click(modeScreen(menu, R.id.buttonCallService), R.id.buttonCallService);
		ListView tickets = (ListView) list.findViewById(R.id.listView1);
		assertEquals(40, tickets.getAdapter().getCount());
		// Adapter positions start at 0 and ticket numbers at 1, so position 4 is ticket 5. A
		// ticket never tried shows 0 tries, 0 right and a red background.
		View row = tickets.getAdapter().getView(4, null, tickets);
		assertRow(row, "5", "0", "0", R.drawable.pddtickets_result_red);

		row.findViewById(R.id.layoutShowPoint).performClick();
		Activity ticket = follow(list);
		List<PDDQuestion> questions = PDDTicketsManager.getInstance().GetTicketsByID("ab").getTickets().get(4).getQuestions();
		assertEquals("5", text(ticket, R.id.labelSelectedTicketNumber));
		assertEquals(questions.get(0).getText(), text(ticket, R.id.labelQuestion));
		// The active question's slot is yellow before it is answered.
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_yellow), slotColor(ticket, 0));

		ticket.findViewById(R.id.buttonPDDShowHelp).performClick();
		idle();
		Fragment help = ticket.getFragmentManager().findFragmentByTag("PDDHelpDialog");
		assertTrue(help instanceof PDDHelpDialog);
		// No brace may be left in the help text, so placeholders in the comment are rendered
		// rather than shown raw.
		assertFalse(((TextView) help.getView().findViewById(R.id.textMainText)).getText().toString().contains("{"));
		help.getView().findViewById(R.id.buttonClose).performClick();
		idle();

		// With show-answer on, a wrong answer turns the slot red and opens PDDShowAnswerDialog
		// under the same PDDHelpDialog tag. The question only advances to the second once that
		// dialog is closed.
		answer(ticket, false);
		idle();
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_red), slotColor(ticket, 0));
		Fragment shown = ticket.getFragmentManager().findFragmentByTag("PDDHelpDialog");
		assertTrue(shown instanceof PDDShowAnswerDialog);
		ListView answerList = (ListView) shown.getView().findViewById(R.id.listView1);
		View answerRow = answerList.getAdapter().getView(0, null, answerList);
		assertEquals(questions.get(0).getRightAnswer().getText(),
				((TextView) answerRow.findViewById(R.id.labelRightAnswer)).getText().toString());
		assertEquals(questions.get(0).getText(), text(ticket, R.id.labelQuestion));
		shown.getView().findViewById(R.id.buttonClose).performClick();
		idle();
		assertEquals(questions.get(1).getText(), text(ticket, R.id.labelQuestion));

		// Answers questions 2 to 20 correctly, which gives 19 right out of 20.
		for (int i = 1; i < 20; i++)
			answer(ticket, true);
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_green), slotColor(ticket, 1));
		// The ticket screen finishes itself after the twentieth answer and starts the result
		// screen.
		assertTrue(ticket.isFinishing());
		Activity result = follow(ticket);
		assertTrue(result instanceof PDDResultActivity);
		assertEquals("19", text(result, R.id.labelResultFrom));
		assertEquals("20", text(result, R.id.labelResultTo));
		// The result list holds one row, for the single wrong answer.
		assertEquals(1, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
		// Keys are the group id followed by the ticket number. The defaults of 0 and 20 make a
		// missing key fail both checks.
		assertEquals(1, UserConfig.getInstance().GetParameter("ab5_try", 0));
		assertEquals(1, UserConfig.getInstance().GetParameter("ab5_wrong", 20));
		// A fresh row view reflects the stored counts: 1 try, 19 right, and a green background at
		// 19 of 20.
		assertRow(tickets.getAdapter().getView(4, null, tickets), "5", "1", "19", R.drawable.pddtickets_result_green);
	}

	@Test
	public void ticketByThemeBuildsTopicTicketsFromGroupQuestions() throws Exception {
		Activity menu = mainMenu();
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_HIDE_COLORS, "true");
		Activity topics = click(modeScreen(menu, R.id.buttonCallService), R.id.buttonThemeTickets);
		ListView topicList = (ListView) topics.findViewById(R.id.listView1);
		List<PDDTopic> all = PDDTicketsManager.getInstance().getTopicTickets();
		assertEquals(all.size(), topicList.getAdapter().getCount());
		PDDTopic topic = all.get(1);
		View topicRow = topicList.getAdapter().getView(1, null, topicList);
		assertEquals(topic.getTopicName(), ((TextView) topicRow.findViewById(R.id.labelPointName)).getText().toString());

		// Opens the second topic, at position 1, to get its list of topic tickets.
		topicRow.findViewById(R.id.layoutShowPoint).performClick();
		Activity list = follow(topics);
		ListView tickets = (ListView) list.findViewById(R.id.listView1);
		assertEquals(topic.getTopicTickets().size(), tickets.getAdapter().getCount());
		tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.layoutShowPoint).performClick();
		Activity ticket = follow(list);
		// Topic questions point back into group ab by 1-based ticket and question numbers, hence
		// the minus ones. For example, ticket 3 question 7 is
		// tickets.get(2).getQuestions().get(6).
		PDDTopicQuestion first = topic.getTopicTickets().get(0).getTopicQuestions().get(0);
		PDDQuestion expected = PDDTicketsManager.getInstance().GetTicketsByID("ab").getTickets()
				.get(first.getTicketID() - 1).getQuestions().get(first.getQuestionID() - 1);
		assertEquals(expected.getText(), text(ticket, R.id.labelQuestion));

		// Topic tickets are not fixed at 20 questions, so the count is read from the ticket that
		// was actually selected.
		int count = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions().size();
		for (int i = 0; i < count; i++)
			answer(ticket, true);
		// With colours hidden, the first slot stays yellow even after a right answer.
		assertEquals(colorOf(ticket, R.drawable.pddtickets_question_back_yellow), slotColor(ticket, 0));
		Activity result = follow(ticket);
		assertEquals(String.valueOf(count), text(result, R.id.labelResultFrom));
		// Topic statistics are keyed by the topic name followed by the ticket number, here 1.
		assertEquals(1, UserConfig.getInstance().GetParameter(topic.getTopicName() + "1_try", 0));
		assertEquals(0, UserConfig.getInstance().GetParameter(topic.getTopicName() + "1_wrong", 20));
	}

	@Test
	public void randomTicketTakesQuestionIFromGroupTicketsAndStoresNothing() throws Exception {
		// The category button chosen here selects group cd, so the random ticket is drawn from it.
		Activity ticket = click(modeScreen(mainMenu(), R.id.buttonRandomTickets), R.id.buttonRandomTickets);
		assertEquals(PDDTicketMode.RANDOM, PDDTicketsManager.getInstance().getSelectedTicketsMode());
		List<PDDQuestion> questions = PDDTicketsManager.getInstance().getSelectedTicket().getQuestions();
		assertEquals(20, questions.size());
		// Each question i must be the very object (==) at index i of some cd ticket, so a random
		// ticket keeps question positions and only varies the ticket each one comes from.
		for (int i = 0; i < 20; i++) {
			boolean found = false;
			for (PDDTicket t : PDDTicketsManager.getInstance().GetTicketsByID("cd").getTickets())
				found |= t.getQuestions().get(i) == questions.get(i);
			assertTrue("question " + i, found);
		}
		for (int i = 0; i < 20; i++)
			answer(ticket, false);
		Activity result = follow(ticket);
		assertEquals("0", text(result, R.id.labelResultFrom));
		assertEquals(20, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
		// A random ticket must leave no key ending in _try or _wrong in the config preferences.
		for (String key : result.getSharedPreferences("config", 0).getAll().keySet())
			assertFalse(key, key.endsWith("_try") || key.endsWith("_wrong"));
	}

	@Test
	public void ruleLinkInHelpOpensRulesDialogOnItsPage() throws Exception {
		Activity menu = mainMenu();
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_HELP, "true");
		Activity list = click(modeScreen(menu, R.id.buttonCallService), R.id.buttonCallService);
		// the first question of the group whose comment links a traffic rule
		Pattern link = Pattern.compile("\\{road_rule\\|(\\d+)\\.(\\d+)\\}");
		List<PDDTicket> all = PDDTicketsManager.getInstance().GetTicketsByID("ab").getTickets();
		int t = 0, q = 0;
		Matcher m = null;
		// The labelled break leaves both loops at the first match, so t, q and m describe it. If
		// nothing matches, t ends equal to all.size().
		search:
		for (t = 0; t < all.size(); t++)
			for (q = 0; q < 20; q++)
				if ((m = link.matcher(all.get(t).getQuestions().get(q).getComment())).find())
					break search;
		assertTrue("no road_rule link in the ab tickets", t < all.size());
		ListView tickets = (ListView) list.findViewById(R.id.listView1);
		tickets.getAdapter().getView(t, null, tickets).findViewById(R.id.layoutShowPoint).performClick();
		Activity ticket = follow(list);
		// Answering q questions correctly moves the ticket to question q, the one whose comment
		// holds the link.
		for (int i = 0; i < q; i++)
			answer(ticket, true);
		ticket.findViewById(R.id.buttonPDDShowHelp).performClick();
		idle();
		TextView comment = (TextView) ticket.getFragmentManager().findFragmentByTag("PDDHelpDialog")
				.getView().findViewById(R.id.textMainText);
		Spanned spanned = (Spanned) comment.getText();
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertTrue(spans.length > 0);
		// The link's clickable text is the bare N.M, with the braces and the road_rule prefix
		// removed.
		assertEquals(m.group(1) + "." + m.group(2),
				spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
		spans[0].onClick(comment);
		idle();

		Fragment rules = ticket.getFragmentManager().findFragmentByTag("PDDRulesDialog");
		// The topic names array is 0-based while rule topic numbers start at 1.
		assertEquals(PDDRuleTopic.topics[Integer.parseInt(m.group(1)) - 1],
				((TextView) rules.getView().findViewById(R.id.textTabName)).getText().toString());
		String page = "pddrules/topic_" + m.group(1) + ".html";
		assertEquals("file:///android_asset/" + page,
				shadowOf((WebView) rules.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(asset(ticket, page).contains(m.group(1) + "." + m.group(2) + ". "));
	}

	@Test
	public void resultButtonsGoToMainMenuOrBack() throws Exception {
		// This category button selects group ab, and the second click starts a random ticket from
		// it.
		Activity ticket = click(modeScreen(mainMenu(), R.id.buttonCallService), R.id.buttonRandomTickets);
		for (int i = 0; i < 20; i++)
			answer(ticket, false);
		// The intent is taken once so the result screen can be built twice from it below.
		Intent resultIntent = shadowOf(ticket).getNextStartedActivity();

		Activity result = Robolectric.buildActivity(PDDResultActivity.class, resultIntent).setup().get();
		ListView wrong = (ListView) result.findViewById(R.id.listView1);
		// Only the last row, position 19, carries the continue and main-menu buttons; row 18 has
		// none.
		assertEquals(null, wrong.getAdapter().getView(18, null, wrong).findViewById(R.id.buttonContinue));
		View last = wrong.getAdapter().getView(19, null, wrong);
		// The button with id buttonSendPrice on the result row opens the main menu and finishes
		// the result screen.
		last.findViewById(R.id.buttonSendPrice).performClick();
		assertTrue(follow(result) instanceof MainMenuActivity);
		assertTrue(result.isFinishing());

		result = Robolectric.buildActivity(PDDResultActivity.class, resultIntent).setup().get();
		wrong = (ListView) result.findViewById(R.id.listView1);
		// Continue only finishes the result screen and starts nothing.
		wrong.getAdapter().getView(19, null, wrong).findViewById(R.id.buttonContinue).performClick();
		assertTrue(result.isFinishing());
		assertEquals(null, shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void rulesButtonListsTopicsAndOpensTheirPages() throws Exception {
		Activity select = click(mainMenu(), R.id.buttonPddRules);
		assertTrue(select instanceof PDDRulesSelectActivity);
		// The main rules list has 26 topics. Position 9 shows 10. and its page holds item 10.1.
		checkTopic(click(select, R.id.buttonMainRules), 26, 9, "10.", PDDRuleTopic.topics[9], "pddrules/topic_10.html",
				"10.1. ");
		// The road-marks list has 10 topics. Position 8 shows 9. and opens a page named
		// marks.html, not one named after the topic.
		checkTopic(click(select, R.id.buttonPddRulesMarks), 10, 8, "9.", PDDRuleTopic.topicsMarks[8],
				"pddrulesmarks/topic_9/marks.html", "1.1. ");
	}

	/**
	 * Checks a rules topic list's size and one row's number, clicks that row, then checks the
	 * opened screen's title, the asset URL its WebView loaded, and that the asset file contains
	 * the heading.
	 */
	private void checkTopic(Activity topics, int count, int position, String number, String name, String page,
			String heading) throws Exception {
		ListView list = (ListView) topics.findViewById(R.id.listPDDRulesTopic);
		assertEquals(count, list.getAdapter().getCount());
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(number, ((TextView) row.findViewById(R.id.textTopicPosition)).getText().toString());
		// The position is passed as the row id as well.
		list.performItemClick(row, position, position);
		Activity content = follow(topics);
		assertEquals(name, text(content, R.id.textTopicName));
		assertEquals("file:///android_asset/" + page,
				shadowOf((WebView) content.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(asset(content, page).contains(heading));
	}

	/** Runs the launcher as the program does and returns the main menu it opens. */
	private Activity mainMenu() throws Exception {
		// The preloader starts the menu only after some delay. The loop idles and checks up to 400
		// times, sleeping 25 ms after each miss, about 10 seconds at most.
		Activity preloader = Robolectric.buildActivity(PreloaderActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			idle();
			next = shadowOf(preloader).getNextStartedActivity();
			if (next == null)
				Thread.sleep(25);
		}
		assertNotNull("main menu not opened", next);
		return Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
	}

	/**
	 * Opens the categories from the menu, then clicks the given category button, which leads to
	 * the mode screen.
	 */
	private Activity modeScreen(Activity menu, int category) throws Exception {
		return click(click(menu, R.id.ticketsButton), category);
	}

	private Activity click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return follow(activity);
	}

	/**
	 * Idles first so that any start posted to the main looper has happened. getNextStartedActivity
	 * also consumes the intent, so a second follow from the same activity needs a new start.
	 */
	private Activity follow(Activity from) throws Exception {
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps the first right (or wrong) answer of the active question. */
	static void answer(Activity ticket, boolean right) {
		ListView list = (ListView) ticket.findViewById(R.id.listView2);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The first answer whose valid state equals the requested one is tapped, through a
			// freshly inflated row, as a user would tap it.
			if (((PDDAnswer) adapter.getItem(i)).getValidState() == right) {
				adapter.getView(i, null, list).findViewById(R.id.layoutAnswerSelect).performClick();
				return;
			}
		}
		// Thrown when the question has no answer of the requested kind.
		throw new AssertionError("no such answer");
	}

	private void assertRow(View row, String number, String tries, String right, int background) {
		assertEquals(number, ((TextView) row.findViewById(R.id.labelPddNumber)).getText().toString());
		assertEquals(tries, ((TextView) row.findViewById(R.id.labelPddTry)).getText().toString());
		assertEquals(right, ((TextView) row.findViewById(R.id.labelPddTryFrom)).getText().toString());
		// Every row's total is 20, the question count of an ab ticket.
		assertEquals("20", ((TextView) row.findViewById(R.id.labelPddTryTo)).getText().toString());
		View back = row.findViewById(R.id.layoutBackResult);
		assertEquals(colorOf(row.getContext(), background),
				((GradientDrawable) back.getBackground()).getColor().getDefaultColor());
	}

	static int slotColor(Activity ticket, int slot) {
		LinearLayout slots = (LinearLayout) ticket.findViewById(R.id.linearLayoutQuestions);
		// Each question slot's first child holds the GradientDrawable whose colour marks the
		// slot's state.
		View back = ((ViewGroup) slots.getChildAt(slot)).getChildAt(0);
		return ((GradientDrawable) back.getBackground()).getColor().getDefaultColor();
	}

	static int colorOf(android.content.Context context, int drawable) {
		// Reads the colour straight from the drawable resource, so the tests compare against the
		// resources rather than fixed colour values.
		return ((GradientDrawable) context.getDrawable(drawable)).getColor().getDefaultColor();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String asset(Activity activity, String path) throws Exception {
		InputStream in = activity.getAssets().open(path);
		// The \A delimiter makes the whole stream a single token, so next returns the full file.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	static void idle() {
		// Runs every task queued on the main looper, including clicks' posted work and dialog
		// fragment transactions.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
