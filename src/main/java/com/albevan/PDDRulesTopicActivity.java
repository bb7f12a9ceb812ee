/*
 * Shows a list of rule topics built from PDDRuleTopic's static name arrays and opens the content
 * screen for the topic the user taps. onCreate chooses the name array and asset path pattern from
 * the static PDDRULLES_CATEGORY string and builds one PDDRuleTopic per name. It hands that list to
 * PDDRulesTopicAdapter. A click stores the chosen entry in the static
 * PDDRulesMainContentActivity.TOPIC before starting that activity, so the topic travels through
 * that shared field rather than through the intent.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDDRulesTopicActivity extends Activity 
{
	private ListView topicList;
	private List<PDDRuleTopic> entities;
	/**
	 * Public and static, so other code can change it before this activity is created; only
	 * "pddrules" and "pddmarks" fill the list, and any other value leaves it empty.
	 */
	public static String PDDRULLES_CATEGORY = "pddrules";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pddrules_topic);
		topicList = (ListView) findViewById(R.id.listPDDRulesTopic);
		List<PDDRuleTopic> topics = new ArrayList<PDDRuleTopic>();
		if(PDDRULLES_CATEGORY.equals("pddrules"))
		{
			for(int i = 0; i < PDDRuleTopic.topics.length; i++)
			{
				// Topic numbers are 1-based, so the first name (i = 0) gets path
				// "pddrules/topic_1" and id 1.
				String iconFile = "pddrules/topic_"+(i+1);
				PDDRuleTopic topic = new PDDRuleTopic(iconFile, PDDRuleTopic.topics[i], i+1);
			    topics.add(topic);
			}
		} else if(PDDRULLES_CATEGORY.equals("pddmarks")) {
			//marks
			for(int i = 0; i < PDDRuleTopic.topicsMarks.length; i++)
			{
				// Marks put the number in a folder name and append "/marks", e.g. i = 1 gives
				// "pddrulesmarks/topic_2/marks".
				String iconFile = "pddrulesmarks/topic_"+(i+1)+"/marks";
				PDDRuleTopic topic = new PDDRuleTopic(iconFile, PDDRuleTopic.topicsMarks[i], i+1);
			    topics.add(topic);
			}
			
		}
		// Kept in a field because the click listener below looks entries up by list position.
		entities = topics;
		PDDRulesTopicAdapter pddRulesTopicAdapter = new PDDRulesTopicAdapter(this, R.layout.layout_pddrules_topic, entities);	
		topicList.setAdapter(pddRulesTopicAdapter);
		
		topicList.setOnItemClickListener(new OnItemClickListener() 
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        	{ 
        		// The position indexes entities directly, because the adapter was built on this
        		// same list.
        		PDDRulesMainContentActivity.TOPIC = entities.get(position);
				Intent intent = new Intent(PDDRulesTopicActivity.this, PDDRulesMainContentActivity.class);
                startActivity(intent);
        	}
        });

	}

	/**
	 * Logs each asset name that AssetManager.list finds under path; an IOException is logged
	 * rather than thrown.
	 */
	List<PDDRuleTopic> displayFiles(AssetManager mgr, String path) 
	{
		  List<PDDRuleTopic> files = new ArrayList<PDDRuleTopic>();
		  try 
		  {
			  String list[] = mgr.list(path);
			  if (list != null)
				   for (int i=0; i<list.length; ++i) 
				   {
				     Log.i("albevan.api", list[i]);
				   
				   }
			   
		  } catch (IOException e) 
		  {
		    Log.v("List error:", "can't list" + path);
		  }
		  return files;
	} 
}
