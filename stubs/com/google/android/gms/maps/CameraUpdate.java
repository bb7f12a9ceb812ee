// Stand-in for Google Play services' maps (not available): a change of the camera, applied by
// GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate
{
	interface Change
	{
		CameraPosition apply(CameraPosition from, Projection projection);
	}

	final Change change;

	CameraUpdate(Change change)
	{
		this.change = change;
	}
}
