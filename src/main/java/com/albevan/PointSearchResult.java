/*
 * Builds and shows a list of points. With no search text, the list holds the map points inside the
 * visible map area; with search text, it holds the database points matching that text and
 * DataBaseManager.targetCategory. The result is stored in DataBaseManager, copied into points and,
 * when a current location is known, sorted by distance from it. The adapter is set on the list
 * only inside SortByDistance, so the list is filled only when there is at least one result.
 */
package com.albevan;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.albevan.config.DictionaryOpenHelper;
import com.albevan.map.MapManagerGoogle;
import com.albevan.map.PointDistance;
import com.albevan.points.PointListAdapter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.dallenor.droidpdd2012.R;
import com.twotoasters.clusterkraf.InputPoint;

import java.util.ArrayList;
import java.util.List;

public class PointSearchResult extends Activity {
	List<PointEntity> points;
	ListView listView;
	ProgressBar progressBar;
	TextView textNoResult;
	/**
	 * Static, so a caller sets it before starting this activity; an empty string picks the
	 * map-area branch.
	 */
	public static String searchMessage = "";
	PointListAdapter pointListAdapter;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_point_search_result);
			textNoResult = (TextView)findViewById(R.id.textNoResult);
			textNoResult.setVisibility(TextView.GONE);
			
			progressBar = (ProgressBar)findViewById(R.id.progressBar1);
			progressBar.setVisibility(ProgressBar.VISIBLE);
			
			if(searchMessage.isEmpty()){
				// Needs a map view already held by MapManagerGoogle, because the visible region is
				// read from it.
				VisibleRegion visibleRegion = MapManagerGoogle.getInstance().currentMapViewRef.get().getMap().getProjection().getVisibleRegion();
			     LatLng nearLeft = visibleRegion.nearLeft;
			     LatLng farRight = visibleRegion.farRight;
			List<PointEntity> lastSearchResult = new ArrayList<PointEntity>();
			for(int i=0;i<MapManagerGoogle.getInstance().getCurrentInputPoints().size();i++){
				PointEntity pointEntity = (PointEntity)((InputPoint)MapManagerGoogle.getInstance().getCurrentInputPoints().get(i)).getTag();
				// Strict bounds: with nearLeft (55.70, 37.50) and farRight (55.80, 37.70), a point
				// at (55.75, 37.60) is kept, but one lying exactly on latitude 55.70 is left out.
				if(pointEntity.getAddress().getLat()>nearLeft.latitude 
				&& pointEntity.getAddress().getLon()>nearLeft.longitude
				&& pointEntity.getAddress().getLat()<farRight.latitude
				&& pointEntity.getAddress().getLon()<farRight.longitude){
					lastSearchResult.add(pointEntity);
				}
			}

			DataBaseManager.getInstance().setLastSearchResult(lastSearchResult);
			}
			else{
			     
			DataBaseManager.getInstance().setLastSearchResult(DictionaryOpenHelper.getInstance()
					.getPointsByMetaAndType(searchMessage,DataBaseManager.targetCategory )
					);

			}
			List<PointEntity> searchPoints = DataBaseManager.getInstance().getLastSearchResult(); 
			Log.i("albevan.api", String.valueOf(searchPoints.size()));
			// Copies the items into a new list, so the sorting below reorders this list and not
			// the list stored in DataBaseManager.
			List<PointEntity> newpoints = new ArrayList<PointEntity>();
			for(int i=0;i<searchPoints.size();i++){
				newpoints.add(searchPoints.get(i));
			}
			points = newpoints;

			pointListAdapter = new PointListAdapter(this, R.layout.layout_point_prefab, points);
			listView = (ListView)findViewById(R.id.listView1);
				// With no results, no adapter is set and only the no-result text shows.
				if(points.size()>0){

					SortByDistance();
					progressBar.setVisibility(ProgressBar.GONE);
				}
				else{
					textNoResult.setVisibility(TextView.VISIBLE);
					progressBar.setVisibility(ProgressBar.GONE);
				}
			}
		
		/**
		 * Stores each point's distance from the current location, sorts the points by it and then
		 * sets the adapter. Without a location, the points keep their search order.
		 */
		public void SortByDistance(){
			if(MapManagerGoogle.getInstance().getCurrentLocation()!=null){
				LatLng currentPoint = new LatLng(MapManagerGoogle.getInstance().getCurrentLocation().latitude, MapManagerGoogle.getInstance().getCurrentLocation().longitude);
				
				for(int i=0;i<points.size();i++){
					LatLng targetPoint = new LatLng(points.get(i).getAddress().getLat(), points.get(i).getAddress().getLon());
					PointDistance pointDistance = new PointDistance(
							MapManagerGoogle.GetDistanceBetweenPoints(currentPoint, targetPoint)
							);
					points.get(i).setLastDistance(pointDistance);
				}
				if(points.size()>0){
					SortPointsByDistance(points);		
				
				listView.setAdapter(pointListAdapter);
				}
			}
			else{
				listView.setAdapter(pointListAdapter);
			}
			
		}
		
		 /**
		  * Returns true whenever an active network exists, whether or not it is connected.
		  */
		 public boolean isNetworkAvailable() {
		        ConnectivityManager connectivityManager 
		              = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		        return activeNetworkInfo != null;
		    }

		/**
		 * Sorts the points field in ascending distance by swapping in place. Distances [5, 2, 8]
		 * become [2, 5, 8]: for i = 0 a swap with j = 1 happens, and for i = 1 nothing changes.
		 */
		private void SortPointsByDistance(List<PointEntity> pointsSort){
			for(int i=0;i<points.size()-1;i++){
				for(int j=i+1;j<points.size();j++){
					if(points.get(i).getLastDistance().getDistance()>points.get(j).getLastDistance().getDistance()){
						PointEntity pointEntity = points.get(i);
						points.set(i, points.get(j));
						points.set(j, pointEntity);
					}
				}
			}
		}
	}
