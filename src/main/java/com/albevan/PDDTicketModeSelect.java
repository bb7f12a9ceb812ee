/*
 * A screen for choosing how to take tickets. Each of its three buttons records a PDDTicketMode in
 * the PDDTicketsManager singleton and then opens the next screen, which reads its data from that
 * singleton rather than from the intent. Theme opens the topic list. Number first stores the
 * ticket set of the currently selected group. Random builds a one-off ticket from the manager's
 * random questions and stores it as the selected ticket.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTicketMode;
import com.albevan.pdd.PDDTickets;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDTicketModeSelect extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddticket_mode_select);
		InitWindow();
	}
	
	public void InitWindow()
	{
		RelativeLayout buttonThemeTickets = (RelativeLayout)findViewById(R.id.buttonThemeTickets);
		buttonThemeTickets.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				PDDTicketsManager.getInstance().setSelectedTicketsMode(PDDTicketMode.THEME);
				Intent intent = new Intent(PDDTicketModeSelect.this, PDDTopicTicketsActivity.class);
				startActivity(intent);
			}
		});

		// The number-mode button is found under the id buttonCallService.
		RelativeLayout buttonNumberTickets = (RelativeLayout)findViewById(R.id.buttonCallService);
		buttonNumberTickets.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				// Uses the group already chosen in the manager; this screen never sets the group,
				// so it must be set before this click.
				PDDTickets pddTickets = PDDTicketsManager.getInstance().GetTicketsByID
					(PDDTicketsManager.getInstance().getSelectedTicketGroup());
				PDDTicketsManager.getInstance().setSelectedTickets(pddTickets);
				PDDTicketsManager.getInstance().setSelectedTicketsMode(PDDTicketMode.NUMBER);
				Intent intent = new Intent(PDDTicketModeSelect.this, Pddtickets.class);
				startActivity(intent);
			}
		});

		RelativeLayout buttonRandomTickets = (RelativeLayout)findViewById(R.id.buttonRandomTickets);
		buttonRandomTickets.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				PDDTicketsManager.getInstance().setSelectedTicketsMode(PDDTicketMode.RANDOM);
				// The random ticket gets only its question list here; no id or group is set on it.
				List<PDDQuestion> randomQuestions = PDDTicketsManager.getInstance().getRandomQuestionsInGroupe();
				PDDTicket randomTicket = new PDDTicket();
				randomTicket.setQuestions(randomQuestions);
				PDDTicketsManager.getInstance().setSelectedTicket(randomTicket);
				// Random mode skips the ticket list and goes straight to PddTicketsSelect, the
				// same screen PDDTicketsAdapter opens for a ticket picked from a list.
				Intent intent = new Intent(PDDTicketModeSelect.this, PddTicketsSelect.class);
				startActivity(intent);
			}
		});
	}
}
