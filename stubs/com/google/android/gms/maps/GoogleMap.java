// Stand-in for Google Play services' GoogleMap (not available; no tiles are rendered): it keeps the
// camera, the markers and the lines, works out the projection from the camera and the size of its
// view, and tells its listeners about camera moves, marker taps and taps on the map.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.MarkerHost, Polyline.PolylineHost
{
	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private View view;

	void attachView(View view)
	{
		this.view = view;
	}

	/**
	 * Only stored here; no location dot is drawn, unlike Google Maps.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled()
	{
		return myLocationEnabled;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public CameraPosition getCameraPosition()
	{
		return camera;
	}

	public Projection getProjection()
	{
		if (view == null)
		{
			return new Projection(camera, 0, 0, 1f);
		}
		return new Projection(camera, view.getWidth(), view.getHeight(),
				view.getResources().getDisplayMetrics().density);
	}

	public void moveCamera(CameraUpdate update)
	{
		camera = update.change.apply(camera, getProjection());
		redraw();
		if (cameraChangeListener != null)
		{
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options, this);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline polyline = new Polyline(options, this);
		polylines.add(polyline);
		redraw();
		return polyline;
	}

	@Override
	public void removeMarker(Marker marker)
	{
		markers.remove(marker);
		redraw();
	}

	@Override
	public void removePolyline(Polyline polyline)
	{
		polylines.remove(polyline);
		redraw();
	}

	public void clear()
	{
		markers.clear();
		polylines.clear();
		redraw();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers()
	{
		return new ArrayList<Marker>(markers);
	}

	/** The lines on the map, in the order they were added. */
	public List<Polyline> getPolylines()
	{
		return new ArrayList<Polyline>(polylines);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		cameraChangeListener = listener;
	}

	/**
	 * The listener's result is ignored here; Google Maps centres the camera and opens the info
	 * window when it returns false.
	 */
	void clickMarker(Marker marker)
	{
		if (markerClickListener != null)
		{
			markerClickListener.onMarkerClick(marker);
		}
	}

	void clickMap(LatLng point)
	{
		if (mapClickListener != null)
		{
			mapClickListener.onMapClick(point);
		}
	}

	private void redraw()
	{
		if (view != null)
		{
			view.invalidate();
		}
	}
}
