/*
 * Checks the rules the map rests on directly, without navigating to the map. Each test opens
 * MapMainActivity on the category of point 1 from the local database, with no known location and
 * no point to show. It then drives the search screen through its static searchMessage, the road
 * through OnRoadLoaded, or the schedule text through getWorkString. openMap writes static state on
 * MapManagerGoogle and DataBaseManager before building the activity, so the map reads it when it
 * is created.
 */
package com.albevan;

import static com.albevan.ServicesJobsTest.text;
import static com.albevan.ServicesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.ListView;

import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.albevan.config.DictionaryOpenHelper;
import com.albevan.config.UserConfig;
import com.albevan.map.MapManagerGoogle;
import com.albevan.map.Section;
import com.albevan.stubserver.StubServer;
import com.dallenor.droidpdd2012.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the map jobs rest on: the search's distance order and visible-area filter, the road's
 * length and its missing origin, the working-days text.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	MapMainActivity map;
	List<PointEntity> category;

	@BeforeClass
	public static void startServer() {
		StubServer.start(18080);
	}

	/** The map of point 1's category, opened with no known location and no point to show. */
	@Before
	public void openMap() {
		// Both singletons must be initialised before getInstance calls below read config or
		// points.
		UserConfig.getInstance().Init(RuntimeEnvironment.getApplication());
		DictionaryOpenHelper.InitInstance(RuntimeEnvironment.getApplication());
		// These statics outlive a single test, so both are cleared to make sure the map starts
		// with no location and no point to show.
		MapManagerGoogle.showPoint = null;
		MapManagerGoogle.currentLocationPos = null;
		DataBaseManager.targetCategory = DictionaryOpenHelper.getInstance().getPointByID("1").getPointType();
		// category holds every point of that type, fetched with an empty meta text, and it also
		// becomes pointsLoaded so the map shows exactly these points.
		category = DictionaryOpenHelper.getInstance().getPointsByMetaAndType("", DataBaseManager.targetCategory);
		DataBaseManager.pointsLoaded = category;
		map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
	}

	PointSearchResult search(String text) {
		// The search screen takes its text from this static field, so it must be set before the
		// activity is built.
		PointSearchResult.searchMessage = text;
		return Robolectric.buildActivity(PointSearchResult.class).setup().get();
	}

	static List<PointEntity> listed(PointSearchResult search) {
		ListView list = (ListView) search.findViewById(R.id.listView1);
		List<PointEntity> points = new ArrayList<PointEntity>();
		// A null adapter, which is how a search with no results looks, yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			points.add((PointEntity) list.getAdapter().getItem(i));
		}
		return points;
	}

	static List<String> ids(List<PointEntity> points) {
		List<String> ids = new ArrayList<String>();
		for (PointEntity point : points) ids.add(point.getId());
		return ids;
	}

	@Test
	public void searchSortsNearestFirstOnlyWhenTheLocationIsKnown() {
		// A one-space search with no known location keeps the database order and sets no
		// distances.
		List<PointEntity> unsorted = listed(search(" "));
		assertEquals(ids(DictionaryOpenHelper.getInstance().getPointsByMetaAndType(" ", DataBaseManager.targetCategory)),
				ids(unsorted));
		assertNull(unsorted.get(0).getLastDistance());

		// Placing the user exactly on the last point gives it distance 0, so after sorting it must
		// come first, and the distances that follow never decrease.
		PointEntity last = unsorted.get(unsorted.size() - 1);
		LatLng here = new LatLng(last.getAddress().getLat(), last.getAddress().getLon());
		MapManagerGoogle.getInstance().setCurrentLocation(here);
		List<PointEntity> sorted = listed(search(" "));
		assertEquals(last.getId(), sorted.get(0).getId());
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(sorted.get(i - 1).getLastDistance().getDistance() <= sorted.get(i).getLastDistance().getDistance());
		}
		PointEntity far = sorted.get(sorted.size() - 1);
		// The stored distance of the farthest point equals the computed one to within 1 m.
		assertEquals(MapManagerGoogle.GetDistanceBetweenPoints(here,
				new LatLng(far.getAddress().getLat(), far.getAddress().getLon())), far.getLastDistance().getDistance(), 1);
		// Sorting both id lists shows that the located search only reorders the same set of
		// points.
		List<String> sortedIds = ids(sorted);
		java.util.Collections.sort(sortedIds);
		List<String> unsortedIds = ids(unsorted);
		java.util.Collections.sort(unsortedIds);
		assertEquals(unsortedIds, sortedIds);
	}

	@Test
	public void emptySearchKeepsThePointsStrictlyInsideTheVisibleMap() {
		// The camera is centred on the average of all coordinates, at a zoom where, as checked
		// below, some points fall inside the view and some do not.
		double lat = 0, lng = 0;
		for (PointEntity point : category) {
			lat += point.getAddress().getLat() / category.size();
			lng += point.getAddress().getLon() / category.size();
		}
		GoogleMap googleMap = map.mapView.getMap();
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12.5f));
		View view = map.mapView.getView();
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);

		List<String> inside = new ArrayList<String>();
		for (PointEntity point : category) {
			Point p = googleMap.getProjection().toScreenLocation(
					new LatLng(point.getAddress().getLat(), point.getAddress().getLon()));
			// The inequalities are strict, so a point exactly on an edge (x == 0 or x == width)
			// counts as outside, which is the rule the empty search must follow.
			if (p.x > 0 && p.y > 0 && p.x < view.getWidth() && p.y < view.getHeight()) inside.add(point.getId());
		}
		assertTrue(inside.size() > 1 && inside.size() < category.size());
		List<String> found = ids(listed(search("")));
		java.util.Collections.sort(found);
		java.util.Collections.sort(inside);
		assertEquals(inside, found);
	}

	@Test
	public void searchWithoutMatchShowsTheNoResultText() {
		// A text that matches nothing shows the no-result text, hides the progress bar and leaves
		// the list without an adapter.
		PointSearchResult search = search("нет такого адреса");
		assertEquals(View.VISIBLE, search.findViewById(R.id.textNoResult).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.progressBar1).getVisibility());
		assertNull(((ListView) search.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void roadLengthIsTheSumOfItsSectionsAndNeedsAnOrigin() throws Exception {
		// With no known location the panel's distance stays empty, and the road button draws
		// nothing.
		map.ShowPointInformation(category.get(0));
		waitFor(() -> map.currentPointInformation != null);
		assertEquals("", text(map, R.id.textDistance));
		map.findViewById(R.id.buttonShowRoad).performClick();
		assertTrue(map.mapView.getMap().getPolylines().isEmpty());

		LatLng a = new LatLng(55.75, 37.61);
		// Two sections of 1234.5 m and 760.5 m add up to 1995 m, which is 1.995 km, shown through
		// "%.2f" in the default locale and followed by the unit suffix.
		map.OnRoadLoaded(new ArrayList<Section>(Arrays.asList(new Section(1234.5, a, a), new Section(760.5, a, a))));
		assertEquals(String.format("%.2f", 1.995) + " \u00cd\u00cf", text(map, R.id.textDistance));
	}

	@Test
	public void workingDaysAreWrittenOutDayByDay() {
		// Day names and the words between them are replaced, while hour ranges, commas and the
		// semicolon pass through unchanged.
		assertEquals("\u0153\u00d5-\u0153\u201c 9-21, \u2014\u00a1 \u00ac\u2014 10-18; \u00ac\u201c \u2014\u2013 \u25ca\u201c",
				map.getWorkString("mon-fri 9-21, sat sun 10-18; tue wed thu"));
	}
}
