// Stand-in for Google Play services' map view (not available; no tiles): a plain surface that
// draws the map's lines and marker images at their projected places, moves the camera when
// dragged and tells the map which marker a tap hit, or where on the map it fell.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout
{
	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	/**
	 * This stub takes the GoogleMap in its constructor, unlike the public MapView, which takes a
	 * Context (optionally with GoogleMapOptions) and provides its own map.
	 */
	public MapView(Context context, GoogleMap map)
	{
		super(context);
		this.map = map;
		setWillNotDraw(false);
		setBackgroundColor(0xffe8e4d8);
		map.attachView(this);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Polyline line : map.getPolylines())
		{
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++)
			{
				Point a = projection.toScreenLocation(points.get(i - 1));
				Point b = projection.toScreenLocation(points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		for (Marker marker : map.getMarkers())
		{
			Bitmap icon = icon(marker);
			// A marker without an icon is not drawn in this stub, whereas Google Play services
			// shows its default marker image.
			if (icon != null)
			{
				Point p = projection.toScreenLocation(marker.getPosition());
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			}
		}
	}

	private Bitmap icon(Marker marker)
	{
		return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only one-finger drags move the camera here; the real map's pinch and double-tap zoom
		// gestures are absent.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
			{
				dragging = true;
				map.moveCamera(CameraUpdateFactory.scrollBy(lastX - event.getX(), lastY - event.getY()));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging)
			{
				Marker hit = markerAt(event.getX(), event.getY());
				if (hit != null)
				{
					map.clickMarker(hit);
				}
				else
				{
					map.clickMap(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** The topmost marker whose image (anchored at its bottom middle) covers the pixel. */
	private Marker markerAt(float x, float y)
	{
		Projection projection = map.getProjection();
		List<Marker> markers = map.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--)
		{
			Bitmap icon = icon(markers.get(i));
			Point p = projection.toScreenLocation(markers.get(i).getPosition());
			int w = icon == null ? 0 : icon.getWidth();
			int h = icon == null ? 0 : icon.getHeight();
			if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y)
			{
				return markers.get(i);
			}
		}
		return null;
	}
}
