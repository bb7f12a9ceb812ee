/*
 * Binds PDDRuleTopic entries to list rows that show the topic number followed by a dot and then
 * the topic name. getView inflates a row only when the list offers no recycled view. It caches the
 * row's two TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.albevan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.pdd.PDDRuleTopic;
import com.dallenor.droidpdd2012.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class PDDRulesTopicAdapter extends ArrayAdapter<PDDRuleTopic> 
{
    /**
     * Weak, so the adapter does not keep the activity alive; getView inflates with whatever the
     * reference returns.
     */
    WeakReference<Activity> activityRef;
    List<PDDRuleTopic> entities;
    public PDDRulesTopicAdapter(Activity activity, int resource, List<PDDRuleTopic> objects) 
    {
    	super(activity, resource, objects);
    	activityRef = new WeakReference<Activity>(activity);
    	// The same list given to the superclass; getView reads items through this reference.
    	entities = objects;
    }

    public static class ViewHolder
    {
        TextView textTopicPosition;
        TextView textTopicName;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder; //create a holder to reduce load

        if (convertView == null) 
        {
            RelativeLayout viewRow = (RelativeLayout)LayoutInflater.from(activityRef.get())
            		.inflate(R.layout.layout_pddrules_topic, null);
            holder = new ViewHolder();
            holder.textTopicPosition = (TextView) viewRow.findViewById(R.id.textTopicPosition);
            holder.textTopicName = (TextView) viewRow.findViewById(R.id.textTopicName);
            convertView = viewRow;
	        convertView.setTag(holder);
        } else 
        {
		     holder = (ViewHolder) convertView.getTag(); 
        }

        // A topic with id 3 shows "3." here.
        holder.textTopicPosition.setText(entities.get(position).getTopicId()+".");
        holder.textTopicName.setText(entities.get(position).getTopicName());
        return convertView;
    }
}
