// Stand-in for Google Play services' maps model (not available): a line the map holds.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline
{
	private final PolylineOptions options;
	private final PolylineHost host;

	/** The map that holds the line, so remove() can take it off. */
	public interface PolylineHost
	{
		void removePolyline(Polyline polyline);
	}

	public Polyline(PolylineOptions options, PolylineHost host)
	{
		this.options = options;
		this.host = host;
	}

	public List<LatLng> getPoints()
	{
		return options.getPoints();
	}

	public int getColor()
	{
		return options.getColor();
	}

	public float getWidth()
	{
		return options.getWidth();
	}

	public void remove()
	{
		host.removePolyline(this);
	}
}
