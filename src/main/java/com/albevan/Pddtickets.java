/*
 * Lists the tickets that PDDTicketsManager holds as selected, using PDDTicketsAdapter, and
 * rebuilds the adapter each time the screen resumes so the rows show the manager's current data.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.albevan.pdd.PDDTickets;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

public class Pddtickets  extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddtickets);
		LoadTicketsContainer();
	}

	/**
	 * onResume also runs right after onCreate, so on first start the list is built by both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LoadTicketsContainer();
	}
    public void LoadTicketsContainer(){
	   PDDTickets tickets = PDDTicketsManager.getInstance().getSelectedTickets();
	   ListView listView = (ListView) findViewById(R.id.listView1);

        PDDTicketsAdapter pddTicketsAdapter = new PDDTicketsAdapter(this, R.layout.layout_pddtickets,
                tickets.getTickets());

        // Assign adapter to ListView
        listView.setAdapter(pddTicketsAdapter);
    }
}
