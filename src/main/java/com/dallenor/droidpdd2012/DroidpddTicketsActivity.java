/*
 * Lists the tickets of one provider and starts a quiz for the chosen ticket. onCreate picks the
 * list from the intent's type: numbered tickets from the bundle's XML resource, or the tickets of
 * one topic from the topics resource. Any other type throws. Each row is a map holding a formatted
 * title, a description built from the attempts and score stored by DroidpddTicketsStateKeeper, and
 * the ticket index. onResume rewrites the descriptions in place and notifies the adapter, so a
 * ticket just finished shows its new status.
 */
package com.dallenor.droidpdd2012;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dallenor.droidpdd2012.compat.State14Migrate;
import com.dallenor.pdd.tickets.CategoryTicketsList;
import com.dallenor.pdd.tickets.TicketState;
import com.dallenor.pdd.tickets.TicketsList;
import com.dallenor.pdd.tickets.TopicTicketsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DroidpddTicketsActivity extends ListActivity {
	
	private TicketsList list;
	private List<Map<String, ?>> ticketItems;
	private DroidpddTicketsStateKeeper stateKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Migration runs before any stored state is read.
		State14Migrate.migrate(this);
		Bundle bundle = getIntent().getExtras();
		stateKeeper = new DroidpddTicketsStateKeeper(this, bundle);
		int type = DroidpddBundler.getTicketTypeResourceId(bundle);
		if (type == R.string.h_tickets_by_numbers) {
			list = new CategoryTicketsList(this, DroidpddBundler.getTicketsXmlResourceId(bundle));
		} else if (type == R.string.h_tickets_by_topics) {
			int topicId = DroidpddBundler.getTopicId(bundle);
			list = new TopicTicketsList(topicId, this, R.raw.topics);

		} else {
			// Any other type resource leaves no list to show, so creation fails.
			throw new RuntimeException("Unknown tickets provider");
		}
		setTitle(DroidpddBundler.getTicketsActivityTitle(bundle, this));
		setContentView(R.layout.tickets);
		setupAdapter();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The ticketIndex stored in the row selects the ticket. It equals the position because
		// rows are added in index order.
		Integer ticketIndex = (Integer) ((Map<String, ?>) getListAdapter().getItem(position)).get("ticketIndex");
		Bundle bundle = getIntent().getExtras();
		// TicketState.createNew must complete before the question activity starts, since that
		// activity reads the current state in onCreate. Any exception is rethrown unchecked.
		try {
			TicketState.createNew(this, DroidpddBundler.getTicketsXmlResourceId(bundle), list.getTicket(ticketIndex));
			startActivity(DroidpddBundler.produceQuestionsIntent(this, bundle));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate and after returning from a quiz, refreshing descriptions
		// from the saved statistics.
		updateItems();
		adapterUpdated();
	}

	private void setupAdapter() {
		// ticketItems is the list handed to the adapter; updateItems edits its maps, and
		// adapterUpdated then notifies the adapter.
		ticketItems = createTicketsList();

		
		@SuppressWarnings("deprecation")
		SimpleAdapter adapter = new SimpleAdapter(this, ticketItems,
				android.R.layout.simple_list_item_2, new String[] { "title", "description" }, 
				new int[] { android.R.id.text1, android.R.id.text2 });

		setListAdapter(adapter);
	}
	
	private List<Map<String, ?>> createTicketsList() {
		List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
		int ticketsCount = list.getTicketsCount();
		for (int i = 0; i < ticketsCount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", String.format(getResources().getString(R.string.ticket_name), list.getTicketId(i)));
			map.put("description", getDescription(list.getTicketId(i)));
			map.put("ticketIndex", new Integer(i));
			items.add(map);
		}
		return items;
	}

	/**
	 * A ticket with zero stored attempts reads as not opened. Otherwise the status template
	 * receives attempts, last valid count and total, for example 2, 18, 20.
	 */
	private String getDescription(Integer ticketId) {
		
		DroidpddTicketsStateKeeper.TicketStatus status = stateKeeper.getTicketStatus(ticketId);
		int attempts = status.getAttempts();
		String description = getResources().getString(R.string.d_not_opened);
		if (attempts > 0) {
			description = String.format(
				getResources().getString(R.string.d_ticket_status), 
					attempts, 
					status.getValidAnswersCount(), 
					status.getTotalQuestionsCount());
		}
		return description;
	}
	
	/**
	 * Relies on list still having as many tickets as ticketItems, since both were built from it in
	 * onCreate.
	 */
	private void updateItems() {
		int ticketsCount = list.getTicketsCount();
		for (int i = 0; i < ticketsCount; i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) ticketItems.get(i);
			map.put("description", getDescription(list.getTicketId(i)));
		}
	}
	
	
	private void adapterUpdated() {
		SimpleAdapter adapter = (SimpleAdapter) getListAdapter();
		adapter.notifyDataSetChanged();
	}
	
}
