/*
 * Renders one row per ticket. Each row shows the ticket id, the attempt count, the last attempt's
 * correct answers out of the ticket's question count, and a background colour picked from the last
 * attempt's wrong answers. Statistics come from PDDTicketsManager for each ticket. Tapping a row's
 * layoutShowPoint area stores that ticket as selected in the manager and opens PddTicketsSelect. A
 * fresh row is inflated on every call, and convertView is not reused.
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

import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTicketStatistic;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDTicketsAdapter extends ArrayAdapter<PDDTicket> 
{
	private final Activity contextActivity;
	private final List<PDDTicket> tickets;
	
	public PDDTicketsAdapter(Activity context, int resource, List<PDDTicket> objects) 
	{
		super(context, resource, objects);
		this.tickets = objects;
		this.contextActivity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(
				contextActivity).inflate(R.layout.layout_pddtickets, null);
		final TextView textViewPddNumber = (TextView)relativeLayout.findViewById(R.id.labelPddNumber);
		textViewPddNumber.setText(tickets.get(position).getId());
		
		PDDTicketStatistic pddTicketStatistic = PDDTicketsManager.getInstance().getTicketStatistic
				(tickets.get(position));
		
		final TextView textViewPddTry = (TextView)relativeLayout.findViewById(R.id.labelPddTry);
		textViewPddTry.setText(String.valueOf(pddTicketStatistic.getTicketTry()));
		
		final TextView textViewPddTryFrom = (TextView)relativeLayout.findViewById(R.id.labelPddTryFrom);
		// The correct count is the question count of the ticket held in the last result minus its
		// wrong answers; for example, 20 questions with 2 wrong shows 18.
		textViewPddTryFrom.setText(String.valueOf(pddTicketStatistic.getLastResult().getCurrentTicket().
				getQuestions().size() - pddTicketStatistic.getLastResult().getWrongAnswers()));
		
		final TextView textViewPddTryTo = (TextView)relativeLayout.findViewById(R.id.labelPddTryTo);
		// The total comes from this row's own ticket rather than from the last result, so the row
		// reads 18 out of 20 in the example above.
		int questionsCount = tickets.get(position).getQuestions().size();
		textViewPddTryTo.setText(""+questionsCount);
		
		RelativeLayout ticketSelect = (RelativeLayout)relativeLayout.findViewById(R.id.layoutShowPoint);
		ticketSelect.setOnClickListener(new View.OnClickListener() 
		{
			// Captured when the row is built, so each listener keeps the ticket of its own
			// position.
			private PDDTicket selectedTicket = tickets.get(position);
			@Override
			public void onClick(View view)
			{
				 PDDTicketsManager.getInstance().setSelectedTicket(selectedTicket);
				 Intent intent = new Intent(contextActivity, PddTicketsSelect.class); 
				 contextActivity.startActivity(intent);
			}
		});
		
		// Each row's colour is chosen from the same last result that supplies the correct count
		// above.
		RelativeLayout imageBack = (RelativeLayout)relativeLayout.findViewById(R.id.layoutBackResult);
		// Fewer than 3 wrong gives green; 3 or more with under 10 wrong gives yellow; otherwise red.
		if(pddTicketStatistic.getLastResult().getWrongAnswers() < 3)
		{
			imageBack.setBackgroundResource(R.drawable.pddtickets_result_green);
		} else
		{
			if(pddTicketStatistic.getLastResult().getWrongAnswers() >= 3 &&
					pddTicketStatistic.getLastResult().getWrongAnswers() < 10)
				imageBack.setBackgroundResource(R.drawable.pddtickets_result_yellow);
			else
				imageBack.setBackgroundResource(R.drawable.pddtickets_result_red);
		}
		return relativeLayout;
	}
}
