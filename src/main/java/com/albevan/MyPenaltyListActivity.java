/*
 * Shows the penalties that MyPenalty stored in UserConfig as a list built by PenaltyResultAdapter.
 * A no-penalty text is made visible only when that list is empty.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.dallenor.droidpdd2012.R;

public class MyPenaltyListActivity extends Activity{
	
	ListView listPenalty;
	TextView textNoPenalty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_penalty_list);
		
		textNoPenalty = (TextView)findViewById(R.id.textNoPenalty);
		listPenalty=(ListView)findViewById(R.id.listPenalty);
		
		// getPenaltyEntities must not be null here; MyPenalty stores the parsed list before
		// starting this screen. The adapter is attached even when the list is empty.
		if (UserConfig.getInstance().getPenaltyEntities().size() > 0){
			textNoPenalty.setVisibility(View.GONE);
		}
		else{
			textNoPenalty.setVisibility(View.VISIBLE);
		}
		
		PenaltyResultAdapter penaltyResultAdapter = new PenaltyResultAdapter(MyPenaltyListActivity.this,R.layout.layout_pddresultticket,
																									   UserConfig.getInstance().getPenaltyEntities());
		listPenalty.setAdapter(penaltyResultAdapter);
	}

}
