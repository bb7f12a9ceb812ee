package com.albevan.map;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import com.albevan.MapMainActivity;
import com.albevan.apimanager.PointEntity;
import com.albevan.config.UserConfig;
import com.dallenor.droidpdd2012.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InputPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map screen's map: the loaded points as clusters, the selected point, the user's
 * location and the route to the selected point. The map web services live under the string
 * resource maps_server_url:
 *   GET geocode?latlng=LAT,LNG                      results[0].formatted_address
 *   GET directions?origin=LAT,LNG&destination=LAT,LNG  routes[0].legs[].steps[] with distance.value
 *                                                   (metres), start_location and end_location
 * Requests run off the UI thread; answers come back on it.
 */
public class MapManagerGoogle
{
	/**
	 * Zoom level used when the map centres on a single point.
	 */
	private static final float POINT_ZOOM = 15.0f;
	/**
	 * Converted to pixels with the screen density. For example, 40 dip at density 2.0 gives 80 px.
	 */
	private static final int CLUSTER_DISTANCE_DIP = 40;
	/**
	 * ARGB colour. The alpha of 0xcc (204 of 255) leaves the road line slightly see-through.
	 */
	private static final int ROAD_COLOR = 0xcc2255dd;

	private static MapManagerGoogle instance = null;

	/** The point the map shows when it comes to the front (a promotion's or a search result's). */
	public static PointEntity showPoint;
	/** The last known position of the user, shared by the screens. */
	public static LatLng currentLocationPos;

	public PointEntity selectedPoint;
	public WeakReference<SupportMapFragment> currentMapViewRef;
	public WeakReference<Activity> currentContextRef;
	public int screenHeight;

	private MapCallbackListener mapCallbackListener;
	private LatLng currentLocation;
	private ArrayList<InputPoint> currentInputPoints = new ArrayList<InputPoint>();
	private Clusterkraf clusterkraf;
	private ArrayList<Section> currentRoad = new ArrayList<Section>();
	private Polyline roadLine;

	private MapManagerGoogle()
	{
	}

	/**
	 * Null until InitMapManager first runs. Each new map screen replaces it.
	 */
	public static MapManagerGoogle getInstance()
	{
		return instance;
	}

