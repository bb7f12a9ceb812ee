// Stand-in for Google Play services' maps (not available): makes camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Only two factories; Play services also offers newLatLng, zoomTo, newLatLngBounds and more.
 */
public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(CameraPosition from, Projection projection)
			{
				return new CameraPosition(target, zoom);
			}
		});
	}

	/** Moves the camera by a number of pixels of the map view, right and down for positive values. */
	public static CameraUpdate scrollBy(final float xPixel, final float yPixel)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(CameraPosition from, Projection projection)
			{
				android.graphics.Point center = projection.toScreenLocation(from.target);
				return new CameraPosition(projection.fromScreen(center.x + xPixel, center.y + yPixel), from.zoom);
			}
		});
	}
}
