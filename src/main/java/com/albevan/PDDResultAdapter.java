/*
 * Shows each wrongly answered question with its number, text, right answer, comment and optional
 * picture, and adds navigation buttons to the last row. Comments go through the same marker
 * parsing as PDDHelpDialog: {type|N} markers become red tappable numbers. Each number opens a
 * PDDRulesDialog through the FragmentManager passed to the constructor, since the adapter is not
 * itself a fragment. The activity given to the constructor inflates rows, resolves drawables, and
 * is started from or finished by the buttons.
 */
package com.albevan;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PDDResultAdapter extends ArrayAdapter<PDDQuestion> {

	private Activity currentActivity;
	private List<PDDQuestion> resultQuestions;
	private FragmentManager fragmentManager = null;
	
	public PDDResultAdapter(Activity context, int textViewResourceId,
			List<PDDQuestion> objects, FragmentManager fragmentManager) {
		super(context, textViewResourceId, objects);
		
		this.currentActivity = context;
		this.resultQuestions = objects;
		this.fragmentManager = fragmentManager;
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is not reused.
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.currentActivity)
				.inflate(R.layout.layout_pddresultticket, null);
		
		TextView labelQuestionNumber = (TextView)relativeLayout.findViewById(R.id.labelQuestionNumberResult);
		labelQuestionNumber.setText(this.resultQuestions.get(position).getNumber());
		
		TextView labelQuestionDescription = (TextView)relativeLayout.findViewById(R.id.labelQuestionTicket);
		labelQuestionDescription.setText(this.resultQuestions.get(position).getText());
		
		TextView labelAnswerNumber = (TextView)relativeLayout.findViewById(R.id.labelPointName);
		labelAnswerNumber.setText(this.resultQuestions.get(position).getRightAnswer().getNumber());
		
		TextView labelAnswerDescription = (TextView)relativeLayout.findViewById(R.id.labelRightAnswer);
		labelAnswerDescription.setText(this.resultQuestions.get(position).getRightAnswer().getText());
		
		String comment = this.resultQuestions.get(position).getComment();
		TextView textPddCommentMain = (TextView)relativeLayout.findViewById(R.id.textPddCommentMain);
		ParseToClickable(comment, textPddCommentMain);
		
		// A null or empty image name clears the image container. Otherwise a new ImageView is
		// added showing the drawable whose resource name equals the image name.
		if(this.resultQuestions.get(position).getImageName() != null
				&& !this.resultQuestions.get(position).getImageName().equals(""))
		{
			RelativeLayout layout = ((RelativeLayout)relativeLayout.findViewById(R.id.layoutImageContainer));
			layout.removeAllViews();
			ImageView imageView = new ImageView(this.currentActivity);
			layout.addView(imageView);

			// getIdentifier looks the name up among drawables of the app's package at run time and
			// returns 0 when no such resource exists.
			int resourceId = relativeLayout.getResources().getIdentifier(this.resultQuestions.get(position).getImageName(), "drawable", this.currentActivity.getApplicationContext().getPackageName());
			imageView.setImageResource(resourceId);
		}
		else
		{
			((RelativeLayout)relativeLayout.findViewById(R.id.layoutImageContainer)).removeAllViews();
		}
		
		// the last row also carries the navigation buttons
		if(position >= this.resultQuestions.size() - 1)
		{
			// Position is zero-based, so with 5 wrong questions the buttons go only into the row
			// at position 4.
			RelativeLayout layoutButtonsContainer = (RelativeLayout)relativeLayout.findViewById(R.id.layoutButtonContainer);
			RelativeLayout layoutButtons = (RelativeLayout) LayoutInflater.from(this.currentActivity)
					.inflate(R.layout.layout_groupbutton_pddresult, null);
			layoutButtonsContainer.addView(layoutButtons);
			
			RelativeLayout buttonMainMenu = (RelativeLayout)layoutButtons.findViewById(R.id.buttonSendPrice);
			buttonMainMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Main menu starts MainMenuActivity and finishes this result screen so it is
					// not left on the back stack.
					Intent intent = new Intent(currentActivity, MainMenuActivity.class);
					currentActivity.startActivity(intent);
					currentActivity.finish();
					
				}
			});
			
			RelativeLayout buttonContinue = (RelativeLayout)layoutButtons.findViewById(R.id.buttonContinue);
			buttonContinue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Continue runs the activity's back handling and then finishes it.
					currentActivity.onBackPressed();
					currentActivity.finish();
					
				}
			});
		}
		
		
		return relativeLayout;
	}
	
	private void ParseToClickable(String comment, TextView view) {
		
		String modifiedComment = replaceLinks(comment);
		
		CharSequence sequence = Html.fromHtml(modifiedComment);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(),
				URLSpan.class);
		// As in PDDHelpDialog, each URLSpan from fromHtml is replaced by a ClickableSpan over the
		// same range that keeps the href for the tap handler.
		for (final URLSpan span : urls) {
			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			strBuilder.removeSpan(span);
			strBuilder.setSpan(new ClickableSpan() {
				String url = span.getURL();

				@Override
				public void onClick(View widget) {
					Log.i("albevan.api", url);
					// linkParts[1] is read without a length check, so an href lacking "|" throws on
					// tap.
					String[] linkParts = url.split("\\|");
					Log.i("albevan.api", linkParts[0]);
					Log.i("albevan.api", linkParts[1]);
					
					String topicContentId = "";
					String topicName = "";
					
					// Example: "road_rule|3.2" opens pddrules/topic_3 titled topics[2].
					// "road_marking|1.1" opens pddrulesmarks/topic_9/marks titled topicsMarks[8].
					// Any other type with "7.4" opens pddrulesmarks/topic_7/marks titled
					// topicsMarks[6].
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
					// The full number, such as "3.2", goes to the dialog as the part to find in
					// the page, and the dialog is shown with the FragmentManager passed in at
					// construction.
					pddRulesDialog.InitDialog(topicContentId, topicName, linkParts[1]);
					pddRulesDialog.show(fragmentManager,
							"PDDRulesDialog");
					
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		view.setText(strBuilder);
		// LinkMovementMethod makes the TextView route taps to the ClickableSpans.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	// {adm_code|N} becomes plain text, other {type|N} markers become links "type|N"
	private String replaceLinks(String source) {
		// Color.RED with its alpha byte masked off formats as "FF0000"; the value is recomputed on
		// every call here.
		String linkColor =  String.format("%06X", (0xFFFFFF & Color.RED));
		// adm_code runs first because the general pattern would also match it. "{adm_code|12.5}"
		// becomes plain "12.5", and "{road_rule|3.2}" becomes a red link with href "road_rule|3.2"
		// and text "3.2".
		String result = source.replaceAll("\\{(adm_code)\\|([\\d\\.]+)\\}", "$2");
		result = result.replaceAll("\\{([a-z_]+)\\|([\\d\\.]+)\\}", String.format("<a style=\"color: #%s;\" href=\"$1|$2\">$2</a>", linkColor));
		return result;
	}
}
