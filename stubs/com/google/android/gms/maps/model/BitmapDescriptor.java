// Stand-in for Google Play services' maps model (not available): a marker image, either a bitmap
// or a drawable resource that the map view decodes when it draws.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor
{
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId)
	{
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The drawable resource id, or 0 for a bitmap. */
	public int getResourceId()
	{
		return resourceId;
	}

	public Bitmap getBitmap(Resources resources)
	{
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
		}
		return bitmap;
	}
}
