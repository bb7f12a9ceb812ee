/*
 * Shows three ways to take tests within one category: tickets by number, tickets by topic and an
 * exam. Each list row is a map. Its title and description feed SimpleAdapter's two text views,
 * while its prebuilt Intent and optional Runnable wait in the map until the row is clicked. A
 * click runs the Runnable first and then starts the Intent. All intents derive from the extras
 * this activity was launched with and are built once, when the list is made.
 */
package com.dallenor.droidpdd2012;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dallenor.pdd.tickets.QuestionsLoader;
import com.dallenor.pdd.tickets.TicketIdent;
import com.dallenor.pdd.tickets.TicketState;
import com.dallenor.pdd.tickets.Topic;
import com.dallenor.pdd.tickets.TopicsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DroidpddInCategoryActivity extends ListActivity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		setTitle(DroidpddBundler.getInCategoryActivityTitle(extras, this));

		setContentView(R.layout.in_category);
		setupAdapter();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// SimpleAdapter returns the row map itself, so the intent and initializer stored by
		// addItem are read back here by the same keys.
		Map<String, Object> row = (Map<String, Object>)getListAdapter().getItem(position);
		final Intent intent = (Intent)row.get("intent");
		Runnable initializer = (Runnable)row.get("initializer");
		// Only the exam row has an initializer, and it runs before startActivity so that its work
		// is done before the questions screen is started.
		if (initializer != null)
		{
			initializer.run();
		}
		startActivity(intent);
	}

	private void setupAdapter()
	{
		SimpleAdapter adapter = new SimpleAdapter(
				DroidpddInCategoryActivity.this,
				createTicketsList(),
				android.R.layout.simple_list_item_2,
				new String[] { "title", "description" }, new int[] { android.R.id.text1, android.R.id.text2 });
		setListAdapter(adapter);
	}

	private List<Map<String, ?>> createTicketsList()
	{
		List<Map<String, ?>> ticketsList = new ArrayList<Map<String, ?>>();
		addByNumbersItem(ticketsList);
		addByTopicsItem(ticketsList);
		addExamModeItem(ticketsList);
		return ticketsList;
	}

	private void addByNumbersItem(List<Map<String, ?>> ticketsList)
	{
		Bundle extras = getIntent().getExtras();
		// Parses the category's tickets resource only to count tickets for the row description.
		int ticketsCount = new QuestionsLoader(this, DroidpddBundler.getTicketsXmlResourceId(extras)).loadTicketsCount();

		// Used only in the description text; it does not limit what the tickets screen loads.
		int questionsCountInTicket = 20;
		addItem(
				ticketsList,
				getResources().getString(R.string.h_tickets_by_numbers),
				String.format(getResources().getString(R.string.d_tickets_by_numbers), ticketsCount, questionsCountInTicket),
				DroidpddBundler.produceTicketsIntent(DroidpddInCategoryActivity.this, extras,  R.string.h_tickets_by_numbers),
				null);
	}

	private void addByTopicsItem(List<Map<String, ?>> ticketsList)
	{
		// Topics come from a fixed raw resource, not from this category's extras. The row's ticket
		// count is the sum over all topics; for example, topics with 2, 4 and 1 tickets give 7.
		Topic[] topics = new TopicsLoader(this, R.raw.topics).loadTopics();
		int topicsCount = topics.length;
		int ticketsCount = 0;
		for (int i = 0; i < topicsCount; ++i)
		{
			ticketsCount += topics[i].getTicketsCount();
		}
		int questionsCountInTicket = 20;

		addItem(
				ticketsList,
				getResources().getString(R.string.h_tickets_by_topics),
				String.format(getResources().getString(R.string.d_tickets_by_topics), ticketsCount, topicsCount, questionsCountInTicket),
				DroidpddBundler.produceTopicsIntent(DroidpddInCategoryActivity.this, getIntent().getExtras()),
				null);
	}

	private void addExamModeItem(List<Map<String, ?>> ticketsList)
	{
		int questionsCountInTicket = 20;

		// The exam row goes straight to the questions screen, with the exam heading as ticket type
		// and -1 as object id, the value the getters use for "no topic".
		addItem(
				ticketsList,
				getResources().getString(R.string.h_tickets_exam),
				String.format(getResources().getString(R.string.d_tickets_exam), questionsCountInTicket),
				DroidpddBundler.produceQuestionsIntent(DroidpddInCategoryActivity.this, getIntent().getExtras(), R.string.h_tickets_exam, -1),
				new Runnable()
				{
					@Override
					public void run()
					{
						Bundle extras = getIntent().getExtras();
						// Creates a fresh exam ticket state for this category's tickets resource
						// on every click, not when the list is built.
						TicketState.createNew(DroidpddInCategoryActivity.this, DroidpddBundler.getTicketsXmlResourceId(extras), TicketIdent.forExam());
					}
				});
	}

	private void addItem(
			List<Map<String, ?>> ticketsList,
			String title,
			String description,
			Intent intent,
			Runnable initializer)
	{
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("title", title);
		row.put("description", description);
		row.put("intent", intent);
		row.put("initializer", initializer);
		ticketsList.add(row);
	}
}
