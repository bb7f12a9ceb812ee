/*
 * Drives the services map end to end under Robolectric, reaching MapMainActivity the way a user
 * does. Each test starts with mapFromPromotion, which goes from the main menu to the promotions
 * list, taps the first promotion and builds the map from the intent it started, while the stub
 * server answers the HTTP calls. The @Before step turns GPS on in UserConfig and fakes a fix at
 * HERE_LAT/HERE_LNG, so the map has an origin for roads and distances. mapFromPromotion sets the
 * shared mapController and promoted fields, so a test must call it before reading them.
 * Navigation, waiting and text reading reuse the static helpers of ServicesJobsTest, and map taps
 * are made-up touch events sent to the map view at projected screen points.
 */
package com.albevan;

import static com.albevan.ServicesJobsTest.click;
import static com.albevan.ServicesJobsTest.fix;
import static com.albevan.ServicesJobsTest.follow;
import static com.albevan.ServicesJobsTest.mainMenu;
import static com.albevan.ServicesJobsTest.text;
import static com.albevan.ServicesJobsTest.waitFor;
import static com.albevan.ServicesJobsTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albevan.apimanager.ActionEntity;
import com.albevan.apimanager.PointCategories;
import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.albevan.config.DictionaryOpenHelper;
import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.map.MapManagerGoogle;
import com.albevan.stubserver.StubServer;
import com.dallenor.droidpdd2012.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * One test a job of the services map, each started as the program starts it: main menu, promotions,
 * a promotion tapped, the map; the answers come from the stub server over real HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * The user's faked position: the road test checks the polyline's first point against HERE_LAT
	 * and measures the straight-line distance from here.
	 */
	static final double HERE_LAT = 55.7560;
	static final double HERE_LNG = 37.6170;

	/**
	 * Set by mapFromPromotion; tests drive the map's lifecycle through it (pause, stop, destroy,
	 * restart, resume) to check listener removal and the return from the search screen.
	 */
	ActivityController<MapMainActivity> mapController;
	/**
	 * The point behind the first listed promotion, read from the local database by the promotion's
	 * point id; tests compare the map's panels against its fields.
	 */
	PointEntity promoted;

	/**
	 * Runs once per class before any test; every request in these tests goes to this server on
	 * port 18080.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start(18080);
	}

	/**
	 * Runs before each test; UserConfig must be initialised before SetParameter can store
	 * anything, and fix also clears MapManagerGoogle.currentLocationPos, so mapFromPromotion waits
	 * for the new fix rather than a position left by an earlier test.
	 */
	@Before
	public void locateUser() {
		UserConfig.getInstance().Init(RuntimeEnvironment.getApplication());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_USE_GPS, "true");
		fix(HERE_LAT, HERE_LNG);
	}

	@Test
	public void promotionOpensTheMapOfItsCategoryWithThePointShown() throws Exception {
		MapMainActivity map = mapFromPromotion();
		String category = promoted.getPointType();

		// The header shows the display name of the point's category and the info panel its title;
		// the search panel stays hidden while a point is shown.
		assertEquals(PointCategories.GetNameByCategory(category), text(map, R.id.labelTopHeader));
		assertEquals(promoted.getTitle(), text(map, R.id.textCompanyName));
		assertEquals(View.GONE, map.findViewById(R.id.searchPanel).getVisibility());
		// pointsLoaded is the static list the map loaded; every entry must be of the promoted
		// category, and the map manager must hold the same number of input points. Requiring more
		// than two keeps the single-cluster check below meaningful.
		List<PointEntity> points = DataBaseManager.pointsLoaded;
		assertTrue(points.size() > 2);
		assertEquals(points.size(), MapManagerGoogle.getInstance().getCurrentInputPoints().size());
		for (PointEntity point : points) {
			assertEquals(category, point.getPointType());
		}

		// The expected pin is found through the category's index in
		// PointCategories.POINTCATEGORIES; a category missing from that array gives index -1, and
		// the lookup then throws ArrayIndexOutOfBoundsException.
		int pin = PIN_BY_CATEGORY[java.util.Arrays.asList(PointCategories.POINTCATEGORIES).indexOf(category)];
		Marker shown = marker(map, promoted.getTitle());
		assertEquals(pin, shown.getIcon().getResourceId());

		// Zoomed out, the whole category is one cluster: a balloon drawn with its count, no title.
		googleMap(map).moveCamera(CameraUpdateFactory.newLatLngZoom(position(promoted), 3f));
		List<Marker> markers = googleMap(map).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("", markers.get(0).getTitle());
		// A resource id of 0 tells the drawn balloon apart from the category pins, which come from
		// drawable resources.
		assertEquals(0, markers.get(0).getIcon().getResourceId());
	}

	@Test
	public void pointInformationShowsServerDataRoadAndMoreOrLess() throws Exception {
		MapMainActivity map = mapFromPromotion();

		// These fields come from the point's server record held in currentPointInformation; work
		// hours pass through the activity's own getWorkString, so the test checks the formatted
		// text and not the raw value.
		assertEquals(promoted.getPhone(), text(map, R.id.textPhoneNumber));
		assertEquals(promoted.getWww(), text(map, R.id.textPointWebPage));
		assertEquals(map.getWorkString(promoted.getWork()), text(map, R.id.textPointWorkTime));
		assertTrue(text(map, R.id.textCompanyAddress).contains(promoted.getAddress().getStreet()));

		LinearLayout prices = (LinearLayout) map.findViewById(R.id.priceContainerMain);
		// There is one row per price entry, and the first row's sale-type label holds that entry's
		// price value.
		assertEquals(map.currentPointInformation.getPointPriceList().size(), prices.getChildCount());
		assertEquals(map.currentPointInformation.getPointPriceList().get(0).getPrice(),
				((TextView) prices.getChildAt(0).findViewById(R.id.labelPointSaleType)).getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.buttonPriceContainer).getVisibility());
		int reviews = ((ViewGroup) map.findViewById(R.id.reviewContainer)).getChildCount();
		// The review list is capped at five rows: seven reviews show five rows, two reviews show
		// two.
		assertEquals(Math.min(5, map.currentPointInformation.getPointReviews().size()), reviews);
		assertTrue(((ViewGroup) map.findViewById(R.id.moreInfoContainer)).getChildCount() > 0);
		// The number of active stars is the mid rating rounded: 3.5 gives 4 and 3.4 gives 3.
		assertEquals(Math.round(map.currentPointInformation.getMidRating()), activeStars(map));

		// The road is at least as long as the straight line to the point.
		double km = Double.parseDouble(text(map, R.id.textDistance).split(" ")[0].replace(',', '.'));
		// The label's first word is the length in km with a decimal comma, so "1,95" becomes 1.95,
		// which is 1950 m. The 10 m slack allows for the label's rounding.
		double straight = MapManagerGoogle.GetDistanceBetweenPoints(new LatLng(HERE_LAT, HERE_LNG), position(promoted));
		assertTrue(km * 1000 >= straight - 10);

		// Opening the more-info panel shows the hide button. Asking for the road then closes the
		// panel and draws exactly one polyline.
		map.findViewById(R.id.buttonShowMoreInfo).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.moreInfoPanel).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.buttonHideMoreInfo).getVisibility());
		map.findViewById(R.id.buttonShowRoad).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.moreInfoPanel).getVisibility());
		List<Polyline> lines = googleMap(map).getPolylines();
		assertEquals(1, lines.size());
		List<LatLng> road = lines.get(0).getPoints();
		// The polyline runs from the user's latitude to the point's longitude, each within 1e-4
		// degrees.
		assertEquals(HERE_LAT, road.get(0).latitude, 1e-4);
		assertEquals(promoted.getAddress().getLon(), road.get(road.size() - 1).longitude, 1e-4);

		// Offline, a tapped marker shows the local fields and the alert, and the answers still on
		// their way for the point selected before it are dropped.
		PointEntity late = otherPoint(map);
		// The sleep gives the request for late time to go out. The main looper is not idled, so
		// nothing it posts has been handled before the network is cut.
		map.ShowPointInformation(late);
		Thread.sleep(300);
		// A null active network makes the device look offline to anything that asks
		// ConnectivityManager.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		PointEntity other = otherPoint(map);
		// At zoom 18 the other point has a marker of its own rather than sitting inside a cluster,
		// so marker() can find it by title.
		googleMap(map).moveCamera(CameraUpdateFactory.newLatLngZoom(position(other), 18f));
		tap(map, marker(map, other.getTitle()));
		// Idling runs the tap and anything still queued. The panel must then belong to the tapped
		// point and not to late, and it is filled from local data only: empty distance, no road,
		// prices hidden, and an alert dialog showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(late.getId(), map.currentPointInformation.getPointid());
		assertEquals(other.getTitle(), text(map, R.id.textCompanyName));
		assertEquals(other.getPhone(), text(map, R.id.textPhoneNumber));
		assertEquals("", text(map, R.id.textDistance));
		assertTrue(googleMap(map).getPolylines().isEmpty());
		assertEquals(View.GONE, map.findViewById(R.id.priceContainerMain).getVisibility());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Once destroyed, the activity must no longer be registered for location updates.
		mapController.pause().stop().destroy();
		assertFalse(shadowOf(map.getSystemService(LocationManager.class)).getLocationUpdateListeners().contains(map));
	}

	@Test
	public void reviewIsSentAndShownInThePointInformation() throws Exception {
		final MapMainActivity map = mapFromPromotion();
		map.findViewById(R.id.buttonShowMoreInfo).performClick();
		map.findViewById(R.id.buttonShowReviewDialog).performClick();
		// dialogView waits until the fragment tagged ReviewDialog exists and has built its view
		// before the star and text field are used.
		View dialog = dialogView(map, "ReviewDialog");
		dialog.findViewById(R.id.star3).performClick();
		// The uptime suffix makes the text unique, so a review the stub server already holds
		// cannot satisfy the wait below.
		final String review = "Чисто и быстро " + SystemClock.uptimeMillis();
		((EditText) dialog.findViewById(R.id.editPriceext)).setText(review);
		dialog.findViewById(R.id.buttonSendPrice).performClick();

		final ViewGroup reviews = (ViewGroup) map.findViewById(R.id.reviewContainer);
		// Polls until the first row of the review container shows the new text, which means the
		// point information was reloaded with the new review listed first.
		waitFor(() -> review.equals(rowText(reviews, 0, R.id.labelPointReviewText)));
		assertEquals(promoted.getTitle(), text(map, R.id.textCompanyName));
		// After the reload the five-row cap still holds and the same point is shown.
		assertTrue(reviews.getChildCount() <= 5);
	}

	@Test
	public void priceIsSentForAPickedTypeAndShownInThePointInformation() throws Exception {
		final MapMainActivity map = mapFromPromotion();
		map.findViewById(R.id.buttonShowMoreInfo).performClick();
		map.findViewById(R.id.buttonSendPrice).performClick();
		View dialog = dialogView(map, "PriceDialog");
		Spinner types = (Spinner) dialog.findViewById(R.id.spinner1);
		// The spinner offers one type per price row of the point; the last one is picked.
		assertEquals(map.currentPointInformation.getPointPriceList().size(), types.getCount());
		types.setSelection(types.getCount() - 1);
		final String type = (String) types.getSelectedItem();
		// With an uptime of 123456 ms: 123456 % 1000 = 456, then 456 / 100.0 = 4.56, so the price
		// is "44.56". Values run from 40.0 to 49.99, which varies the price between runs.
		final String price = String.valueOf(40 + SystemClock.uptimeMillis() % 1000 / 100.0);
		((EditText) dialog.findViewById(R.id.editPriceext)).setText(price);
		dialog.findViewById(R.id.buttonSendPrice).performClick();

		final ViewGroup prices = (ViewGroup) map.findViewById(R.id.priceContainerMain);
		// Any row may hold the sent price, so every row is checked for both the picked type and
		// the typed value.
		waitFor(() -> {
			for (int i = 0; i < prices.getChildCount(); i++) {
				if (type.equals(rowText(prices, i, R.id.labelPointReviewText))
						&& price.equals(rowText(prices, i, R.id.labelPointSaleType))) return true;
			}
			return false;
		});
	}

	@Test
	public void searchFindsPointsByDistanceAndShowsThePickedOneOnTheMap() throws Exception {
		MapMainActivity map = mapFromPromotion();
		assertEquals(View.GONE, map.findViewById(R.id.searchPanel).getVisibility());
		// A tap on the map at (1,1) swaps the panels: search shown, description hidden.
		tap(map, new Point(1, 1));
		assertEquals(View.VISIBLE, map.findViewById(R.id.searchPanel).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.descriptionPanel).getVisibility());
		String street = promoted.getAddress().getStreet();
		((EditText) map.findViewById(R.id.editSearchPanel)).setText(street);
		map.findViewById(R.id.buttonSearchResult).performClick();
		// The map is paused and stopped as it would be when the search screen comes in front of
		// it; follow then builds that screen from the intent the search button started.
		mapController.pause().stop();
		Activity search = follow(map);

		ListView list = (ListView) search.findViewById(R.id.listView1);
		assertTrue(list.getAdapter().getCount() > 0);
		double last = 0;
		// Every result contains the street in its address or title, and distances never fall going
		// down the list, so the nearest point comes first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PointEntity found = (PointEntity) list.getAdapter().getItem(i);
			assertTrue((found.getAddress().getStreet() + found.getTitle()).contains(street));
			assertTrue(found.getLastDistance().getDistance() >= last);
			last = found.getLastDistance().getDistance();
		}
		int pick = list.getAdapter().getCount() - 1;
		PointEntity picked = (PointEntity) list.getAdapter().getItem(pick);
		// The row built for the last result shows its distance label followed by the fixed unit
		// suffix.
		View row = list.getAdapter().getView(pick, null, list);
		assertEquals(picked.getLastDistance().getDistanceLabel() + " \u00cd\u00cf",
				((TextView) row.findViewById(R.id.textDistance)).getText().toString());
		// Choosing "show point" finishes the search. Restarting and resuming the map must then put
		// the picked point in the panel and centre the camera on its latitude.
		row.findViewById(R.id.layoutShowPoint).performClick();
		assertTrue(search.isFinishing());

		mapController.restart().resume();
		waitFor(() -> picked.getTitle().equals(text(map, R.id.textCompanyName)));
		assertEquals(picked.getAddress().getLat(), googleMap(map).getCameraPosition().target.latitude, 1e-6);
	}

	/**
	 * Index i holds the pin of the category at index i of PointCategories.POINTCATEGORIES, so both
	 * arrays must keep the same order.
	 */
	static final int[] PIN_BY_CATEGORY = { R.drawable.pin_azs_orange, R.drawable.pin_autowash_orange,
			R.drawable.pin_autoservice_orange, R.drawable.pin_shinomont_orange, R.drawable.pin_autostay_orange };

	/**
	 * Main menu (which locates the user), promotions, the first promotion tapped, then the map with
	 * the promotion's point information and road loaded.
	 */
	MapMainActivity mapFromPromotion() throws Exception {
		// Building the main menu starts locating the user, and the wait makes sure
		// currentLocationPos is set before the map needs an origin.
		Activity menu = mainMenu();
		waitFor(() -> MapManagerGoogle.currentLocationPos != null);
		Activity actions = click(menu, R.id.buttonGifts);
		final ListView list = (ListView) actions.findViewById(R.id.listAction);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ActionEntity action = (ActionEntity) list.getAdapter().getItem(0);
		// The promoted point is read from the local database before the click, so tests can
		// compare the map against it.
		promoted = DictionaryOpenHelper.getInstance().getPointByID(action.getPointid());
		// Clicking row 0 starts the map. Its intent is passed to buildActivity so the map receives
		// whatever the promotion screen put in it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		mapController = Robolectric.buildActivity(MapMainActivity.class, waitForStarted(actions)).setup();
		final MapMainActivity map = mapController.get();
		// Returns only once the point information is loaded and the distance text is filled, which
		// means the road answer has also arrived.
		waitFor(() -> map.currentPointInformation != null && text(map, R.id.textDistance).length() > 0);
		return map;
	}

	static GoogleMap googleMap(MapMainActivity map) {
		return map.mapView.getMap();
	}

	static LatLng position(PointEntity point) {
		return new LatLng(point.getAddress().getLat(), point.getAddress().getLon());
	}

	/**
	 * Titles are matched exactly. A point folded into a cluster has no marker with its title, and
	 * then this throws AssertionError.
	 */
	static Marker marker(MapMainActivity map, String title) {
		for (Marker marker : googleMap(map).getMarkers()) {
			if (title.equals(marker.getTitle())) return marker;
		}
		throw new AssertionError("no marker " + title);
	}

	/** Taps the map view where the marker's pin is drawn. */
	static void tap(MapMainActivity map, Marker marker) {
		Point p = googleMap(map).getProjection().toScreenLocation(marker.getPosition());
		tap(map, new Point(p.x, p.y - 5));
	}

	/**
	 * A down and an up at one spot, 50 ms apart and sharing the same down time, form a single tap
	 * gesture.
	 */
	static void tap(MapMainActivity map, Point p) {
		View view = map.mapView.getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/**
	 * Returns the first loaded point whose id differs from the one MapManagerGoogle.showPoint
	 * holds; it needs showPoint set and at least two loaded points.
	 */
	static PointEntity otherPoint(MapMainActivity map) {
		for (PointEntity point : DataBaseManager.pointsLoaded) {
			if (!point.getId().equals(MapManagerGoogle.showPoint.getId())) return point;
		}
		throw new AssertionError("one point only");
	}

	/**
	 * Counts the stars in the main stars panel whose drawable was created from the active-star
	 * resource, giving a result from 0 to 5.
	 */
	static int activeStars(MapMainActivity map) {
		int active = 0;
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 }) {
			ImageView star = (ImageView) map.findViewById(R.id.starsPanelMain).findViewById(id);
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.point_star_active) active++;
		}
		return active;
	}

	/**
	 * A shown DialogFragment can be found by its tag before it has built its view, so the wait
	 * checks for both.
	 */
	static View dialogView(Activity activity, final String tag) throws Exception {
		final android.app.FragmentManager fragments = activity.getFragmentManager();
		waitFor(() -> fragments.findFragmentByTag(tag) != null
				&& ((DialogFragment) fragments.findFragmentByTag(tag)).getView() != null);
		return ((DialogFragment) fragments.findFragmentByTag(tag)).getView();
	}

	/**
	 * Returns null while the row does not exist yet, so waitFor conditions can poll before the
	 * list fills; comparing a string with null gives false.
	 */
	static String rowText(ViewGroup rows, int index, int id) {
		if (rows.getChildCount() <= index) return null;
		return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
	}
}
