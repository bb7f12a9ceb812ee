/*
 * Offers two buttons that open PDDRulesTopicActivity, one for the rules and one for the marks,
 * passing the choice through a static field.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallenor.droidpdd2012.R;

public class PDDRulesSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddrules_select);
		
		RelativeLayout buttonMainRules = (RelativeLayout)findViewById(R.id.buttonMainRules);
		buttonMainRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The category travels in a static field, not in the intent, so it must be
				// assigned before startActivity. This button sets "pddrules" and the marks button
				// sets "pddmarks".
				PDDRulesTopicActivity.PDDRULLES_CATEGORY = "pddrules";
				Intent intent = new Intent(PDDRulesSelectActivity.this, PDDRulesTopicActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout buttonPddRulesMarks = (RelativeLayout)findViewById(R.id.buttonPddRulesMarks);
		buttonPddRulesMarks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PDDRulesTopicActivity.PDDRULLES_CATEGORY = "pddmarks";
				Intent intent = new Intent(PDDRulesSelectActivity.this, PDDRulesTopicActivity.class);
				startActivity(intent);				
			}
		});
	}
}
