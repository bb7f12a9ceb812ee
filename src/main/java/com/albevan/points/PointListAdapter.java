/*
 * Shows PointEntity items as rows built from layout_point_prefab, with the title, the address and
 * the last known distance. Tapping a row's show area stores that point in
 * MapManagerGoogle.showPoint and then triggers back navigation on the owning activity.
 */
package com.albevan.points;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.apimanager.PointEntity;
import com.albevan.map.MapManagerGoogle;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class PointListAdapter extends ArrayAdapter<PointEntity> 
{
	private Activity currentActivity = null;
	private List<PointEntity> points = null;

	public PointListAdapter(Activity currentActivity, int textViewResourceId,
	    List<PointEntity> points) 
	{
		super(currentActivity, textViewResourceId, points);
		
		this.currentActivity = currentActivity;
		this.points = points;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is not used.
		RelativeLayout rowView = (RelativeLayout) LayoutInflater.from(currentActivity).inflate(R.layout.layout_point_prefab, null);
		
		// With an empty list, the row keeps the layout's default texts and gets no click handler.
		if (points.size() > 0)
		{
			TextView pointName = (TextView) rowView.findViewById(R.id.labelPointName);
			TextView pointAddress = (TextView) rowView.findViewById(R.id.textPointAddress);
			TextView pointDistance = (TextView) rowView.findViewById(R.id.textDistance);
			
			pointName.setText(points.get(position).getTitle());
			// Address reads "city, street, house number", joined with comma and space.
			pointAddress.setText(points.get(position).getAddress().getCity()+", "+ points.get(position).getAddress().getStreet() + ", " + points.get(position).getAddress().getHouseNumber());
			
			// Points without a computed distance show an empty distance label instead of a suffix.
			if (points.get(position).getLastDistance() != null)
			{
				pointDistance.setText(points.get(position).getLastDistance().getDistanceLabel() + " \u00cd\u00cf");
			} else
			{
				pointDistance.setText("");
			}
			
			RelativeLayout buttonShowPoint = (RelativeLayout) rowView.findViewById(R.id.layoutShowPoint);
			
			buttonShowPoint.setOnClickListener(new View.OnClickListener() {
				
				// Copies the row's position into the listener, so the click resolves the point for
				// this row.
				int pointPosition = position;
				
				@Override
				public void onClick(View v) {
					Log.i("albevan.api", "show point: "+pointPosition);
					
					//показываем точку на карте
					MapManagerGoogle.showPoint = points.get(pointPosition);
					// Leaves the list screen right after the chosen point is stored.
					currentActivity.onBackPressed();
				}
			});
		}
				
		return rowView;
	}	
	

}
