/*
 * Provides a help screen with three parts. One button starts a phone call to a fixed service
 * number. Another opens the messaging app with a drafted SMS to a second fixed number, including
 * the last known coordinates. A label shows the address of the current position. Location tracking
 * depends on the SETTINGS_USE_GPS user setting, read again in onStart, onResume and onStop. When
 * it is on, both the Play services LocationClient and the platform GPS provider supply positions;
 * when it is off, a button leads to the Settings screen. Each position from onConnected or
 * onLocationChanged, when the network is available, is stored in the shared static
 * MapManagerGoogle.currentLocationPos and reverse-geocoded, and the callback writes the formatted
 * address into the label.
 */
package com.albevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.map.GeoPointInformation;
import com.albevan.map.MapManagerGoogle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.dallenor.droidpdd2012.R;

public class ServiceHelp extends Activity implements 
GooglePlayServicesClient.ConnectionCallbacks, 
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener {

	
	
	RelativeLayout buttonSettings;
	TextView textLabelLocationName;
	/**
	 * Built in onCreate with this activity as both the connection and the failure callback; it is
	 * connected only while the GPS setting is on.
	 */
	public LocationClient mLocationClient;
	
	private String serviceNumber = "+70000000001";
	
	RelativeLayout techCallService;
	RelativeLayout techSendSmsService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_help);
		
		buttonSettings = (RelativeLayout)findViewById(R.id.buttonSettings);
		textLabelLocationName = (TextView)findViewById(R.id.labelLocationName);
		mLocationClient = new LocationClient(this,this,this);
		
		techCallService = (RelativeLayout)findViewById(R.id.buttonCallService);
		techCallService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of only opening the dialer, and
				// Android requires the CALL_PHONE permission for it.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+serviceNumber));
                startActivity(callIntent);
			}
		});
		
		techSendSmsService = (RelativeLayout)findViewById(R.id.buttonSendSMS);
		techSendSmsService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With latitude 55.75 and longitude 37.61 known, the text ends in (55.75,37.61);
				// with no known position, only the fixed prefix is sent.
				String message = "НУЖЕН ЭВАКУАТОР. ";
				if(MapManagerGoogle.currentLocationPos!=null)
				{
					message+="МОИ КООРДИНАТЫ: ("+MapManagerGoogle.currentLocationPos.latitude+","+MapManagerGoogle.currentLocationPos.longitude+")";
				}
				SendSMS("+70000000002",message);
			}
		});
	}

	
	/**
	 * Opens the messaging app on an sms: address with the text prefilled through the sms_body
	 * extra; the user still sends it from that app.
	 */
	public void SendSMS(String phoneNo, String msg) 
	{
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneNo));
	    smsIntent.putExtra("sms_body", msg);
	    startActivity(smsIntent);
	}


	/**
	 * Looks up the address again for the stored shared position and puts it in the label; it does
	 * nothing when the network is down or no position has been stored yet.
	 */
	public void updateLocationView()
	{
		if(UserConfig.getInstance().isNetworkAvailable() && MapManagerGoogle.currentLocationPos!=null)
	    {
			// Replaces the shared position with a new LatLng holding the same coordinates.
			MapManagerGoogle.currentLocationPos = new LatLng(MapManagerGoogle.currentLocationPos.latitude, MapManagerGoogle.currentLocationPos.longitude);
			MapManagerGoogle.GetGeoPointInformation(new LatLng(MapManagerGoogle.currentLocationPos.latitude, MapManagerGoogle.currentLocationPos.longitude),
					new GeoPointInformation.IGeoPointInformation() {
				
				@Override
				public void OnGeoPointInformation(GeoPointInformation geoPointInformation) {
					if(geoPointInformation!=null)
					{
						Log.i("albevan.api", geoPointInformation.getFormattedAddress());
						textLabelLocationName.setText(geoPointInformation.getFormattedAddress());
					}
					
				}
			});
	    }
	}
	
	@Override
	 protected void onStart() 
	 {
		super.onStart();
		
		// Boolean.parseBoolean is true only for "true", ignoring case, so a missing setting falls
		// back to "false" and tracking stays off.
		boolean useGPS = Boolean.parseBoolean(
			    UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_USE_GPS, "false"));
		
		if(useGPS)
			mLocationClient.connect();

	}

	@Override
	 protected void onStop() 
	 {
		super.onStop();
		boolean useGPS = Boolean.parseBoolean(
			    UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_USE_GPS, "false"));
		if(useGPS)
			mLocationClient.disconnect();
		// onResume asks for GPS updates again when the screen comes back.
		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// This runs whatever the setting is, so the GPS listener does not stay registered after
		// the screen stops.
		lm.removeUpdates(this);

	 }
	@Override
	protected void onResume() {
		super.onResume();

		boolean useGPS = Boolean.parseBoolean(
			UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_USE_GPS, "false"));

		if(useGPS)
		{
			mLocationClient.connect();

			LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// Clears any earlier registration of this listener, then asks the GPS provider for
			// updates at about 10000 ms (10 s) or 10 m of movement.
			lm.removeUpdates(this);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
		}
		else
		{
			// Both sources are shut down when the setting is off, since it may have been changed
			// in Settings while this screen was away.
			mLocationClient.disconnect();
			LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(this);
		}

		if(useGPS)
		{
			buttonSettings.setVisibility(View.GONE);
			textLabelLocationName.setText("ОПРЕДЕЛЯЕМ МЕСТОПОЛОЖЕНИЕ");
		}
		else
		{
			// The settings button and its click listener are set up only when location is off;
			// when it is on, the button is hidden.
			buttonSettings.setVisibility(View.VISIBLE);
			textLabelLocationName.setText("Определение местоположения выключено, включите его в настройках");
			buttonSettings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ServiceHelp.this, Settings.class);

					startActivity(intent);
				}
			});
		}
			
	}
	@Override
	public void onLocationChanged(Location location) 
	{
		Log.i("albevan.api","location changed");
			if(UserConfig.getInstance().isNetworkAvailable() && location!=null)
		    {
				// The position is stored before the lookup, so the SMS button can use it even if
				// the address lookup returns nothing.
				MapManagerGoogle.currentLocationPos = new LatLng(location.getLatitude(), location.getLongitude());
				MapManagerGoogle.GetGeoPointInformation(new LatLng(location.getLatitude(), location.getLongitude()),
						new GeoPointInformation.IGeoPointInformation() {
					
					@Override
					public void OnGeoPointInformation(GeoPointInformation geoPointInformation) {
						if(geoPointInformation!=null)
						{
							Log.i("albevan.api", geoPointInformation.getFormattedAddress());
							textLabelLocationName.setText(geoPointInformation.getFormattedAddress());
						}
						
					}
				});
		    }
	}
	@Override
	public void onConnected(Bundle arg0) 
	{
		// getLastLocation can return null when no fix is known yet, and then neither the position
		// nor the label changes.
		Location location = this.mLocationClient.getLastLocation();
		if(UserConfig.getInstance().isNetworkAvailable() && location!=null)
	    {
			MapManagerGoogle.currentLocationPos = new LatLng(location.getLatitude(), location.getLongitude());
			MapManagerGoogle.GetGeoPointInformation(new LatLng(location.getLatitude(), location.getLongitude()),
					new GeoPointInformation.IGeoPointInformation() {
				
				@Override
				public void OnGeoPointInformation(GeoPointInformation geoPointInformation) {
					if(geoPointInformation!=null)
					{
						Log.i("albevan.api", geoPointInformation.getFormattedAddress());
						textLabelLocationName.setText(geoPointInformation.getFormattedAddress());
					}
					
				}
			});
	    }
	}
	/**
	 * These callbacks are empty: disconnects, failures and provider changes leave the label and
	 * the stored position as they were.
	 */
	@Override
	public void onDisconnected() {
		
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
