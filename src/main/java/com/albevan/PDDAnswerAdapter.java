/*
 * Builds one list row per PDDQuestion, showing its number, text and right answer, plus an optional
 * drawable picture looked up by name. The question's comment first goes through replaceLinks,
 * which turns brace-delimited references such as {road_rule|9.10} into HTML anchors.
 * ParseToClickable then swaps each anchor's URL span for a click handler. A tap decodes the
 * reference into a rules topic id and title, and opens a PDDRulesDialog through the
 * FragmentManager given to the constructor.
 */
package com.albevan;

import android.app.FragmentManager;
import android.content.Context;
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

public class PDDAnswerAdapter extends ArrayAdapter<PDDQuestion>{

	private Context currentActivity;
	private List<PDDQuestion> resultQuestions;
	private FragmentManager fragmentManager;
	
	public PDDAnswerAdapter(Context context, int textViewResourceId,List<PDDQuestion> objects,FragmentManager fragmentManager) {
		super(context, textViewResourceId,objects);

		currentActivity = context;
		resultQuestions = objects;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not used, so each row starts from
		// the layout's defaults.
		RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(currentActivity).inflate(R.layout.layout_pddresultticket, null);

		TextView labelQuestionNumber = (TextView)relativeLayout.findViewById(R.id.labelQuestionNumberResult);
		labelQuestionNumber.setText(resultQuestions.get(position).getNumber());

		TextView labelQuestionDescription = (TextView)relativeLayout.findViewById(R.id.labelQuestionTicket);
		labelQuestionDescription.setText(resultQuestions.get(position).getText());

		TextView labelAnswerNumber = (TextView)relativeLayout.findViewById(R.id.labelPointName);
		labelAnswerNumber.setText(resultQuestions.get(position).getRightAnswer().getNumber());

		TextView labelAnswerDescription = (TextView)relativeLayout.findViewById(R.id.labelRightAnswer);
		labelAnswerDescription.setText(resultQuestions.get(position).getRightAnswer().getText());

		String comment = resultQuestions.get(position).getComment();
		
		TextView textPddCommentMain= (TextView)relativeLayout.findViewById(R.id.textPddCommentMain);
		ParseToClickable(comment,textPddCommentMain);
				
		// A null or empty image name means no picture. The container is cleared in both branches,
		// so none of its default content remains.
		if (resultQuestions.get(position).getImageName() != null && !resultQuestions.get(position).getImageName().equals("")){

			RelativeLayout layout = (RelativeLayout)relativeLayout.findViewById(R.id.layoutImageContainer);
			layout.removeAllViews();

			ImageView imageView = new ImageView(currentActivity);
			layout.addView(imageView);

			// The image name is looked up as a drawable resource in the app's own package;
			// getIdentifier returns 0 when no resource has that name.
			int picId = relativeLayout.getResources().getIdentifier(resultQuestions.get(position).getImageName(), "drawable",currentActivity.getApplicationContext().getPackageName()); 
			imageView.setImageResource(picId);
		}
		else{
			RelativeLayout layout = (RelativeLayout)relativeLayout.findViewById(R.id.layoutImageContainer);
			layout.removeAllViews();
		}
						
		return relativeLayout;
	}
	
	private void ParseToClickable(String source,TextView textView){
		
		String str = replaceLinks(source);
		
		// Html.fromHtml turns each anchor produced by replaceLinks into a URLSpan whose URL is the
		// "kind|number" href.
		CharSequence sequence = Html.fromHtml(str);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);		
		for (final URLSpan span : urls) {
		    // Start and end are read before removeSpan, since a removed span no longer has a
		    // position. The new ClickableSpan then covers exactly the same text.
		    int start = strBuilder.getSpanStart(span);
		    int end = strBuilder.getSpanEnd(span);
		    strBuilder.removeSpan(span);
		    strBuilder.setSpan(new ClickableSpan() {
		       String url = span.getURL();
		        
		       @Override
		       public void onClick(View widget) {
		    	   Log.i("albevan.api",url);	
		    	   
		    	   // The href splits at "|" into kind and full number. For "road_rule|9.10" the
		    	   // parts are "road_rule" and "9.10", and only the part before the first dot
		    	   // selects the topic.
		    	   String[] linkParts = url.split("\\|");
		    	   
		    	   Log.i("albevan.api",linkParts[0]);
		    	   Log.i("albevan.api",linkParts[1]);
		    	   
		    	   String topicContentId="";
		    	   String topicName="";
		    	   
				   if (linkParts[0].equals("road_rule")){
					   String[] numberParts = linkParts[1].split("\\.");		    	   
					   // Example: "9.10" gives the content id "pddrules/topic_9" and the name
					   // topics[8], since topics are numbered from 1.
					   topicContentId = "pddrules/topic_" + numberParts[0];
					   topicName = PDDRuleTopic.topics[Integer.parseInt(numberParts[0]) - 1];
				   }
				   else						
					   if (linkParts[0].equals("road_marking")){
						   String[] numberParts = linkParts[1].split("\\.");		    	   
						   // Marking topics are offset by 8: "road_marking|1.1" opens
						   // "pddrulesmarks/topic_9/marks" with the name topicsMarks[8].
						   topicContentId = "pddrulesmarks/topic_" + (Integer.parseInt(numberParts[0]) + 8) + "/marks";
						   topicName = PDDRuleTopic.topicsMarks[(Integer.parseInt(numberParts[0]) + 8) - 1];
					   }  
					   else
					   {
						   String[] numberParts = linkParts[1].split("\\.");		    	   
						   // Any other kind uses the number unchanged. numberParts[0] is joined
						   // into the id as text and also parsed to pick the name index.
						   topicContentId = "pddrulesmarks/topic_" + (numberParts[0]) + "/marks";
						   topicName = PDDRuleTopic.topicsMarks[Integer.parseInt(numberParts[0]) - 1];
					   }

				    PDDRulesDialog rulesDialog = new PDDRulesDialog();
					// Besides the topic id and name, the dialog gets the full number, such as
					// "9.10".
					rulesDialog.InitDialog(topicContentId, topicName, linkParts[1]);
					rulesDialog.show(fragmentManager, "PDDRulesDialog");
		       }
		    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		

		textView.setText(strBuilder);
		// LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());		
	}


	private String replaceLinks(String text){
		// Formats as the six hex digits FF0000, which are written into each link's style
		// attribute.
		String linkColor = String.format("%06X", 0xFF0000);

		// administrative code references are shown as plain text, not links
		String ret = text.replaceAll("\\{(adm_code)\\|([\\d\\.]+)\\}", "$2");

		// Example: "{road_rule|9.10}" becomes <a style="color: #FF0000;"
		// href="road_rule|9.10">9.10</a>. The adm_code pass must run first, because those
		// references would also match this broader pattern.
		return ret.replaceAll("\\{([a-z_]+)\\|([\\d\\.]+)\\}", String.format("<a style=\"color: #%s;\" href=\"$1|$2\">$2</a>", linkColor));
	}
}
