// Replacement for the clusterkraf library (not available): puts a set of points on a GoogleMap as
// clusters. Points closer on screen than a pixel distance at the current zoom join one cluster
// (each point joins the first cluster whose first point is near enough), every cluster gets one
// marker filled in by the MarkerOptionsChooser, and the clusters are built again when the zoom
// changes. A tapped cluster zooms the map in on it; a tapped single point goes to the listener.
package com.twotoasters.clusterkraf;

import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clusterkraf
{
	public interface OnPointClickListener
	{
		void onPointClick(InputPoint point);
	}

	private static final float ZOOM_STEP_ON_CLUSTER = 2f;

	private final GoogleMap map;
	private final MarkerOptionsChooser chooser;
	private final int pixelDistanceToJoinCluster;
	private final OnPointClickListener pointClickListener;
	private List<InputPoint> points = new ArrayList<InputPoint>();
	private final Map<Marker, ClusterPoint> markers = new HashMap<Marker, ClusterPoint>();
	private float clusteredZoom = -1;

	public Clusterkraf(GoogleMap map, List<InputPoint> points, MarkerOptionsChooser chooser,
			int pixelDistanceToJoinCluster, OnPointClickListener pointClickListener)
	{
		this.map = map;
		this.chooser = chooser;
		this.pixelDistanceToJoinCluster = pixelDistanceToJoinCluster;
		this.pointClickListener = pointClickListener;
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChange(CameraPosition position)
			{
				if (position.zoom != clusteredZoom)
				{
					showClusters();
				}
			}
		});
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				return onClusterClick(markers.get(marker));
			}
		});
		replace(points);
	}

	/** Puts these points on the map instead of the earlier ones. */
	public void replace(List<InputPoint> points)
	{
		this.points = new ArrayList<InputPoint>(points);
		showClusters();
	}

	/** Takes this instance's markers off the map. */
	public void clear()
	{
		for (Marker marker : markers.keySet())
		{
			marker.remove();
		}
		markers.clear();
	}

	/** Groups the points by their distance in pixels under the projection. */
	public static List<ClusterPoint> buildClusters(List<InputPoint> points, Projection projection, int pixelDistance)
	{
		List<ClusterPoint> clusters = new ArrayList<ClusterPoint>();
		List<Point> anchors = new ArrayList<Point>();
		long limit = (long) pixelDistance * pixelDistance;
		for (InputPoint point : points)
		{
			Point pixel = projection.toScreenLocation(point.getMapPosition());
			int joined = -1;
			for (int i = 0; i < anchors.size() && joined < 0; i++)
			{
				long dx = pixel.x - anchors.get(i).x;
				long dy = pixel.y - anchors.get(i).y;
				if (dx * dx + dy * dy <= limit)
				{
					joined = i;
				}
			}
			if (joined < 0)
			{
				clusters.add(new ClusterPoint());
				anchors.add(pixel);
				joined = clusters.size() - 1;
			}
			clusters.get(joined).add(point);
		}
		return clusters;
	}

	private void showClusters()
	{
		clear();
		clusteredZoom = map.getCameraPosition().zoom;
		for (ClusterPoint cluster : buildClusters(points, map.getProjection(), pixelDistanceToJoinCluster))
		{
			MarkerOptions options = new MarkerOptions().position(cluster.getMapPosition());
			chooser.choose(options, cluster);
			markers.put(map.addMarker(options), cluster);
		}
	}

	private boolean onClusterClick(ClusterPoint cluster)
	{
		if (cluster == null)
		{
			return false;
		}
		if (cluster.size() > 1)
		{
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getMapPosition(),
					map.getCameraPosition().zoom + ZOOM_STEP_ON_CLUSTER));
		}
		else if (pointClickListener != null)
		{
			pointClickListener.onPointClick(cluster.getPointAtOffset(0));
		}
		return true;
	}
}
