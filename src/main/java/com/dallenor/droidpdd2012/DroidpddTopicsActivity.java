/*
 * Lists the topics loaded from the topics raw resource and opens the tickets list for the chosen
 * one. Each row holds a numbered title, a comment with the topic's name and ticket count, and the
 * topic id. On a tap, that id is passed to DroidpddBundler with the tickets-by-topics type to
 * build the next intent.
 */
package com.dallenor.droidpdd2012;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dallenor.pdd.tickets.Topic;
import com.dallenor.pdd.tickets.TopicsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DroidpddTopicsActivity extends ListActivity {
	
	private Topic[] topics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(DroidpddBundler.getTopicsActivityTitle(getIntent().getExtras(), this));
		setContentView(R.layout.topics);
		topics = new TopicsLoader(this, R.raw.topics).loadTopics();
		setupAdapter();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The topic id stored in the row, not the row position, identifies the topic.
		Integer topicId = (Integer) ((Map<String, ?>) getListAdapter().getItem(position)).get("topicId");
		startActivity(DroidpddBundler.produceTicketsIntent(this, getIntent().getExtras(), R.string.h_tickets_by_topics, topicId));
	}

	private void setupAdapter() {
		
		@SuppressWarnings("deprecation")
		SimpleAdapter adapter = new SimpleAdapter(this, createTopicsList(),
				android.R.layout.simple_list_item_2, new String[] { "title", "comment" }, 
				new int[] { android.R.id.text1, android.R.id.text2 });

		setListAdapter(adapter);
	}

	private List<Map<String, ?>> createTopicsList() {
		List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < topics.length; i++) {
			Topic topic = topics[i];
			int count = topic.getTicketsCount();
			String topicName = String.format(getResources().getString(R.string.topic_name), topic.getId());
			// A count of exactly 2 uses the topic_comment_2 template, and every other count uses
			// topic_comment_6. Both are formatted with the name first, then the count.
			String resTmpl = getResources().getString((count == 2)?R.string.topic_comment_2:R.string.topic_comment_6); 
			String comment = String.format(resTmpl, topic.getName(), count);
			addItem(items, topicName, comment, topic.getId());
		}
		return items;
	}

	/**
	 * Row keys match the names bound in setupAdapter, plus topicId, which no view displays.
	 */
	private void addItem(List<Map<String, ?>> items, String title, String comment, int topicId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("comment", comment);
		map.put("topicId", new Integer(topicId));
		items.add(map);
	}

}
