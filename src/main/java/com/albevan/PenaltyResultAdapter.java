/*
 * Fills rows of a penalty search list, each row showing one PenaltyEntity's protocol, sum, date
 * and short text. Rows are inflated from layout_penaltylist only when there is no recycled view;
 * the looked-up TextViews are cached in a ViewHolder stored as the row's tag.
 */
package com.albevan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.apimanager.PenaltyEntity;
import com.dallenor.droidpdd2012.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * List adapter for penalty search results
 */
public class PenaltyResultAdapter extends ArrayAdapter<PenaltyEntity> {
	/**
	 * Holds the activity weakly so that the adapter doesn't keep it in memory; it is only read to
	 * get an inflater.
	 */
	WeakReference<Activity> activityRef;
	List<PenaltyEntity> penaltyEntities;
	
	public PenaltyResultAdapter(Activity context,int textViewResourceId, List<PenaltyEntity> objects) {
		super(context, textViewResourceId, objects);
		activityRef = new WeakReference<Activity>(context);
		penaltyEntities = objects;
	}
	
	/**
	 * Caches the four TextViews of a row so that recycled rows don't need findViewById again.
	 */
	public static class ViewHolder{
	    TextView textProtocol;
	    TextView textSum;
	    TextView textSimpleDescription;
	    TextView textDate;
	}
	

 	public View getView(int position, View convertView, ViewGroup parent){
 		RelativeLayout relativeLayout;
 	    
 	    // Only a new row is inflated and tagged; a recycled convertView already carries its
 	    // ViewHolder from an earlier call.
 	    if (convertView == null) {
 	    	relativeLayout = (RelativeLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_penaltylist, null);
 	        ViewHolder viewHolder = new ViewHolder();
 	       viewHolder.textProtocol = (TextView) relativeLayout.findViewById(R.id.textProtocol);
 	       viewHolder.textSum = (TextView) relativeLayout.findViewById(R.id.textSum);
 	       viewHolder.textDate = (TextView) relativeLayout.findViewById(R.id.textDate);
 	       viewHolder.textSimpleDescription = (TextView) relativeLayout.findViewById(R.id.textShortDescr);
 	       relativeLayout.setTag(viewHolder);
 	       convertView = relativeLayout;
 	    }
 	    
 	   // Every row, new or reused, is refilled below, so no text is left over from the item the
 	   // row showed before.
 	   final ViewHolder holder = (ViewHolder) convertView.getTag();
 	   
 	  holder.textProtocol.setText(penaltyEntities.get(position).getProtocol());
 	 holder.textSum.setText(penaltyEntities.get(position).getSum());
 	holder.textDate.setText(penaltyEntities.get(position).getDate());
 	holder.textSimpleDescription.setText(penaltyEntities.get(position).getShortText());
 					
	 					
 	    return convertView;
 	    }
 }
