// Stand-in for Google Play services' location client (not available): it reports the platform
// LocationManager's last GPS fix. connect() calls onConnected on the main looper; without a
// LocationManager the connection fails.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient
{
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private boolean connecting;

	private final Runnable finishConnect = new Runnable()
	{
		@Override
		public void run()
		{
			connecting = false;
			if (locationManager() == null)
			{
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				return;
			}
			connected = true;
			callbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect()
	{
		if (connected || connecting)
		{
			return;
		}
		connecting = true;
		handler.post(finishConnect);
	}

	@Override
	public void disconnect()
	{
		handler.removeCallbacks(finishConnect);
		connecting = false;
		connected = false;
	}

	@Override
	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * The last GPS fix the platform knows, or null when there is none or the client is not
	 * connected.
	 */
	public Location getLastLocation()
	{
		// When not connected this gives null, whereas Play services' client throws
		// IllegalStateException.
		if (!connected)
		{
			return null;
		}
		return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	private LocationManager locationManager()
	{
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
