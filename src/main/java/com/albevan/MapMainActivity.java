/*
 * Shows a map of the points in DataBaseManager.pointsLoaded, with a search bar and a description
 * panel for one selected point. onCreate binds the views and click handlers and hands the point
 * list and map fragment to MapManagerGoogle. It then registers this activity as that manager's
 * callback listener, as a GPS listener and as the Play services LocationClient callback.
 * ShowPointInformation fills the panel from the PointEntity, asks for a road and the point's
 * details, and builds price, review and sale rows from the parsed PointInformation;
 * HidePointInformation undoes it. Location fixes feed MapManagerGoogle.setCurrentLocation, and
 * OnRoadLoaded turns the road's sections into the distance label.
 */
package com.albevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.IAlbeVanRespones;
import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointInformation;
import com.albevan.apimanager.PointPrice;
import com.albevan.apimanager.PointReviews;
import com.albevan.apimanager.PointSale;
import com.albevan.config.DataBaseManager;
import com.albevan.config.UserConfig;
import com.albevan.map.MapCallbackListener;
import com.albevan.map.MapManagerGoogle;
import com.albevan.map.Section;
import com.albevan.xml.XmlManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dallenor.droidpdd2012.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MapMainActivity extends FragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, MapCallbackListener, LocationListener {

	ImageView buttonShowMoreInfo;
	ImageView buttonHideMoreInfo;
	ImageView buttonShowRoad;
	RelativeLayout buttonSearch;
	TextView textPointWebPage;
	TextView companyName;
	TextView companyAddress;
	TextView distance;
	TextView phoneNumber;
	RelativeLayout buttonShowReviewDialog;
	RelativeLayout buttonWrongPrice;
	RelativeLayout buttonConfirmPrice;
	EditText searchMessageEdit;
	/**
	 * Read once, at the end of onCreate, into labelTopHeader; changing it later does not update a
	 * screen that is already open.
	 */
	public static String LABEL_TOPHEADER = "";

	RelativeLayout searchPanel;
	LinearLayout descriptionPanel;
	RelativeLayout moreInfoPanel;

	/**
	 * The point whose description is open, or null. ShowPointInformation sets it and
	 * HidePointInformation clears it, and the detail callback compares against it to drop replies
	 * for a point no longer selected.
	 */
	PointEntity currentPoint;

	public boolean descriptionState = false;

	/**
	 * The 80 is replaced in onCreate by the declared height of the mapbottom layout; the map area
	 * then switches between this value and three times it.
	 */
	private int mapBaseHeight = 80;

	SupportMapFragment mapView;
	public PointEntity currentPointSelected;
	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop, so it is only connected
	 * while the screen is visible.
	 */
	public LocationClient mLocationClient;

	RelativeLayout starsPanelMain;
	StarsHolder mainStarsHolder;

	LinearLayout priceContainer;
	LinearLayout reviewContainer;
	LinearLayout moreInfoContainer;

	LinearLayout buttonPriceContainer;
	TextView workTimeLabel;

	/**
	 * The last parsed details; it is replaced on every reply that is not dropped as stale.
	 */
	PointInformation currentPointInformation;

	ProgressBar progressBar;

	/**
	 * Lets the listeners and StarsHolder reach this activity for its context, fragment manager and
	 * startActivity.
	 */
	WeakReference<Activity> currentActivityRef;
	/**
	 * Stays true from onCreate until the first onConnected that has a last location, so the camera
	 * centres on the user at most once per creation.
	 */
	boolean isFirstInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_main);

		// Set before onStart connects the LocationClient, so the first onConnected may centre the
		// map.
		isFirstInit = true;

		currentActivityRef = new WeakReference<Activity>(this);

		buttonShowReviewDialog = (RelativeLayout) findViewById(R.id.buttonShowReviewDialog);

		buttonShowReviewDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserConfig.getInstance().isNetworkAvailable()) {
					DialogFragment dialog = new SendReviewDialog();
					// The dialog is a framework DialogFragment, so it goes through
					// getFragmentManager, not the support manager used for the map fragment.
					dialog.show(currentActivityRef.get().getFragmentManager(), "ReviewDialog");
				} else {
					ShowAlert();
				}
			}
		});

		phoneNumber = (TextView) findViewById(R.id.textPhoneNumber);

		buttonPriceContainer = (LinearLayout) findViewById(R.id.buttonPriceContainer);
		buttonWrongPrice = (RelativeLayout) findViewById(R.id.buttonSendPrice);
		buttonConfirmPrice = (RelativeLayout) findViewById(R.id.buttonConfirmPrice);

		workTimeLabel = (TextView) findViewById(R.id.textPointWorkTime);

		priceContainer = (LinearLayout) findViewById(R.id.priceContainerMain);
		reviewContainer = (LinearLayout) findViewById(R.id.reviewContainer);
		moreInfoContainer = (LinearLayout) findViewById(R.id.moreInfoContainer);

		textPointWebPage = (TextView) findViewById(R.id.textPointWebPage);
		companyName = (TextView) findViewById(R.id.textCompanyName);
		companyAddress = (TextView) findViewById(R.id.textCompanyAddress);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		progressBar.setVisibility(View.INVISIBLE);

		searchPanel = (RelativeLayout) findViewById(R.id.searchPanel);
		searchPanel.setVisibility(View.VISIBLE);

		descriptionPanel = (LinearLayout) findViewById(R.id.descriptionPanel);
		descriptionPanel.setVisibility(View.GONE);

		searchMessageEdit = (EditText) findViewById(R.id.editSearchPanel);

		distance = (TextView) findViewById(R.id.textDistance);
		distance.setText("");

		buttonShowRoad = (ImageView) findViewById(R.id.buttonShowRoad);
		buttonShowRoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses the panel to the bottom exactly as the hide button does, then asks the
				// map manager to draw the road it holds.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descriptionPanel.getLayoutParams();

				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				descriptionPanel.setLayoutParams(lp);
				buttonHideMoreInfo.setVisibility(View.GONE);
				moreInfoPanel.setVisibility(View.GONE);
				buttonShowMoreInfo.setVisibility(View.VISIBLE);

				// The road comes from the GetRoad request made in ShowPointInformation.
				MapManagerGoogle.getInstance().ShowCurrentRoad();
			}
		});

		buttonShowMoreInfo = (ImageView) findViewById(R.id.buttonShowMoreInfo);
		buttonShowMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("albevan.api", "show info");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descriptionPanel.getLayoutParams();

				// addRule with an anchor of 0 clears that rule, so only one of the top and bottom
				// alignments is active at a time.
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				descriptionPanel.setLayoutParams(lp);
				buttonHideMoreInfo.setVisibility(View.VISIBLE);
				buttonShowMoreInfo.setVisibility(View.GONE);
				moreInfoPanel.setVisibility(View.VISIBLE);
			}
		});

		buttonHideMoreInfo = (ImageView) findViewById(R.id.buttonHideMoreInfo);
		buttonHideMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("albevan.api", "hide info");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descriptionPanel.getLayoutParams();

				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				descriptionPanel.setLayoutParams(lp);
				buttonHideMoreInfo.setVisibility(View.GONE);
				moreInfoPanel.setVisibility(View.GONE);
				buttonShowMoreInfo.setVisibility(View.VISIBLE);
			}
		});

		// Starts in the collapsed layout. The listeners above read moreInfoPanel only when
		// clicked, which is after it is assigned a few lines below.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descriptionPanel.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		descriptionPanel.setLayoutParams(lp);
		buttonHideMoreInfo.setVisibility(View.GONE);
		buttonShowMoreInfo.setVisibility(View.VISIBLE);
		moreInfoPanel = (RelativeLayout) findViewById(R.id.moreInfoPanel);
		moreInfoPanel.setVisibility(View.GONE);

		buttonSearch = (RelativeLayout) findViewById(R.id.buttonSearchResult);

		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query travels in the static PointSearchResult.searchMessage, which has to be
				// set before the activity is started.
				PointSearchResult.searchMessage = searchMessageEdit.getText().toString();
				Intent intent = new Intent(currentActivityRef.get(), PointSearchResult.class);
				currentActivityRef.get().startActivity(intent);
			}
		});

		starsPanelMain = (RelativeLayout) findViewById(R.id.starsPanelMain);
		mainStarsHolder = new StarsHolder();
		// Collects the five star views under starsPanelMain so SetRating can fill them later.
		mainStarsHolder.Init(starsPanelMain, currentActivityRef.get());

		RelativeLayout mapBottom = (RelativeLayout) findViewById(R.id.mapbottom);

		// New LinearLayout params keep the declared height with weight 1.0; ShowPointInformation
		// and HidePointInformation rebuild the same shape with other heights.
		mapBaseHeight = mapBottom.getLayoutParams().height;

		mapBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mapBaseHeight,
				1.0f));

		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapgoogle));
		mapView.getMap().setMyLocationEnabled(true);

		mapView.getMap().getUiSettings().setZoomControlsEnabled(true);
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);

		// Must be non-null when this screen opens, because its size is logged at once.
		List<PointEntity> points = DataBaseManager.pointsLoaded;

		Log.i("albevan.api", "points loaded: " + points.size());
		// The manager has to exist before the listener is set and before onResume, which calls
		// MapManagerGoogle.getInstance().MoveToPoint().
		MapManagerGoogle.InitMapManager(points, mapView, currentActivityRef.get());
		MapManagerGoogle.getInstance().setOnMapCallbackListener(this);

		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// GPS fixes are asked for at most every 100 ms with no minimum distance, and each one
		// reaches onLocationChanged; onDestroy removes them.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 0f, this);

		// The same object serves as context, connection callbacks and failure listener.
		mLocationClient = new LocationClient(this, this, this);

		TextView labelTopHeader = (TextView) findViewById(R.id.labelTopHeader);
		labelTopHeader.setText(LABEL_TOPHEADER);

		// MoveToPoint therefore runs here once at creation, and again when the framework resumes
		// the activity after onStart.
		onResume();

	}

	/**
	 * Moves the map to the manager's current target each time the screen comes back to the front.
	 */
	protected void onResume() {
		Log.i("albevan.api", "map resume");
		MapManagerGoogle.getInstance().MoveToPoint();
		super.onResume();
	}

	protected void onDestroy() {
		// With showPoint cleared, the next opening lets onConnected centre on the user instead of
		// a point from this screen.
		MapManagerGoogle.showPoint = null;
		MapManagerGoogle.DestroyMapLink();
		// The GPS updates asked for in onCreate end with the screen.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connect the client.
		mLocationClient.connect();

	}

	/*
	 * Called when the Activity is no longer visible at all. Disconnects the location client.
	 */
	@Override
	protected void onStop() {
		mLocationClient.disconnect();
		super.onStop();
	}

	/**
	 * Clears the old selection, records the new point in MapManagerGoogle, and fills the panel on
	 * the UI thread. Online, the details reply shows the panel, adds its rows and ends the
	 * progress bar; offline, the panel opens with the entity fields alone and an alert.
	 */
	public void ShowPointInformation(final PointEntity point) {

		// Hiding first resets the map selection and returns the panel to its collapsed layout
		// before the new point is shown.
		if (currentPoint != null) {
			HidePointInformation();
		}

		MapManagerGoogle.getInstance().selectedPoint = point;
		MapManagerGoogle.showPoint = point;

		currentPoint = point;

		// The progress bar stays visible until the details reply is handled or the offline branch
		// ends.
		ProgressBarState(true);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The containers are emptied and hidden so rows of the previous point do not
				// remain when the new point has fewer rows or none.
				priceContainer.removeAllViewsInLayout();
				priceContainer.setVisibility(View.GONE);
				reviewContainer.removeAllViewsInLayout();
				reviewContainer.setVisibility(View.GONE);
				buttonPriceContainer.setVisibility(View.GONE);
				moreInfoContainer.removeAllViewsInLayout();
				moreInfoContainer.setVisibility(View.GONE);

				textPointWebPage.setText(point.getWww());
				companyName.setText(point.getTitle());
				// Built as "city, street, house number".
				companyAddress.setText(point.getAddress().getCity() + ", " + point.getAddress().getStreet() + ", "
						+ point.getAddress().getHouseNumber());
				// The distance is cleared here and set again in OnRoadLoaded when the road request
				// finishes.
				distance.setText("");
				phoneNumber.setText(point.getPhone());
				workTimeLabel.setText(getWorkString(point.getWork()));

				if (UserConfig.getInstance().isNetworkAvailable()) {

					// Starts a route from the manager's last known location to the point; its
					// sections come back through OnRoadLoaded.
					MapManagerGoogle.getInstance().GetRoad(MapManagerGoogle.getInstance().getCurrentLocation(),
							new LatLng(point.getAddress().getLat(), point.getAddress().getLon()));

					// Requests the point's details by id; the reply is XML parsed by XmlManager
					// below.
					AlbeVanApiManager.getInstance().LoadPointInformation("4.0", point.getId(), new IAlbeVanRespones() {

						@Override
						public void OnResponseResive(String responeMessage) {
							// A late answer is dropped once another point is selected; that point
							// loads its own.
							if (currentPoint != null && point != currentPoint)
								return;
							Log.i("albevan.api", responeMessage);

							final PointInformation pointInformation = XmlManager.ParseToPointInformation(responeMessage);
							currentPointInformation = pointInformation;

							// Rounds to the nearest whole star: 3.5 becomes 4, 3.4 becomes 3.
							mainStarsHolder.SetRating(Math.round(pointInformation.getMidRating()));

							// Online, the panel opens only once the details have arrived.
							searchPanel.setVisibility(View.GONE);
							descriptionPanel.clearAnimation();
							descriptionPanel.setVisibility(View.VISIBLE);

							// The price buttons appear only when there are prices. Their listeners
							// are set again for each reply, so they hold this point and its
							// information.
							if (pointInformation.getPointPriceList().size() > 0) {
								priceContainer.removeAllViewsInLayout();
								priceContainer.setVisibility(View.VISIBLE);
								buttonPriceContainer.setVisibility(View.VISIBLE);
								for (int i = 0; i < pointInformation.getPointPriceList().size(); i++) {
									final PointPrice pointPrice = pointInformation.getPointPriceList().get(i);

									RelativeLayout priceLayout = (RelativeLayout) LayoutInflater.from(
											currentActivityRef.get()).inflate(R.layout.layout_pointprice, null);
									// The price value goes into the view with id
									// labelPointSaleType and its type into labelPointReviewText.
									TextView priceLabel = (TextView) priceLayout.findViewById(R.id.labelPointSaleType);
									TextView priceTypeLabel = (TextView) priceLayout
											.findViewById(R.id.labelPointReviewText);
									priceLabel.setText(pointPrice.getPrice());
									priceTypeLabel.setText(pointPrice.getType());

									priceContainer.addView(priceLayout);
								}

								// Both price buttons open the same SendPriceDialog, given the
								// point and its parsed details.
								buttonWrongPrice.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (UserConfig.getInstance().isNetworkAvailable()) {
											DialogFragment dialog = new SendPriceDialog();
											dialog.show(currentActivityRef.get().getFragmentManager(), "PriceDialog");
											((SendPriceDialog) dialog).InitDialog(point, pointInformation);
										} else {
											ShowAlert();
										}
									}
								});

								buttonConfirmPrice.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (UserConfig.getInstance().isNetworkAvailable()) {
											DialogFragment dialog = new SendPriceDialog();
											dialog.show(currentActivityRef.get().getFragmentManager(), "PriceDialog");
											((SendPriceDialog) dialog).InitDialog(point, pointInformation);
										} else {
											ShowAlert();
										}
									}
								});

							}

							if (pointInformation.getPointReviews().size() > 0) {
								reviewContainer.removeAllViewsInLayout();
								reviewContainer.setVisibility(View.VISIBLE);
								int countReviews = pointInformation.getPointReviews().size();
								// At most the first five reviews are shown: with 8 reviews,
								// indexes 0 to 4 are added.
								if (countReviews > 5) {
									countReviews = 5;
								}
								for (int i = 0; i < countReviews; i++) {
									final PointReviews pointReview = pointInformation.getPointReviews().get(i);
									RelativeLayout reviewLayout = (RelativeLayout) LayoutInflater.from(
											currentActivityRef.get()).inflate(R.layout.layout_pointreview, null);
									TextView reviewUserLabel = (TextView) reviewLayout
											.findViewById(R.id.labelPointSaleType);
									TextView reviewTextLabel = (TextView) reviewLayout
											.findViewById(R.id.labelPointReviewText);

									Log.i("albevan.api", "UserName: " + pointReview.getUserName());

									reviewUserLabel.setText(pointReview.getUserName());
									reviewTextLabel.setText(pointReview.getReview());

									reviewContainer.addView(reviewLayout);
								}
							}

							// Every sale is shown, with no cap; its text is read as HTML.
							if (pointInformation.getSaleList().size() > 0) {
								moreInfoContainer.removeAllViewsInLayout();
								moreInfoContainer.setVisibility(View.VISIBLE);
								int countSales = pointInformation.getSaleList().size();
								for (int i = 0; i < countSales; i++) {
									final PointSale pointSale = pointInformation.getSaleList().get(i);
									RelativeLayout saleLayout = (RelativeLayout) LayoutInflater.from(
											currentActivityRef.get()).inflate(R.layout.layout_pointsales, null);
									TextView saleLabel = (TextView) saleLayout
											.findViewById(R.id.labelPointSaleType);

									saleLabel.setText(Html.fromHtml(pointSale.getSaleType()));

									moreInfoContainer.addView(saleLayout);
								}
							}

							RelativeLayout mapBottom = (RelativeLayout) findViewById(R.id.mapbottom);

							// While the description is open the map area is three times its base
							// height, for example 80 becomes 240. HidePointInformation puts it
							// back to mapBaseHeight.
							mapBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									mapBaseHeight * 3, 1.0f));

							// On this path the progress bar is hidden only after all rows and the
							// larger map height are in place.
							ProgressBarState(false);
						}
					});

				} else {
					// Offline, the panel opens with the entity fields already set above, the map
					// grows the same way, and the user sees the alert.
					searchPanel.setVisibility(View.GONE);
					descriptionPanel.clearAnimation();
					descriptionPanel.setVisibility(View.VISIBLE);

					RelativeLayout mapBottom = (RelativeLayout) findViewById(R.id.mapbottom);

					mapBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							mapBaseHeight * 3, 1.0f));

					ProgressBarState(false);
					ShowAlert();
				}

			}
		});
	}

	/**
	 * Rounds to the nearest pixel: 11 dips at density 1.5 gives 16.5, plus 0.5 is 17.0, so 17.
	 */
	public int convertDipToPixels(float dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Holds the five star views in order star1 to star5; Init has to run before SetRating.
	 */
	public static class StarsHolder {
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;

		List<ImageView> stars;
		WeakReference<Activity> activityRef;

		public void Init(RelativeLayout parentView, Activity currentActivity) {
			activityRef = new WeakReference<Activity>(currentActivity);

			star1 = (ImageView) parentView.findViewById(R.id.star1);
			star2 = (ImageView) parentView.findViewById(R.id.star2);
			star3 = (ImageView) parentView.findViewById(R.id.star3);
			star4 = (ImageView) parentView.findViewById(R.id.star4);
			star5 = (ImageView) parentView.findViewById(R.id.star5);

			stars = new ArrayList<ImageView>();

			stars.add(star1);
			stars.add(star2);
			stars.add(star3);
			stars.add(star4);
			stars.add(star5);

		}

		/**
		 * Marks the first rating stars active and the rest inactive; for example 3 lights indexes
		 * 0 to 2 and clears 3 and 4. Values above 5 are capped at 5, and the rating is expected to
		 * be 0 or more.
		 */
		public void SetRating(int rating) {
			if (rating > 5) {
				rating = 5;
			}

			for (int i = 0; i < rating; i++) {
				stars.get(i).setImageResource(R.drawable.point_star_active);
				Log.i("albevan.api", "set active star: " + i);
			}
			for (int i = rating; i < 5; i++) {
				stars.get(i).setImageResource(R.drawable.point_star_unactive);
				Log.i("albevan.api", "set unactive star: " + i);
			}
		}
	}

	/**
	 * Shown whenever an action needs the network and UserConfig reports none; the empty listener
	 * just lets the Ok button close the dialog.
	 */
	public void ShowAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u0152\u00da\u00d2\u00db\u00da\u00d2\u00da\u201a\u00db\u00c2\u00da \u00cb\u00cc\u00da\u00c2\uf8ff\u00cc\u00c2\u00da \u00d2\u00d3\u00c2\u2030\u00cb\u00cc\u00c2\u00cc\u00cb\u00c2.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.show();
	}

	/**
	 * Each three-letter day key is swapped in turn. replace is literal and case-sensitive, so
	 * "Mon" is left as it is; workString must be non-null.
	 */
	public String getWorkString(String workString) {
		// mon tue wed thu fri sat sun
		String result = workString.replace("mon", "\u0153\u00d5");
		result = result.replace("tue", "\u00ac\u201c");
		result = result.replace("wed", "\u2014\u2013");
		result = result.replace("thu", "\u25ca\u201c");
		result = result.replace("fri", "\u0153\u201c");
		result = result.replace("sat", "\u2014\u00a1");
		result = result.replace("sun", "\u00ac\u2014");

		return result;
	}

	/**
	 * Does nothing when no point is open. Otherwise it clears both selection fields, resets the
	 * map selection, brings the search bar back, restores the base map height and collapses the
	 * panel.
	 */
	public void HidePointInformation() {

		if (currentPoint != null) {
			currentPoint = null;

			MapManagerGoogle.getInstance().selectedPoint = null;
			MapManagerGoogle.showPoint = null;
			MapManagerGoogle.getInstance().ResetSelectionPoint();

			searchPanel.setVisibility(View.VISIBLE);
			descriptionPanel.setVisibility(View.GONE);
			moreInfoPanel.setVisibility(View.GONE);

			RelativeLayout mapBottom = (RelativeLayout) findViewById(R.id.mapbottom);

			mapBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mapBaseHeight,
					1.0f));

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descriptionPanel.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			descriptionPanel.setLayoutParams(lp);
			buttonHideMoreInfo.setVisibility(View.GONE);
			moreInfoPanel.setVisibility(View.GONE);
			buttonShowMoreInfo.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.i("albevan.api", "location onConnectionFailed");
	}

	@Override
	public void onConnected(Bundle arg0) {
		Log.i("albevan.api", "location onConnected");

		// Can be null before any fix is known; isFirstInit then stays true, so a later connect can
		// try again.
		Location location = mLocationClient.getLastLocation();

		if (MapManagerGoogle.getInstance() != null && isFirstInit && location != null) {
			isFirstInit = false;
			LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

			MapManagerGoogle.getInstance().setCurrentLocation(currentLocation);

			// The camera jumps to the user at zoom 10 only when no point is being shown, so a
			// point chosen before the fix keeps focus.
			if (MapManagerGoogle.showPoint == null) {
				MapManagerGoogle.getInstance().MoveToPointAndZoom(MapManagerGoogle.getInstance().getCurrentLocation(), 10.0f);
			}

		}

	}

	@Override
	public void onDisconnected() {
		Log.i("albevan.api", "location onDisconnected");
	}

	@Override
	public void onBackPressed() {

		// Ends the activity right away; onDestroy then clears the map link and the GPS updates.
		finish();

	}

	/**
	 * Adds up the section distances, divides by 1000 and shows two decimals: sections of 1200 and
	 * 850 give 2050, shown as 2.05 followed by the unit. An empty list shows 0.00.
	 */
	@Override
	public void OnRoadLoaded(ArrayList<Section> sections) {
		double totalDistance = 0;

		for (int i = 0; i < sections.size(); i++) {
			totalDistance += sections.get(i).getDistance();
		}

		// String.format uses the default locale, so the decimal separator may be a comma.
		distance.setText(String.format("%.2f", totalDistance / 1000.0d) + " \u00cd\u00cf");

	}

	/**
	 * INVISIBLE keeps the bar's space in the layout, so showing and hiding it does not shift the
	 * other views.
	 */
	public void ProgressBarState(boolean state) {
		if (state) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each GPS fix replaces the manager's current location, which later GetRoad calls start from.
	 */
	@Override
	public void onLocationChanged(Location location) {

		LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

		MapManagerGoogle.getInstance().setCurrentLocation(currentLocation);

	}

	/**
	 * These three provider callbacks are required by LocationListener and are left empty.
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

}
