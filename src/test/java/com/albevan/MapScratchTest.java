package com.albevan;

import static com.albevan.ServicesJobsTest.text;
import static com.albevan.ServicesJobsTest.waitFor;
import static org.junit.Assert.*;

import com.albevan.apimanager.PointCategories;
import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.albevan.config.UserConfig;
import com.albevan.map.MapManagerGoogle;
import com.albevan.stubserver.StubServer;
import com.dallenor.droidpdd2012.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScratchTest {
	@Test
	public void scratch() throws Exception {
		StubServer.start(18080);
		UserConfig.getInstance().Init(RuntimeEnvironment.getApplication());
		List<PointEntity> pts = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			PointEntity p = new PointEntity();
			p.setId("" + i); p.setTitle("Point " + i); p.setPointType(PointCategories.POINTCATEGORIES[0]);
			p.setPhone("+7 " + i); p.setEmail("a@b"); p.setWork("mon-fri 9-21");
			p.getAddress().setLat(55.75 + i * 0.01); p.getAddress().setLon(37.6 + i * 0.005);
			p.getAddress().setStreet("Street " + i); p.getAddress().setCity("Москва"); p.getAddress().setHouseNumber("" + i);
			pts.add(p);
		}
		DataBaseManager.pointsLoaded = pts;
		DataBaseManager.targetCategory = PointCategories.POINTCATEGORIES[0];
		MapManagerGoogle.showPoint = pts.get(0);
		MapManagerGoogle.currentLocationPos = new LatLng(55.70, 37.55);
		MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		waitFor(() -> map.currentPointInformation != null && text(map, R.id.textDistance).length() > 0);
		System.out.println("DIST " + text(map, R.id.textDistance) + " title " + text(map, R.id.textCompanyName));
		for (Marker m : map.mapView.getMap().getMarkers()) System.out.println("MARKER " + m.getTitle() + " " + m.getPosition() + " " + m.getIcon().getResourceId());
		System.out.println("VIEW " + map.mapView.getView().getWidth() + "x" + map.mapView.getView().getHeight());
		System.out.println("prices " + ((android.view.ViewGroup) map.findViewById(R.id.priceContainerMain)).getChildCount());
		map.findViewById(R.id.buttonShowRoad).performClick();
		System.out.println("LINES " + map.mapView.getMap().getPolylines().size());
		Marker m3 = MapJobsTest.marker(map, "Point 3");
		android.graphics.Point pp = map.mapView.getMap().getProjection().toScreenLocation(m3.getPosition());
		System.out.println("TAPAT " + pp + " icon " + m3.getIcon().getBitmap(map.getResources()).getWidth() + " " + map.mapView.getView().getClass() + " enabled " + map.mapView.getView().isEnabled());
		MapJobsTest.tap(map, m3);
		System.out.println("AFTER " + text(map, R.id.textCompanyName));
		waitFor(() -> text(map, R.id.textCompanyName).equals("Point 3"));
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(map.getWindow().getDecorView().getWidth(), map.getWindow().getDecorView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		map.getWindow().getDecorView().draw(new android.graphics.Canvas(bmp));
		java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/build-map/map.png");
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); out.close();
	}
}
