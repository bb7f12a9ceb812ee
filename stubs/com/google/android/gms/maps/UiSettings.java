// Stand-in for Google Play services' maps (not available): which map controls are on.
package com.google.android.gms.maps;

/**
 * Stored flags only; nothing drawn.
 */
public final class UiSettings
{
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled()
	{
		return zoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled()
	{
		return myLocationButtonEnabled;
	}
}
