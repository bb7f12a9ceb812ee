package com.albevan.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * One step of a route from the directions service: its length in metres and where it starts and
 * ends.
 */
public class Section
{
	/**
	 * The length in metres from distance.value. Drawing the road uses only the end points.
	 */
	private final double distance;
	private final LatLng startLocation;
	private final LatLng endLocation;

	public Section(double distance, LatLng startLocation, LatLng endLocation)
	{
		this.distance = distance;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
	}

	public double getDistance()
	{
		return distance;
	}

	public LatLng getStartLocation()
	{
		return startLocation;
	}

	public LatLng getEndLocation()
	{
		return endLocation;
	}
}
