/*
 * Lists topics by name. When one is tapped, it builds a PDDTickets set for that topic out of
 * questions already held in the selected group's tickets. Each PDDTopicTicket becomes a PDDTicket
 * numbered from "1" whose group is the topic name. Each PDDTopicQuestion is resolved through its
 * 1-based ticket and question ids. The set is stored in PDDTicketsManager as the selected tickets,
 * and Pddtickets is opened to show it. Rows are inflated anew on every getView call.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTickets;
import com.albevan.pdd.PDDTicketsManager;
import com.albevan.pdd.PDDTopic;
import com.albevan.pdd.PDDTopicQuestion;
import com.albevan.pdd.PDDTopicTicket;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.List;

public class PDDTopicTicketAdapter extends ArrayAdapter<PDDTopic>
{
	private final Activity contextActivity;
	private final List<PDDTopic> topics;
	
	public PDDTopicTicketAdapter(Activity context, int resource, List<PDDTopic> objects) 
	{
		super(context, resource, objects);
		this.contextActivity = context;
		this.topics = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(
				contextActivity).inflate(R.layout.layout_topic_ticket, null);
		TextView labelTopicName = (TextView)relativeLayout.findViewById(R.id.labelPointName);
		labelTopicName.setText(topics.get(position).getTopicName());
		
		RelativeLayout ticketSelect = (RelativeLayout)relativeLayout.findViewById(R.id.layoutShowPoint);
		ticketSelect.setOnClickListener(new View.OnClickListener() 
		{
			// Captured when the row is built, so the listener keeps the topic of its own position.
			private PDDTopic selectedTopic = topics.get(position);
			@Override
			public void onClick(View view)
			{
				List<PDDTicket> tickets = new ArrayList<PDDTicket>();
				PDDTickets pddTickets = new PDDTickets();
				// The list is attached before it is filled; the loop adds to the same object the
				// set already holds.
				pddTickets.setTickets(tickets);
				
				for(int i = 0; i < selectedTopic.getTopicTickets().size(); i++)
				{
					PDDTopicTicket pddTopicTicket = selectedTopic.getTopicTickets().get(i);
					PDDTicket pddTicket = new PDDTicket();
					// Ids follow the order within the topic, so the third topic ticket (i = 2)
					// gets id "3".
					pddTicket.setId(String.valueOf(i+1));
					// This reads the same topic as selectedTopic, through the position captured
					// for this row.
					pddTicket.setIdgroup(topics.get(position).getTopicName());
					List<PDDQuestion> pddQuestions = new ArrayList<PDDQuestion>();
					for(int j = 0; j < pddTopicTicket.getTopicQuestions().size(); j++)
					{
						PDDTopicQuestion pddTopicQuestion = pddTopicTicket.getTopicQuestions().get(j);
						// The ids are 1-based, hence the minus one: ticket id 5 and question id 2
						// select ticket index 4 and question index 1. An id of 0, or one past the
						// list sizes, makes List.get throw IndexOutOfBoundsException.
						PDDQuestion pddQuestion = PDDTicketsManager.getInstance().GetTicketsByID
							(PDDTicketsManager.getInstance().getSelectedTicketGroup()).
								getTickets().get(pddTopicQuestion.getTicketID()-1).
									getQuestions().get(pddTopicQuestion.getQuestionID()-1);
						pddQuestions.add(pddQuestion);
					}
					pddTicket.setQuestions(pddQuestions);
					tickets.add(pddTicket);
				}
				
				PDDTicketsManager.getInstance().setSelectedTickets(pddTickets);
				Intent intent = new Intent(contextActivity, Pddtickets.class);
				contextActivity.startActivity(intent);
			}
		});
		
		return relativeLayout;
	}

}
