/*
 * Displays one rules topic taken from the static TOPIC field: a heading with its id and name above
 * a WebView that loads its asset page.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

public class PDDRulesMainContentActivity extends Activity {

	/**
	 * Static, so one value is shared across instances and must be assigned before this activity is
	 * created. When it is null, the screen stays without topic content.
	 */
	public static PDDRuleTopic TOPIC = null;

	TextView textTopicid = null;
	TextView textTopicName = null;
	
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddrules_main_content);
		
		this.textTopicid = (TextView) findViewById(R.id.textTopicPosition);
		this.textTopicName = (TextView) findViewById(R.id.textTopicName);
		
		this.webView = (WebView) findViewById(R.id.webView1);

		if(TOPIC != null)
		{
			// A topic id of 3 shows as "3.".
			this.textTopicid.setText(TOPIC.getTopicId() + ".");
			this.textTopicName.setText(TOPIC.getTopicName());
			this.webView.loadUrl("file:///android_asset/" + TOPIC.getTopicContentId() + ".html");
		}
	}
}
