/*
 * A screen for choosing the ticket category before choosing a mode. Each of its two buttons stores
 * a group string, "ab" or "cd", in the PDDTicketsManager singleton and then opens
 * PDDTicketModeSelect. The shared group is set before the next screen starts, so that screen finds
 * the choice already made.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

public class TicketCategorySelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_category_select);
		
		InitWindow();
	}
	
	public void InitWindow()
	{
		// The view with id buttonCallService serves as the A/B category button.
		RelativeLayout buttonCategoryAB = (RelativeLayout)findViewById(R.id.buttonCallService);
		buttonCategoryAB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Set before startActivity so the selection is already in the singleton when the
				// next screen opens.
				PDDTicketsManager.getInstance().setSelectedTicketGroup ("ab");
				
				Intent intent = new Intent(TicketCategorySelectActivity.this, PDDTicketModeSelect.class);
				TicketCategorySelectActivity.this.startActivity(intent);
			}
		});
		
		// The view with id buttonRandomTickets serves as the C/D category button; the steps below
		// match the A/B button except for the group string.
		RelativeLayout buttonCategoryCD = (RelativeLayout)findViewById(R.id.buttonRandomTickets);
		buttonCategoryCD.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				PDDTicketsManager.getInstance().setSelectedTicketGroup ("cd");
				
				Intent intent = new Intent(TicketCategorySelectActivity.this, PDDTicketModeSelect.class);
				TicketCategorySelectActivity.this.startActivity(intent);
			}
		});
		
	}
	
}
