/*
 * Shows a help text in an untitled dialog with a transparent window, turning markers of the form
 * {type|N} into red tappable numbers. Callers pass the text through InitDialog before showing the
 * dialog, and it is saved to and restored from the instance state under "comment". Tapping a
 * number splits its href into type and number, maps them to an asset page and a topic title, and
 * opens a PDDRulesDialog on that topic.
 */
package com.albevan;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

public class PDDHelpDialog extends DialogFragment {
	
	RelativeLayout buttonClose = null;
	TextView textMainText = null;
	private String linkColor = null;

	
	private View v = null;
	
	String comment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		// requestFeature only takes effect before the window gets content, so it comes first here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		
		this.v = inflater.inflate(R.layout.layout_pddhelpdialog, null);
		// Masking off the alpha byte of Color.RED leaves 0xFF0000, formatted as "FF0000". This
		// must run before ParseToClickable, because replaceLinks reads the field.
		this.linkColor =  String.format("%06X", (0xFFFFFF & Color.RED));
		
		this.buttonClose = (RelativeLayout) this.v.findViewById(R.id.buttonClose);
		this.buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		this.textMainText = (TextView) this.v.findViewById(R.id.textMainText);
		// comment is set through InitDialog before the dialog is shown, and kept in the saved
		// state for a dialog the system recreates.
		if (savedInstanceState != null)
			comment = savedInstanceState.getString("comment");
		ParseToClickable(comment, this.textMainText);
		

		return v;
	}
	
	private void ParseToClickable(String comment, TextView view) {
		
		String modifiedComment = replaceLinks(comment);
		
		// fromHtml turns each generated anchor into a URLSpan. Each one is then swapped for a
		// ClickableSpan over the same range, which opens the rules dialog instead of following a
		// link.
		CharSequence sequence = Html.fromHtml(modifiedComment);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(),
				URLSpan.class);
		for (final URLSpan span : urls) {
			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			strBuilder.removeSpan(span);
			strBuilder.setSpan(new ClickableSpan() {
				String url = span.getURL();

				@Override
				public void onClick(View widget) {
					Log.i("albevan.api", url);
					// The href has the form "type|N"; linkParts[1] is read unconditionally, so a link
					// without "|" throws.
					String[] linkParts = url.split("\\|");
					Log.i("albevan.api", linkParts[0]);
					Log.i("albevan.api", linkParts[1]);
					
					String topicContentId = "";
					String topicName = "";
					
					// Example: "road_rule|2.1" loads pddrules/topic_2 titled topics[1].
					// "road_marking|1.3" loads pddrulesmarks/topic_9/marks titled topicsMarks[8].
					// Any other type with "5.19" loads pddrulesmarks/topic_5/marks titled
					// topicsMarks[4]. Only the part before the first dot picks the page, and a
					// number outside the array's range throws.
					if(linkParts[0].equals("road_rule"))
					{
						String[] numberParts = linkParts[1].split("\\.");
						topicContentId = "pddrules/topic_" + numberParts[0];
						topicName = PDDRuleTopic.topics[Integer.parseInt(numberParts[0]) - 1];
					}
					else if(linkParts[0].equals("road_marking"))
					{
						String[] numberParts = linkParts[1].split("\\.");
						topicContentId = "pddrulesmarks/topic_" + (Integer.parseInt(numberParts[0]) + 8) + "/marks";
						topicName = PDDRuleTopic.topicsMarks[Integer.parseInt(numberParts[0]) + 8 - 1];
					}
					else
					{
						String[] numberParts = linkParts[1].split("\\.");
						topicContentId = "pddrulesmarks/topic_" + numberParts[0] + "/marks";
						topicName = PDDRuleTopic.topicsMarks[Integer.parseInt(numberParts[0])- 1];
					}
					
					PDDRulesDialog pddRulesDialog = new PDDRulesDialog();
					// The full number, such as "2.1", is handed on as the part to search for
					// inside the page.
					pddRulesDialog.InitDialog(topicContentId, topicName, linkParts[1]);
					pddRulesDialog.show(getFragmentManager(),
							"PDDRulesDialog");
					
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		view.setText(strBuilder);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	// {adm_code|N} becomes plain text, other {type|N} markers become links "type|N"
	private String replaceLinks(String source) {
		// The adm_code pass must run first, since the general pattern would also match
		// {adm_code|N} and make it a link. Example: "{adm_code|12.5}" becomes "12.5", while
		// "{road_rule|2.1}" becomes a red anchor with href "road_rule|2.1" and text "2.1".
		String result = source.replaceAll("\\{(adm_code)\\|([\\d\\.]+)\\}", "$2");
		result = result.replaceAll("\\{([a-z_]+)\\|([\\d\\.]+)\\}", String.format("<a style=\"color: #%s;\" href=\"$1|$2\">$2</a>", this.linkColor));
		return result;
	}

	public void InitDialog(String comment)
	{
		this.comment = comment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("comment", comment);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

	}
}
