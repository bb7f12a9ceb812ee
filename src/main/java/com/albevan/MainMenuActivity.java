/*
 * Runs the app's main menu: each button starts another screen behind a blocking overlay, and a
 * header label shows the address of the device's position. When the stored GPS setting is on,
 * positions come from two sources: the Play services LocationClient, which gives its last known
 * location on connect, and LocationManager GPS updates. Both feed the same path: store the point
 * in MapManagerGoogle.currentLocationPos, request GeoPointInformation, and write its formatted
 * address into the label. The setting is re-read in onCreate, onStart and onResume, both sources
 * are released in onStop, and onResume also redraws the stored avatar file as a circle.
 */
package com.albevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.map.GeoPointInformation;
import com.albevan.map.MapManagerGoogle;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.dallenor.droidpdd2012.R;

import java.lang.ref.WeakReference;

public class MainMenuActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,LocationListener{

	/**
	 * Created in onCreate with this activity as both the connection and the failure listener. It
	 * is connected in onStart and onResume only when the GPS setting is on, and disconnected in
	 * onStop.
	 */
	public LocationClient mLocationClient;
	RelativeLayout pageMain1;
	/**
	 * Covers the menu while another screen is opening. Every menu button shows it before calling
	 * startActivity, and onResume hides it again when the user comes back.
	 */
	RelativeLayout blockingProgressLayout;
	ImageView avatarImage;
	WeakReference<Activity> activityRef;
	TextView textLabelLocationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_menu_simple);

		activityRef = new WeakReference<Activity>(this);

		mLocationClient = new LocationClient(this, this, this);

		// The GPS setting is stored as text. A missing value defaults to "false", and any text
		// other than "true" (in any letter case) also parses as false.
		boolean useGPS = Boolean.parseBoolean(UserConfig.getInstance()
				.GetParameter(UserConfigEnum.SETTINGS_USE_GPS ,
						"false"));
		if (useGPS) {
			LocationManager lm= (LocationManager) getSystemService (LOCATION_SERVICE);
			// Removing this listener before requesting again keeps only one registration, because
			// onStart and onResume repeat the same request right after onCreate. Updates come from
			// the GPS provider at most every 10000 ms, and only after a move of 10 m.
			lm.removeUpdates(this);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10,	this);
		} else {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			lm.removeUpdates(this);
		}


	    pageMain1=(RelativeLayout)findViewById(R.id.pageMain1);

	    pageMain1.setVisibility(View.VISIBLE);

		blockingProgressLayout = (RelativeLayout)findViewById(R.id.blockingProgressLayout);
		blockingProgressLayout.setVisibility(View.GONE);

		textLabelLocationName = (TextView)findViewById(R.id.labelLocationName);
		// Label text shown until the first address arrives through onConnected or
		// onLocationChanged.
		textLabelLocationName.setText("ОПРЕДЕЛЯЕМ МЕСТОПОЛОЖЕНИЕ");

		RelativeLayout pddTicketButton = (RelativeLayout)findViewById(R.id.ticketsButton);
		pddTicketButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, TicketCategorySelectActivity.class);
				startActivity(intent);

			}
		});

		RelativeLayout pddRulesButton = (RelativeLayout)findViewById(R.id.buttonPddRules);
		pddRulesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, PDDRulesSelectActivity.class);
				startActivity(intent);

			}
		});

		RelativeLayout techHelpButton = (RelativeLayout)findViewById(R.id.buttonTechHelp);
		techHelpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, ServiceHelp.class);
				startActivity(intent);
			}
		});

		RelativeLayout cardButton = (RelativeLayout)findViewById(R.id.buttonGetCard);
		cardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, GetCard.class);
				startActivity(intent);
			}
		});

		RelativeLayout settingsButton = (RelativeLayout)findViewById(R.id.buttonSettings);
		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, Settings.class);
				startActivity(intent);
			}
		});

		RelativeLayout penaltyButton = (RelativeLayout)findViewById(R.id.buttonShtrafs);
		penaltyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, MyPenalty.class);
				startActivity(intent);
			}
		});

		RelativeLayout actionsButton = (RelativeLayout)findViewById(R.id.buttonGifts);
		actionsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, ActionActivity.class);
				startActivity(intent);
			}
		});

		avatarImage = (ImageView)findViewById(R.id.imageAvatarMainMenu);
		avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockingProgressLayout.setVisibility(View.VISIBLE);

				Intent intent = new Intent(MainMenuActivity.this, Settings.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {


		// Back never closes the menu directly, because super is not called. Only the positive
		// button finishes the activity; the negative button just lets the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("ВЫЙТИ ИЗ ПРИЛОЖЕНИЯ?");
		builder.setPositiveButton("ДА",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
       			   MainMenuActivity.this.finish();
               }
         });
		builder.setNegativeButton("НЕТ",new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog
        }
		});
		builder.show();
	}



	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle bundle) {

		// The client reports its last known position, which is null when none is cached; in that
		// case the label keeps its current text.
		Location location = mLocationClient.getLastLocation();

		if (UserConfig.getInstance().isNetworkAvailable()) {
			if (location != null){
				// Publishing the point in the static MapManagerGoogle field shares it with other
				// code before the address lookup returns.
				MapManagerGoogle.currentLocationPos = new LatLng(location.getLatitude(),location.getLongitude());
				MapManagerGoogle.GetGeoPointInformation(new LatLng(location.getLatitude(),location.getLongitude()), new GeoPointInformation.IGeoPointInformation() {

					@Override
					public void OnGeoPointInformation(
							GeoPointInformation geoPointInformation) {

						// A null result leaves the label unchanged; otherwise the formatted
						// address is logged and shown.
						if (geoPointInformation != null){
								Log.i("albevan.api", geoPointInformation.getFormattedAddress());
								textLabelLocationName.setText(geoPointInformation.getFormattedAddress());
							}
						}
					});
				}
			}
		}


	@Override
	public void onDisconnected() {

		}

	@Override
	public void onLocationChanged(Location location) {
		// Handled the same way as in onConnected, but driven by the GPS updates requested from
		// LocationManager instead of the client's cached location.
		Log.i("albevan.api","location changed");
		if (UserConfig.getInstance().isNetworkAvailable()){
			if (location != null){
				MapManagerGoogle.currentLocationPos = new LatLng(location.getLatitude(),location.getLongitude());
				MapManagerGoogle.GetGeoPointInformation(new LatLng(location.getLatitude(),location.getLongitude()), new GeoPointInformation.IGeoPointInformation() {

					@Override
					public void OnGeoPointInformation(
							GeoPointInformation geoPointInformation) {

						if (geoPointInformation != null){
							Log.i("albevan.api", geoPointInformation.getFormattedAddress());
							textLabelLocationName.setText(geoPointInformation.getFormattedAddress());
						}

					}
				});
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		boolean useGPS = Boolean.parseBoolean(UserConfig.getInstance()
				.GetParameter(UserConfigEnum.SETTINGS_USE_GPS ,
					"false"));

		// The setting is read again here, so a change made on the settings screen takes effect
		// when this activity becomes visible again.
		if (useGPS) {
			mLocationClient.connect();
			LocationManager lm= (LocationManager) getSystemService ( LOCATION_SERVICE );
			lm.removeUpdates(this);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10,	this);
		} else {
			mLocationClient.disconnect();
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			lm.removeUpdates(this);
		}
	}

	@Override
	protected void onStop() {
		// Both location sources are released whenever the activity leaves the screen, so no
		// position callbacks arrive while another screen is open. onStart and onResume register
		// them again.
		mLocationClient.disconnect();
		super.onStop();

		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		lm.removeUpdates(this);
		FlurryAgent.onEndSession(this);

	}

	/**
	 * Provider and status changes are ignored; only onConnected and onLocationChanged update the
	 * label.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}




	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}




	@Override
	protected void onResume() {
		super.onResume();

		boolean useGPS = Boolean.parseBoolean(UserConfig.getInstance()
				.GetParameter(UserConfigEnum.SETTINGS_USE_GPS ,
						"false"));
		if (useGPS) {
			mLocationClient.connect();
			LocationManager lm= (LocationManager) getSystemService ( LOCATION_SERVICE );
			lm.removeUpdates(this);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10,	this);
		} else {
			// Overwrites any address shown earlier with the location-off message.
			textLabelLocationName.setText("ОПРЕДЕЛЕНИЕ МЕСТОПОЛОЖЕНИЯ ВЫКЛЮЧЕНО");
			mLocationClient.disconnect();
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			lm.removeUpdates(this);
		}
	    blockingProgressLayout.setVisibility(View.GONE);

  		// The avatar setting holds a file path. An empty value keeps whatever picture the image
  		// view already has.
  		String avatarURL = UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_AVATAR_URL, "");
  		if (!avatarURL.equals("")){

  			Log.i("albevan.api", "avatarURL: " + avatarURL);
  		    Bitmap bm = BitmapFactory.decodeFile(avatarURL);
  		    // A deleted or unreadable file leaves the current picture in place.
  		    if (bm == null) return;

  		    // The current drawable only provides the target size. Its pixels are replaced by the
  		    // circle-cropped avatar, scaled to that size.
  		    Bitmap bitmap = ((BitmapDrawable)avatarImage.getDrawable()).getBitmap();
  		    // Example: with a 120x120 current bitmap, the avatar is scaled to 120x120 and drawn as
  		    // a circle centred at (60, 60) with radius 60. The 120x120 result becomes the new
  		    // drawable, so later resumes read the same target size.
  		    bm = Bitmap.createScaledBitmap(bm, bitmap.getWidth(), bitmap.getHeight(), true);

   		   // ARGB_8888 keeps an alpha channel, so the pixels outside the drawn circle stay
   		   // transparent.
   		   Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);

   		   // The scaled avatar covers the whole bitmap, so CLAMP never has edge pixels to stretch.
   		   BitmapShader shader = new BitmapShader (bm,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
   		   Paint paint = new Paint();
   		   paint.setShader(shader);

   		   Canvas c = new Canvas(circleBitmap);
   		   // The radius is half the width, and integer division rounds down: for a width of 121,
   		   // both the centre x and the radius are 60.
   		   c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);

   		   avatarImage.setImageBitmap(circleBitmap);

  		}
	}

}
