// Replacement for the clusterkraf library (not available): the input points that share one marker;
// the marker sits at their mean position.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ClusterPoint
{
	private final List<InputPoint> points = new ArrayList<InputPoint>();

	void add(InputPoint point)
	{
		points.add(point);
	}

	public int size()
	{
		return points.size();
	}

	public InputPoint getPointAtOffset(int offset)
	{
		return points.get(offset);
	}

	public LatLng getMapPosition()
	{
		double lat = 0;
		double lng = 0;
		for (InputPoint point : points)
		{
			lat += point.getMapPosition().latitude;
			lng += point.getMapPosition().longitude;
		}
		return new LatLng(lat / points.size(), lng / points.size());
	}
}
