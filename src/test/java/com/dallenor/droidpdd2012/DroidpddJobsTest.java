/*
 * Robolectric tests that drive each job of the older ticket screens as a user would: a list row is
 * clicked, the intent it starts is captured, and the next activity is built from that intent.
 * Results are kept in the "results" SharedPreferences, settings in DroidpddPrefs' file, and the
 * ticket being played in TicketState.getCurrent. Clicking a row that opens questions sets that
 * TicketState before the question screen exists. The helpers at the end do the clicking, the
 * intent checks, the lookup of answer buttons and the idling of the main looper.
 */
package com.dallenor.droidpdd2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.tickets.QuestionsLoader;
import com.dallenor.pdd.tickets.Ticket;
import com.dallenor.pdd.tickets.TicketState;
import com.dallenor.pdd.tickets.Topic;
import com.dallenor.pdd.tickets.TopicsLoader;
import com.dallenor.pdd.views.InvalidQuestionView;
import com.dallenor.pdd.views.QuestionButton;
import com.dallenor.pdd.views.QuestionCommentView;
import com.dallenor.pdd.views.QuestionView;
import com.dallenor.pdd.views.QuestionsList;
import com.dallenor.pdd.views.ShowCommentButton;
import com.dallenor.ui.list.IconicListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each job of the older ticket screens, run from DroidpddMainActivity by clicking its rows and
 * following the intents it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DroidpddJobsTest {
	/**
	 * Row positions in the main list. Row 3, checked by its text, has no name here.
	 */
	private static final int AB_NEW = 1, HU = 4, SETTINGS = 5, RESET = 6, ABOUT = 7;
	/**
	 * Row positions in the category list.
	 */
	private static final int BY_NUMBERS = 0, BY_TOPICS = 1, EXAM = 2;

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void mainListResetsStatisticsAndShowsAbout() {
		ListActivity main = Robolectric.buildActivity(DroidpddMainActivity.class).setup().get();
		ListAdapter adapter = main.getListAdapter();
		// The main list has eight rows. The HU row must carry an icon.
		assertEquals(8, adapter.getCount());
		assertEquals(str(R.string.h_cd_tickets_new), ((IconicListItem) adapter.getItem(3)).getText());
		assertEquals(str(R.string.reset_stat), ((IconicListItem) adapter.getItem(RESET)).getText());
		assertNotNull(((IconicListItem) adapter.getItem(HU)).getImage());

		// A result is seeded so that the reset has something to clear.
		results().edit().putInt("ticket_1_train_attempts", 2).commit();
		click(main, RESET);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.reset_stat_confirm), shadowOf(confirm).getMessage().toString());
		// Confirming clears the whole results file and shows a toast.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(results().getAll().isEmpty());
		assertEquals(str(R.string.reset_stat_done), ShadowToast.getTextOfLatestToast());

		click(main, ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(str(R.string.h_main), shadowOf(about).getTitle().toString());
	}

	@Test
	public void categoryCountsItsDataAndHuOpensTicketsDirectly() {
		// The AB category shows three rows, with descriptions formatted from its data: 40 tickets
		// of 20 questions, and an exam of 20.
		ListActivity category = open(mainRow(AB_NEW), DroidpddInCategoryActivity.class);
		assertEquals(3, category.getListAdapter().getCount());
		assertEquals(String.format(str(R.string.d_tickets_by_numbers), 40, 20), rowText(category, BY_NUMBERS, "description"));
		assertEquals(String.format(str(R.string.d_tickets_exam), 20), rowText(category, EXAM, "description"));
		Topic[] topics = new TopicsLoader(context, R.raw.topics).loadTopics();
		int topicTickets = 0;
		for (Topic topic : topics) topicTickets += topic.getTicketsCount();
		// The topics row shows the sum of tickets over every topic loaded from R.raw.topics, the
		// topic count, and 20.
		assertEquals(String.format(str(R.string.d_tickets_by_topics), topicTickets, topics.length, 20), rowText(category, BY_TOPICS, "description"));

		// The HU row skips the category screen and opens the tickets list for hu_tickets directly.
		ListActivity hu = open(mainRow(HU), DroidpddTicketsActivity.class);
		int huCount = new QuestionsLoader(context, R.raw.hu_tickets).loadTicketsCount();
		assertTrue(huCount > 0);
		assertEquals(huCount, hu.getListAdapter().getCount());
		assertEquals(String.format(str(R.string.ticket_name), 1), rowText(hu, 0, "title"));
	}

	@Test
	public void ticketsListShowsStatusAndMigratesOldResultsOnce() {
		// Results as the older version kept them: in the tickets screen's own preferences.
		context.getSharedPreferences("DroidpddTicketsActivity", Context.MODE_PRIVATE).edit()
				.putInt("new_ab_ticket_2_train_attempts", 3)
				.putInt("new_ab_ticket_2_train_last_result", 17)
				.putInt("new_ab_ticket_2_train_total_quests", 20).commit();
		Intent toTickets = categoryRow(AB_NEW, BY_NUMBERS);
		ListActivity tickets = open(toTickets, DroidpddTicketsActivity.class);
		// Forty rows. Ticket 1, at index 0, is not opened. Ticket 2, at index 1, shows the
		// migrated 3 attempts and 17 of 20.
		assertEquals(40, tickets.getListAdapter().getCount());
		assertEquals(str(R.string.d_not_opened), rowText(tickets, 0, "description"));
		assertEquals(String.format(str(R.string.d_ticket_status), 3, 17, 20), rowText(tickets, 1, "description"));

		// The old preference file still holds ticket 2's keys. Showing "not opened" after a reset
		// proves they are not copied over again.
		DroidpddTicketsStateKeeper.resetStatistics(context);
		ListActivity again = open(toTickets, DroidpddTicketsActivity.class);
		assertEquals(str(R.string.d_not_opened), rowText(again, 1, "description"));
	}

	@Test
	public void questionScreenRunsATicketToItsResults() {
		// Both display flags are turned on for this test.
		settings().edit().putBoolean("bool_show_valid_answer", true).putBoolean("bool_allow_view_comment", true).commit();
		ListActivity tickets = open(categoryRow(AB_NEW, BY_NUMBERS), DroidpddTicketsActivity.class);
		DroidpddQuestionActivity screen = open(row(tickets, 0), DroidpddQuestionActivity.class);
		// The same ticket is loaded from the raw resource to know its text and right answers.
		Ticket ticket = new QuestionsLoader(context, R.raw.ab_tickets_new).loadTicket(TicketState.getCurrent(context).getTicketIdent());
		QuestionView qv = (QuestionView) screen.findViewById(R.id.questionView);
		QuestionsList strip = (QuestionsList) screen.findViewById(R.id.questionsList);
		Question first = ticket.getQuestion(0);
		// Child 0 of the QuestionView is the question text. There is one answer button per
		// variant.
		assertEquals(first.getText(), ((TextView) qv.getChildAt(0)).getText().toString());
		assertEquals(first.getAnsVariantsCount(), answerButtons(qv).size());
		assertEquals(20, strip.getChildCount());

		// The comment view has text exactly when the question has a comment.
		find(qv, ShowCommentButton.class).get(0).performClick();
		assertEquals(first.getComment().length() > 0, find(qv, QuestionCommentView.class).get(0).getText().length() > 0);

		// A wrong answer marks slot 1 as invalid and shows a dialog. The state has already moved
		// to question index 1, but the view keeps the first question until the dialog's negative
		// button is pressed.
		answerButtons(qv).get(wrong(first)).performClick();
		assertEquals(QuestionButton.INVALID_ANSWER, ((QuestionButton) strip.getChildAt(0)).getState());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.answer_is_invalid), shadowOf(shown).getTitle().toString());
		assertEquals(1, TicketState.getCurrent(context).getCurrentQuestion());
		assertEquals(first.getText(), ((TextView) qv.getChildAt(0)).getText().toString());
		shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(ticket.getQuestion(1).getText(), ((TextView) qv.getChildAt(0)).getText().toString());

		// Once the last question is answered, the screen finishes and starts the results screen.
		answerAll(screen, ticket, true);
		assertEquals(QuestionButton.VALID_ANSWER, ((QuestionButton) strip.getChildAt(1)).getState());
		assertTrue(screen.isFinishing());
		assertEquals(DroidpddResultsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		tickets = open(categoryRow(AB_NEW, BY_NUMBERS), DroidpddTicketsActivity.class);
		// The reopened list shows 1 attempt, 19 of 20, from the one wrong answer.
		assertEquals(String.format(str(R.string.d_ticket_status), 1, 19, 20), rowText(tickets, 0, "description"));

		Activity left = open(row(tickets, 1), DroidpddQuestionActivity.class);
		// Back on a started ticket asks for confirmation, and confirming finishes the screen.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.q_terminate_ticket), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(left.isFinishing());
	}

	@Test
	public void resultsListTheCountsAndEachWrongQuestion() {
		ListActivity tickets = open(categoryRow(AB_NEW, BY_NUMBERS), DroidpddTicketsActivity.class);
		DroidpddQuestionActivity screen = open(row(tickets, 2), DroidpddQuestionActivity.class);
		TicketState state = TicketState.getCurrent(context);
		Ticket ticket = new QuestionsLoader(context, state.getTicketsResourceId()).loadTicket(state.getTicketIdent());
		QuestionView qv = (QuestionView) screen.findViewById(R.id.questionView);
		// Questions one and two are answered wrong, and the rest right.
		answerButtons(qv).get(wrong(ticket.getQuestion(0))).performClick();
		answerButtons(qv).get(wrong(ticket.getQuestion(1))).performClick();
		answerAll(screen, ticket, true);

		Activity results = open(shadowOf(screen).getNextStartedActivity(), DroidpddResultsActivity.class);
		ViewGroup container = (ViewGroup) results.findViewById(R.id.results_container);
		// Two count lines come first, then one InvalidQuestionView per wrong question, so 2 + 2 =
		// 4 children.
		assertEquals(String.format(str(R.string.valid_answers_count), 18), ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals(String.format(str(R.string.invalid_answers_count), 2), ((TextView) container.getChildAt(1)).getText().toString());
		assertEquals(4, container.getChildCount());
		InvalidQuestionView second = (InvalidQuestionView) container.getChildAt(3);
		// In each view, child 1 holds the question number and child 2 the question text.
		assertEquals(String.format(str(R.string.q_quetion_text_with_num), 2), ((TextView) second.getChildAt(1)).getText().toString());
		assertEquals(ticket.getQuestion(1).getText(), ((TextView) second.getChildAt(2)).getText().toString());
	}

	@Test
	public void topicTicketsKeepTheirOwnScores() {
		ListActivity topics = open(categoryRow(AB_NEW, BY_TOPICS), DroidpddTopicsActivity.class);
		int two = -1, other = -1;
		// The scan keeps one topic whose comment ends with the two-tickets suffix and one other.
		for (int i = 0; i < topics.getListAdapter().getCount(); i++) {
			String comment = rowText(topics, i, "comment");
			if (comment.endsWith(String.format(str(R.string.topic_comment_2), "", 2))) two = i;
			else other = i;
		}
		assertTrue(two >= 0 && other >= 0);

		ListActivity topicTickets = open(row(topics, two), DroidpddTicketsActivity.class);
		assertEquals(2, topicTickets.getListAdapter().getCount());
		int topicId = DroidpddBundler.getTopicId(topicTickets.getIntent().getExtras());
		Intent toQuestions = row(topicTickets, 0);
		// The ticket id is read after the row click but before the screen is built, because the
		// click already set TicketState.
		int ticketId = TicketState.getCurrent(context).getTicketIdent().getId();
		DroidpddQuestionActivity screen = open(toQuestions, DroidpddQuestionActivity.class);
		TicketState state = TicketState.getCurrent(context);
		answerAll(screen, new QuestionsLoader(context, R.raw.ab_tickets_new).loadTicket(state.getTicketIdent()), true);

		// A topic ticket's result is stored under the topic-prefixed key, and the plain ticket key
		// stays absent.
		assertEquals(1, results().getInt(String.format("topic_%d_new_ab_ticket_%d_train_attempts", topicId, ticketId), 0));
		assertFalse(results().contains(String.format("new_ab_ticket_%d_train_attempts", ticketId)));
		ListActivity reopened = open(row(topics, two), DroidpddTicketsActivity.class);
		// Reopening the topic shows 1 attempt, 20 of 20.
		assertEquals(String.format(str(R.string.d_ticket_status), 1, 20, 20), rowText(reopened, 0, "description"));
	}

	@Test
	public void examDrawsTwentyQuestionsFromTheCategory() {
		Intent toExam = categoryRow(AB_NEW, EXAM);
		// Clicking the exam row alone fills TicketState: ticket id 0, and 20 questions each taken
		// from one of tickets 1 to 40.
		TicketState state = TicketState.getCurrent(context);
		assertEquals(0, state.getTicketIdent().getId());
		assertEquals(20, state.getQuestionsCount());
		for (int i = 0; i < 20; i++) {
			int fromTicket = state.getQuestionInfo(i).getIdent().getTicketId();
			assertTrue(fromTicket >= 1 && fromTicket <= 40);
		}
		DroidpddQuestionActivity screen = open(toExam, DroidpddQuestionActivity.class);
		assertEquals(str(R.string.h_tickets_exam) + ". " + str(R.string.h_ab_tickets), screen.getTitle().toString());
		// With validly false, variant 0 is always clicked, so the loaded ticket is used only to
		// fetch each question.
		answerAll(screen, new QuestionsLoader(context, R.raw.ab_tickets_new).loadTicket(state.getTicketIdent()), false);
		assertEquals(DroidpddResultsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsHideTheAnswerStatus() {
		DroidpddPrefsActivity prefs = open(mainRow(SETTINGS), DroidpddPrefsActivity.class);
		CheckBoxPreference hide = (CheckBoxPreference) prefs.findPreference("bool_hide_status");
		assertNotNull(prefs.findPreference("bool_show_valid_answer"));
		assertNotNull(prefs.findPreference("bool_allow_view_comment"));
		// Checking the box writes the setting at once, so isHideStatus reads true.
		hide.setChecked(true);
		assertTrue(DroidpddPrefs.isHideStatus(context));

		ListActivity tickets = open(categoryRow(AB_NEW, BY_NUMBERS), DroidpddTicketsActivity.class);
		DroidpddQuestionActivity screen = open(row(tickets, 0), DroidpddQuestionActivity.class);
		Ticket ticket = new QuestionsLoader(context, R.raw.ab_tickets_new).loadTicket(TicketState.getCurrent(context).getTicketIdent());
		QuestionView qv = (QuestionView) screen.findViewById(R.id.questionView);
		// When the status is hidden, there is no comment button and a wrong answer shows no
		// dialog.
		assertTrue(find(qv, ShowCommentButton.class).isEmpty());
		answerButtons(qv).get(wrong(ticket.getQuestion(0))).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		answerButtons(qv).get(valid(ticket.getQuestion(1))).performClick();
		QuestionsList strip = (QuestionsList) screen.findViewById(R.id.questionsList);
		// Answered slots share one grey multiply filter whether the answer was right or wrong.
		// Unanswered slot 3 is not grey.
		PorterDuffColorFilter grey = new PorterDuffColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
		assertEquals(grey, strip.getChildAt(0).getBackground().getCurrent().getColorFilter());
		assertEquals(grey, strip.getChildAt(1).getBackground().getCurrent().getColorFilter());
		assertFalse(grey.equals(strip.getChildAt(2).getBackground().getCurrent().getColorFilter()));
	}

	// Answers every question left, the valid variant or else the first one.
	private void answerAll(DroidpddQuestionActivity screen, Ticket ticket, boolean validly) {
		QuestionView qv = (QuestionView) screen.findViewById(R.id.questionView);
		// The loop is capped at 20 clicks so it ends even if the screen never finishes. The
		// current question is read afresh each time.
		for (int left = 0; left < 20 && !screen.isFinishing(); left++) {
			Question q = ticket.getQuestion(TicketState.getCurrent(context).getCurrentQuestion());
			answerButtons(qv).get(validly ? valid(q) : 0).performClick();
			idle();
		}
	}

	private Intent mainRow(int position) {
		// A fresh main activity is built for every call.
		return row(Robolectric.buildActivity(DroidpddMainActivity.class).setup().get(), position);
	}

	private Intent categoryRow(int mainPosition, int position) {
		return row(open(mainRow(mainPosition), DroidpddInCategoryActivity.class), position);
	}

	private Intent row(Activity list, int position) {
		click((ListActivity) list, position);
		// The intent that the click started is returned, and the test fails if none was started.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private void click(ListActivity list, int position) {
		ListView view = list.getListView();
		// The row view comes from the adapter, and the position doubles as the id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		idle();
	}

	private <T extends Activity> T open(Intent intent, Class<T> expected) {
		// The test fails unless the intent targets the expected class. The activity is then built
		// with that intent as its own.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private String rowText(ListActivity list, int position, String key) {
		// The adapters of these lists hold maps keyed by "title", "description" and "comment".
		return (String) ((Map<String, ?>) list.getListAdapter().getItem(position)).get(key);
	}

	private List<Button> answerButtons(QuestionView qv) {
		// The direct Button children without the comment button, taken as indexes by answer
		// variant.
		List<Button> buttons = find(qv, Button.class);
		buttons.removeAll(find(qv, ShowCommentButton.class));
		return buttons;
	}

	/**
	 * Only direct children are checked, not nested ones.
	 */
	private static <T extends View> List<T> find(ViewGroup group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) found.add(type.cast(group.getChildAt(i)));
		}
		return found;
	}

	private static int valid(Question q) {
		for (int i = 0; i < q.getAnsVariantsCount(); i++) {
			if (q.isValidAnsVariant(i)) return i;
		}
		// The first valid variant is used, and the test fails if the question has none.
		throw new AssertionError("no valid answer");
	}

	private static int wrong(Question q) {
		// Variant 1 if variant 0 is the valid one, else variant 0. This relies on at least two
		// variants.
		return valid(q) == 0 ? 1 : 0;
	}

	private SharedPreferences results() {
		return context.getSharedPreferences("results", Context.MODE_PRIVATE);
	}

	private SharedPreferences settings() {
		return context.getSharedPreferences(DroidpddPrefs.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String str(int id) {
		return context.getString(id);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, such as clicks posted by dialogs or lists.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
