/*
 * Shows the topics for theme-based tickets. It takes them from PDDTicketsManager and renders them
 * through PDDTopicTicketAdapter, whose row clicks build that topic's tickets and open them.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.albevan.pdd.PDDTicketsManager;
import com.albevan.pdd.PDDTopic;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDTopicTicketsActivity extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddtopic_tickets);
		
		// The manager must already hold the topic list, because this screen only reads it.
		List<PDDTopic> topics = PDDTicketsManager.getInstance().getTopicTickets();
		PDDTopicTicketAdapter pddTopicTicketAdapter = 
				new PDDTopicTicketAdapter(
						this, R.layout.layout_topic_ticket, topics);
		
		// Rows come from the adapter's own inflation of layout_topic_ticket in getView.
		ListView listTickets = (ListView)findViewById(R.id.listView1);
		listTickets.setAdapter(pddTopicTicketAdapter);
	}
}
