/*
 * Builds the result screen for the current ticket held by PDDTicketsManager. It records the
 * wrong-answer count on the result and updates stored per-ticket statistics in two of the ticket
 * modes. It then lists the wrongly answered questions under a score.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.albevan.pdd.PDDTicketMode;
import com.albevan.pdd.PDDTicketResult;
import com.albevan.pdd.PDDTicketStatistic;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

public class PDDResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddresult);
		
		PDDTicketResult pddTicketResult = PDDTicketsManager.getInstance().getCurrentResult();
		pddTicketResult.setWrongAnswers(pddTicketResult.getWrongQuestions().size());
		
		// Only in NUMBER and THEME modes is the ticket's try count raised by one and this result
		// stored as its last, before the statistic is saved.
		if(PDDTicketsManager.getInstance().getSelectedTicketsMode() == PDDTicketMode.NUMBER
				|| PDDTicketsManager.getInstance().getSelectedTicketsMode() == PDDTicketMode.THEME)
		{
			PDDTicketStatistic ticketStatistic = PDDTicketsManager.getInstance().getTicketStatistic(pddTicketResult.getCurrentTicket());
			ticketStatistic.setTicketTry(ticketStatistic.getTicketTry() + 1);
			ticketStatistic.setLastResult(pddTicketResult);
			PDDTicketsManager.getInstance().SaveTicketStatistic(ticketStatistic);
		}
		
		PDDResultAdapter resultAdapter = new PDDResultAdapter(this,R.layout.layout_pddresultticket, 
				pddTicketResult.getWrongQuestions(), getFragmentManager());
		
		ListView listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(resultAdapter);
		
		TextView labelResultFrom = (TextView)findViewById(R.id.labelResultFrom);
		// The score is right answers over total: with 20 questions and 2 wrong, the labels read
		// "18" and "20".
		labelResultFrom.setText(String.valueOf(pddTicketResult.getCurrentTicket().getQuestions().size() -  pddTicketResult.getWrongQuestions().size()));
		
		TextView labelResultTo = (TextView)findViewById(R.id.labelResultTo);
		labelResultTo.setText(String.valueOf(pddTicketResult.getCurrentTicket().getQuestions().size()));
	}

}
