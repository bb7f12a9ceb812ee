// Stand-in for Google Play services' maps model (not available): a marker the map holds.
package com.google.android.gms.maps.model;

public final class Marker
{
	private final MarkerOptions options;
	private final MarkerHost host;

	/** The map that holds the marker, so remove() can take it off. */
	public interface MarkerHost
	{
		void removeMarker(Marker marker);
	}

	public Marker(MarkerOptions options, MarkerHost host)
	{
		this.options = options;
		this.host = host;
	}

	public LatLng getPosition()
	{
		return options.getPosition();
	}

	public String getTitle()
	{
		return options.getTitle();
	}

	public BitmapDescriptor getIcon()
	{
		return options.getIcon();
	}

	public void remove()
	{
		host.removeMarker(this);
	}
}
