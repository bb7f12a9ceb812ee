/*
 * Shows one rules page from the app's assets in a WebView inside an untitled dialog, then searches
 * it for the requested rule number. InitDialog must run before show() to set the topic's content
 * id, title and rule part. The three values are saved as a string array and fed back through
 * InitDialog when the system recreates the dialog. When the page finishes loading, a background
 * thread waits one second and posts a text search for the rule part to the WebView.
 */
package com.albevan;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

public class PDDRulesDialog extends DialogFragment {
	
	private RelativeLayout buttonClose = null;
	private TextView textHeader = null;
	
	private WebView webView = null;
	
	private String topicPart = null;

	private PDDRuleTopic pddRuleTopic = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.layout_pddrulesdialog, null);
		
		this.buttonClose = (RelativeLayout) v.findViewById(R.id.buttonClose);
		this.buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		
		this.webView = (WebView) v.findViewById(R.id.webView1);
		
		this.textHeader = (TextView) v.findViewById(R.id.textTabName);
		// pddRuleTopic is set by InitDialog before show(), or from the saved state for a dialog
		// the system recreates.
		if (savedInstanceState != null) {
			String[] topic = savedInstanceState.getStringArray("topic");
			InitDialog(topic[0], topic[1], topic[2]);
		}
		this.textHeader.setText(this.pddRuleTopic.getTopicName());
		this.webView.loadUrl("file:///android_asset/" + this.pddRuleTopic.getTopicContentId() + ".html");
		
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				new DelayedSearchThread().start();
			}

		});
		
		return v;
	}
	
	/**
	 * setFindListener and findAllAsync exist from API 16, which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void SearchInWebview(WebView webView, String topic)
	{
	    webView.setFindListener(new WebView.FindListener() {
	      boolean isResearch = false;

	      public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
	    	  Log.i("albevan.api", activeMatchOrdinal + " : " + numberOfMatches + " : " + isDoneCounting);
	        // Results are ignored until counting is done. The flag then lets the forward steps run
	        // only once per listener, even though each findNext reports new results back to it.
	        if ((!isDoneCounting) || (this.isResearch)) {
	          return;
	        }

	        this.isResearch = true;
	        // Steps forward numberOfMatches + 1 times, for example four steps for three matches.
	        for (int i = 0; i < numberOfMatches + 1; i++)
	          PDDRulesDialog.this.webView.findNext(true);
	      }
	    });
		Log.i("albevan.api", "Search: " + topic);
	    webView.findAllAsync(topic);
	    webView.findNext(true);
	}
	
	public void InitDialog(String topicContentId, String topicName, String topicPart)
	{
		// The third constructor argument is fixed at 0.
		this.pddRuleTopic = new PDDRuleTopic(topicContentId, topicName, 0);
		this.topicPart = topicPart;
		Log.i("albevan.api", this.topicPart);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The order matches InitDialog's parameters, which onCreateView relies on when restoring.
		outState.putStringArray("topic", new String[] { pddRuleTopic.getTopicContentId(), pddRuleTopic.getTopicName(), topicPart });
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

	}
	
	// waits for the page to settle, then searches for the requested rule part
	private class DelayedSearchThread extends Thread 
	{

		@Override
		public void run() 
		{
			try
			{
				// Waits a fixed second after the page finishes before searching; the search itself
				// runs on the UI thread, as WebView calls must.
				Thread.sleep(1000);
				PDDRulesDialog.this.webView.post(new Runnable() {
					@Override
					public void run() {
						// The search text is the rule part followed by a dot and a space, for
						// example "2.1. ".
						SearchInWebview(PDDRulesDialog.this.webView, PDDRulesDialog.this.topicPart + ". ");
					}
				});
			}
			catch(Exception e)
			{
				
			}
		}
	}
}