	/**
	 * Starts a manager for a new map screen: every point becomes an InputPoint tagged with its
	 * entity and goes on the map in clusters. A tapped single point opens its information on the
	 * screen; a tap elsewhere on the map closes it.
	 */
	public static void InitMapManager(List<PointEntity> points, SupportMapFragment mapView, Activity activity)
	{
		// Every call makes a new manager. The click listeners below read the static instance when
		// they fire, so they reach the newest manager.
		instance = new MapManagerGoogle();
		instance.currentMapViewRef = new WeakReference<SupportMapFragment>(mapView);
		instance.currentContextRef = new WeakReference<Activity>(activity);
		// A new screen starts from the location shared by earlier screens.
		instance.currentLocation = currentLocationPos;

		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		instance.screenHeight = displayMetrics.heightPixels;

		for (PointEntity point : points)
		{
			// The tag is the entity itself. The click listener casts it back.
			instance.currentInputPoints.add(new InputPoint(new LatLng(point.getAddress().getLat(), point.getAddress()
					.getLon()), point));
		}

		instance.clusterkraf = new Clusterkraf(mapView.getMap(), instance.currentInputPoints,
				new PointsMarkerOptionsChooser(activity), (int) (CLUSTER_DISTANCE_DIP * displayMetrics.density),
				new Clusterkraf.OnPointClickListener()
				{
					@Override
					public void onPointClick(InputPoint point)
					{
						// The activity may already be gone, and then the tap does nothing.
						// Otherwise it must be a MapMainActivity.
						Activity current = instance.currentContextRef.get();
						if (current != null)
						{
							((MapMainActivity) current).ShowPointInformation((PointEntity) point.getTag());
						}
					}
				});
		mapView.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng point)
			{
				Activity current = instance.currentContextRef.get();
				if (current != null)
				{
					((MapMainActivity) current).HidePointInformation();
				}
			}
		});
	}

	/**
	 * Lets go of the map screen when it is destroyed; the manager stays for late location fixes.
	 */
	public static void DestroyMapLink()
	{
		// Does nothing before the first InitMapManager.
		if (instance != null)
		{
			// Clearing the references makes getMap return null. MoveToPointAndZoom and
			// ShowCurrentRoad then do nothing.
			instance.currentMapViewRef.clear();
			instance.currentContextRef.clear();
			instance.mapCallbackListener = null;
			instance.clusterkraf = null;
			// Dropped without remove(), since the map it was drawn on is going away.
			instance.roadLine = null;
		}
	}

	public void setOnMapCallbackListener(MapCallbackListener mapCallbackListener)
	{
		this.mapCallbackListener = mapCallbackListener;
	}

	private GoogleMap getMap()
	{
		SupportMapFragment mapView = currentMapViewRef.get();
		// Null once the fragment has been collected or the map link destroyed.
		return mapView == null ? null : mapView.getMap();
	}

	/**
	 * Shows showPoint, if one is waiting: the map centres on it and its information opens.
	 */
	public void MoveToPoint()
	{
		// showPoint is static and is not cleared here, so every later call shows the same point
		// again.
		if (showPoint != null)
		{
			PointEntity point = showPoint;
			MoveToPointAndZoom(new LatLng(point.getAddress().getLat(), point.getAddress().getLon()), POINT_ZOOM);

			Activity current = currentContextRef.get();
			if (current != null)
			{
				((MapMainActivity) current).ShowPointInformation(point);
			}
		}
	}

	public void MoveToPointAndZoom(LatLng position, float zoom)
	{
		GoogleMap map = getMap();
		if (map != null && position != null)
		{
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
		}
	}

	/** Shows the point again, with its information loaded anew. */
	public void ShowPointEntity(PointEntity point)
	{
		// Replaces any point still waiting to be shown.
		showPoint = point;
		MoveToPoint();
	}

	/**
	 * Asks the directions service for the road from one place to another; the listener gets its
	 * sections. Without a starting place there is no road.
	 */
	public void GetRoad(LatLng from, LatLng to)
	{
		// The old road is cleared at once, so ShowCurrentRoad draws nothing new until an answer
		// arrives.
		currentRoad = new ArrayList<Section>();
		if (from == null || to == null)
		{
			return;
		}

		// The coordinates use Double.toString, so the decimal point stays a dot in every locale.
		// For example: origin=55.75,37.61.
		String url = mapsServerUrl() + "directions?origin=" + from.latitude + "," + from.longitude + "&destination="
				+ to.latitude + "," + to.longitude;
		// Captured so a late answer can be compared with the selection at the time it arrives.
		final PointEntity requestedFor = selectedPoint;
		new JsonRequestTask(url, new IJsonResponse()
		{
			@Override
			public void OnJsonResponse(JSONObject json)
			{
				ArrayList<Section> sections = ParseRoad(json);
				// A road that comes back after another point was selected is dropped.
				if (sections == null || selectedPoint != requestedFor)
				{
					return;
				}
				currentRoad = sections;
				if (mapCallbackListener != null)
				{
					mapCallbackListener.OnRoadLoaded(sections);
				}
			}
		}).execute();
	}

	/**
	 * The sections of the first route of a directions answer, or null when it has none.
	 */
	static ArrayList<Section> ParseRoad(JSONObject json)
	{
		if (json == null || !"OK".equals(json.optString("status")))
		{
			return null;
		}
		try
		{
			ArrayList<Section> sections = new ArrayList<Section>();
			// Only the first route is read. With no routes, getJSONObject(0) throws and the result
			// is null.
			JSONArray legs = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
			for (int i = 0; i < legs.length(); i++)
			{
				JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
				for (int j = 0; j < steps.length(); j++)
				{
					JSONObject step = steps.getJSONObject(j);
					// Steps are kept in order across legs. For example, legs of 2 and 3 steps give
					// 5 sections, with distance.value in metres.
					sections.add(new Section(step.getJSONObject("distance").getDouble("value"), ParseLatLng(step
							.getJSONObject("start_location")), ParseLatLng(step.getJSONObject("end_location"))));
				}
			}
			return sections;
		} catch (JSONException e)
		{
			Log.w("albevan.api", "directions answer not understood: " + e.getMessage());
			return null;
		}
	}

	private static LatLng ParseLatLng(JSONObject location) throws JSONException
	{
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}

	/** Draws the road last loaded, in place of the one drawn before. */
	public void ShowCurrentRoad()
	{
		GoogleMap map = getMap();
		// An empty road draws nothing and leaves any earlier line in place.
		if (map == null || currentRoad.isEmpty())
		{
			return;
		}
		if (roadLine != null)
		{
			roadLine.remove();
		}
		PolylineOptions line = new PolylineOptions().color(ROAD_COLOR).width(8f);
		// The line is the first section's start followed by each section's end. For example, 3
		// sections give 4 points, on the assumption that each step begins where the previous one
		// ended.
		line.add(currentRoad.get(0).getStartLocation());
		for (Section section : currentRoad)
		{
			line.add(section.getEndLocation());
		}
		// Kept so the next draw or reset can remove it.
		roadLine = map.addPolyline(line);
	}

	/** Forgets the selected point's road and takes it off the map. */
	public void ResetSelectionPoint()
	{
		currentRoad = new ArrayList<Section>();
		if (roadLine != null)
		{
			roadLine.remove();
			// Set to null so a second reset doesn't remove the line again.
			roadLine = null;
		}
	}

	public LatLng getCurrentLocation()
	{
		return currentLocation;
	}

	public void setCurrentLocation(LatLng currentLocation)
	{
		// Stored in the static field too, so the next map screen starts from this fix.
		this.currentLocation = currentLocation;
		currentLocationPos = currentLocation;
	}

	public ArrayList<InputPoint> getCurrentInputPoints()
	{
		return currentInputPoints;
	}

	/** Distance in metres on the earth's surface. */
	public static double GetDistanceBetweenPoints(LatLng from, LatLng to)
	{
		float[] results = new float[1];
		// Location.distanceBetween measures on the WGS84 ellipsoid and writes metres as a float
		// into results[0].
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}

	/**
	 * Asks the geocoding service for the address at a place. The listener gets null when the
	 * service knows none or can't be reached.
	 */
	public static void GetGeoPointInformation(LatLng position, final GeoPointInformation.IGeoPointInformation listener)
	{
		// position must not be null, since it is dereferenced here.
		String url = mapsServerUrl() + "geocode?latlng=" + position.latitude + "," + position.longitude;
		new JsonRequestTask(url, new IJsonResponse()
		{
			@Override
			public void OnJsonResponse(JSONObject json)
			{
				GeoPointInformation information = null;
				JSONArray results = json == null ? null : json.optJSONArray("results");
				if (json != null && "OK".equals(json.optString("status")) && results != null && results.length() > 0)
				{
					information = new GeoPointInformation();
					// optString gives "" when the field is missing, so the information can carry
					// an empty address.
					information.setFormattedAddress(results.optJSONObject(0).optString("formatted_address"));
				}
				// The listener is called on the UI thread every time, with null on any failure.
				listener.OnGeoPointInformation(information);
			}
		}).execute();
	}

	private static String mapsServerUrl()
	{
		Context context = UserConfig.getInstance().getApplicationContext();
		return context.getString(R.string.maps_server_url);
	}

	private interface IJsonResponse
	{
		/** json is null when the service can't be reached or its answer isn't JSON. */
		void OnJsonResponse(JSONObject json);
	}

	private static class JsonRequestTask extends AsyncTask<Void, Void, JSONObject>
	{
		private final String url;
		private final IJsonResponse response;

		JsonRequestTask(String url, IJsonResponse response)
		{
			this.url = url;
			this.response = response;
		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try
				{
					// An error status makes getInputStream throw an IOException, which is logged
					// and yields null.
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, read);
					}
					return new JSONObject(out.toString("UTF-8"));
				} finally
				{
					connection.disconnect();
				}
			} catch (IOException e)
			{
				Log.w("albevan.api", "maps service not reached: " + url + " " + e.getMessage());
			} catch (JSONException e)
			{
				Log.w("albevan.api", "maps service answer not understood: " + url + " " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json)
		{
			// On the UI thread. json may be null.
			response.OnJsonResponse(json);
		}
	}
}
