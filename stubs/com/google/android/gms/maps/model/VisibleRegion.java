// Stand-in for Google Play services' maps model (not available): the four corners of the map
// area on screen.
package com.google.android.gms.maps.model;

/**
 * No latLngBounds field, unlike the real VisibleRegion.
 */
public final class VisibleRegion
{
	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;

	public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight)
	{
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
	}
}
