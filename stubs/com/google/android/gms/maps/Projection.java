// Stand-in for Google Play services' maps (not available): turns positions into pixels of the map
// view and back, with the Web Mercator projection at the camera's zoom (256 dp wide world at
// zoom 0), the camera's target in the middle of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection
{
	private final double worldSize;
	private final double centerX;
	private final double centerY;
	private final int width;
	private final int height;

	/**
	 * Bearing and tilt are not modelled here, so the view is always north-up and flat, unlike the
	 * real map.
	 */
	Projection(CameraPosition camera, int width, int height, float density)
	{
		this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
		this.centerX = worldX(camera.target.longitude);
		this.centerY = worldY(camera.target.latitude);
		this.width = width;
		this.height = height;
	}

	private double worldX(double longitude)
	{
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude)
	{
		double sin = Math.sin(Math.toRadians(latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng location)
	{
		return new Point((int) Math.round(worldX(location.longitude) - centerX + width / 2.0),
				(int) Math.round(worldY(location.latitude) - centerY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point)
	{
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(double x, double y)
	{
		double wx = x - width / 2.0 + centerX;
		double wy = y - height / 2.0 + centerY;
		double longitude = wx / worldSize * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * wy / worldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	public VisibleRegion getVisibleRegion()
	{
		return new VisibleRegion(fromScreen(0, height), fromScreen(width, height), fromScreen(0, 0),
				fromScreen(width, 0));
	}
}
