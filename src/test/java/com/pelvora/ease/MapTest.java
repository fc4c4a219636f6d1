/*
 * Robolectric tests of the map tab, the station list and the area picker, run against TestServer.
 * @Before simulates a GPS fix and stores area 1001 in staff_info, so MainActivity loads that
 * area's stations. startMap waits for four markers before a test acts. Marker icons, popup texts,
 * routes and zoom are read back through MapProbe, and server failures come from
 * TestServer.answering.
 */
package com.pelvora.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.map.LoactionCityActivity;
import com.pelvora.ease.map.MapFragment;
import com.pelvora.ease.map.MapListViewActivity;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/** The fix: nearest station TID 2, then 1, 3, 4 (area 1001 of the seed). */
	private static final double LAT = 31.7765, LNG = 119.9700;
	/**
	 * markerAt compares positions with equals, so these coordinates must equal the marker
	 * positions exactly.
	 */
	private static final LatLng STATION_1 = new LatLng(31.776512, 119.963518);
	private static final LatLng STATION_3 = new LatLng(31.786203, 119.968815);

	private SharedPreferences prefs;

	@Before
	public void fixAndArea() {
		TestServer.BASE.length();
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		prefs = app.getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		// The area is written before any activity starts, so the map begins with area 1001 already
		// chosen.
		prefs.edit().putString("AreaID", "1001").putString("AreaName", "常州市").commit();
	}

	private static MapView mapView(MainActivity activity) {
		return (MapView) activity.findViewById(R.id.bmapView);
	}

	private static ActivityController<MainActivity> startMap() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MapView map = mapView(controller.get());
		// Four is the marker count asserted for area 1001. Reaching it means the station reply has
		// been drawn.
		TestServer.waitFor(() -> MapProbe.shown(map, Marker.class).size() >= 4);
		return controller;
	}

	/** The topmost marker at a point (a redrawn marker lies over the old one). */
	private static Marker markerAt(MapView map, LatLng at) {
		// Keeps the last match in overlay order and returns null when no marker sits at that
		// point.
		Marker top = null;
		for (Marker marker : MapProbe.shown(map, Marker.class)) {
			if (marker.getPosition().equals(at)) {
				top = marker;
			}
		}
		return top;
	}

	@Test
	public void stationsOfTheAreaAreMarkedGreyWithoutBikes() {
		MapView map = mapView(startMap().get());
		// Exactly four markers means the redraws done so far have not added extra ones.
		assertEquals(4, MapProbe.shown(map, Marker.class).size());
		assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.btn_recharge), markerAt(map, STATION_1).getIcon());
		assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.btn_no_car), markerAt(map, STATION_3).getIcon());
	}

	@Test
	public void tappingAStationShowsItsPopupAndTappingTheMapHidesIt() {
		MainActivity activity = startMap().get();
		MapView map = mapView(activity);
		View popup = activity.findViewById(R.id.map_relative_layout);
		// Tapping station 1 must fill the popup, and its distance from the fix shows as 0.61 km
		// with two decimals.
		MapProbe.tap(map, STATION_1);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("1", text(activity, R.id.BikeID));
		assertEquals("3", text(activity, R.id.Distance));
		assertEquals("1", text(activity, R.id.RideCount));
		assertEquals("延陵西路站", text(activity, R.id.geo_coder));
		assertEquals("距离：0.61km", text(activity, R.id.length_txt));
		assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.icon_dibiao_click), markerAt(map, STATION_1).getIcon());
		// Tapping station 3 switches the highlight: station 3 takes its clicked icon and station 1
		// returns to its normal one.
		MapProbe.tap(map, STATION_3);
		assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.btn_no_car_clocik), markerAt(map, STATION_3).getIcon());
		assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.btn_recharge), markerAt(map, STATION_1).getIcon());
		// A point away from every station hides the popup as INVISIBLE, not GONE.
		MapProbe.tap(map, new LatLng(31.74, 119.93));
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	@Test
	public void routeButtonPlansAWalkFromTheFixToThePickedStation() {
		MainActivity activity = startMap().get();
		MapView map = mapView(activity);
		MapProbe.tap(map, STATION_1);
		activity.findViewById(R.id.rout_find_bt).performClick();
		// The route is planned asynchronously, so the test waits for a polyline to appear. It must
		// run from the fix to the tapped station.
		TestServer.waitFor(() -> !MapProbe.shown(map, Polyline.class).isEmpty());
		List<LatLng> points = MapProbe.shown(map, Polyline.class).get(0).getPoints();
		assertEquals(new LatLng(LAT, LNG), points.get(0));
		assertEquals(STATION_1, points.get(points.size() - 1));
	}

	@Test
	public void locateFollowsTheUserAndZoomButtonsZoom() {
		MainActivity activity = startMap().get();
		MapView map = mapView(activity);
		// Zoom starts at whatever level the map set. Then one zoomin and two zoomouts should give
		// that level minus 1.
		float zoom = map.getMap().getMapStatus().zoom;
		activity.findViewById(R.id.zoomin).performClick();
		assertEquals(zoom + 1, map.getMap().getMapStatus().zoom, 0.001);
		activity.findViewById(R.id.zoomout).performClick();
		activity.findViewById(R.id.zoomout).performClick();
		assertEquals(zoom - 1, map.getMap().getMapStatus().zoom, 0.001);
		// button1 turns following on; MapProbe.following confirms the centre moved onto the fix.
		activity.findViewById(R.id.button1).performClick();
		TestServer.waitFor(() -> MapProbe.following(map));
		assertEquals(new LatLng(LAT, LNG), map.getMap().getMapStatus().target);
		LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// After locating, exactly one GPS location request must be registered.
		assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());

		// At level 19, zoomin is disabled and the level stays at 19.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), 19f));
		activity.findViewById(R.id.zoomin).performClick();
		assertFalse(activity.findViewById(R.id.zoomin).isEnabled());
		assertEquals(19f, map.getMap().getMapStatus().zoom, 0.001);
	}

	@Test
	public void stationListIsSortedByDistanceAndARowRoutesToIt() {
		ActivityController<MainActivity> main = startMap();
		main.get().findViewById(R.id.registratin_bt).performClick();
		// The list screen is built from the intent the map tab started, so it receives whatever
		// extras that intent carries.
		Intent toList = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<MapListViewActivity> listController = Robolectric.buildActivity(MapListViewActivity.class, toList).setup();
		MapListViewActivity list = listController.get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.map_lang_listview)).getRefreshableView();
		// There are five adapter rows for four stations. Station rows are read from index 1, so
		// index 0 is not a station.
		TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		listController.pause().stop().restart().start().resume(); // reloads the stations
		// The latest dialog closing is taken as the reload having finished.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, rows.getAdapter().getCount());
		String[] order = new String[4];
		for (int i = 0; i < 4; i++) {
			View row = rows.getAdapter().getView(i + 1, null, rows);
			order[i] = ((TextView) row.findViewById(R.id.map_list_BikeID)).getText().toString();
		}
		// Sorted by distance from the fix: station 2 comes first at 0.58 km, then 1, 3 and 4.
		assertEquals("2 1 3 4", String.join(" ", order));
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("距离：0.58km", ((TextView) first.findViewById(R.id.langth_view)).getText().toString());

		rows.performItemClick(first, 2, 2); // station 1
		// The click passes row 1's view but position and id 2. Item_flag records 2, and the route
		// later ends at station 1.
		assertEquals(2, prefs.getInt("Item_flag", 0));
		assertEquals(MainActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The map tab picks up the chosen station when it resumes, so the pause and resume come
		// before waiting for the route.
		main.pause().resume();
		MapView map = mapView(main.get());
		TestServer.waitFor(() -> !MapProbe.shown(map, Polyline.class).isEmpty());
		List<LatLng> points = MapProbe.shown(map, Polyline.class).get(0).getPoints();
		assertEquals(STATION_1, points.get(points.size() - 1));
	}

	@Test
	public void pickingAnAreaRecentresTheMapOnItsStations() {
		ActivityController<MainActivity> main = startMap();
		LoactionCityActivity picker = Robolectric.buildActivity(LoactionCityActivity.class).setup().get();
		GridView areas = (GridView) picker.findViewById(R.id.City_gridView);
		TestServer.waitFor(() -> areas.getAdapter() != null);
		// The seed offers two areas. Position 1 is area 1002, and choosing it stores its id and
		// closes the picker.
		assertEquals(2, areas.getAdapter().getCount());
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals("1002", prefs.getString("AreaID", ""));

		main.pause().resume();
		MapView map = mapView(main.get());
		assertEquals("无锡", text(main.get(), R.id.city_name));
		// After resuming, the map centre must sit on the new area, here at latitude 31.574729, to
		// within 1e-9.
		assertEquals(31.574729, map.getMap().getMapStatus().target.latitude, 1e-9);
		TestServer.waitFor(() -> MapProbe.shown(map, Marker.class).size() >= 3);
		// Positions go into a set because a redrawn marker can lie over an old one. Three distinct
		// positions, all south of 31.6, show that none of area 1001's stations near 31.77 remain.
		Set<LatLng> stations = new HashSet<LatLng>();
		for (Marker marker : MapProbe.shown(map, Marker.class)) {
			assertTrue(marker.getPosition().latitude < 31.6);
			stations.add(marker.getPosition());
		}
		assertEquals(3, stations.size());
	}

	@Test
	public void withoutAChosenAreaNoStationsAreShown() {
		// Removing both keys makes the map start with no area, shown as 选择.
		prefs.edit().remove("AreaID").remove("AreaName").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("选择", text(activity, R.id.city_name));
		// There is nothing to wait for, so a fixed one-second pause gives any stray reply time to
		// draw before checking for no markers.
		long end = System.currentTimeMillis() + 1000;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(MapProbe.shown(mapView(activity), Marker.class).isEmpty());
	}

	@Test
	public void unreadableStationRepliesShowTheParseError() throws Exception {
		String error = RuntimeEnvironment.getApplication().getString(R.string.json_parse_error);
		// Every call gets status 500 with an empty body, and a latch already at zero holds nothing
		// back. Both the map tab and the station list must then show json_parse_error.
		TestServer.answering(500, "", new CountDownLatch(0), () -> {
			Robolectric.buildActivity(MainActivity.class).setup();
			TestServer.waitForDialog(error);
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			Robolectric.buildActivity(MapListViewActivity.class).setup();
			TestServer.waitForDialog(error);
		});
	}

	@Test
	public void aStationReplyAfterLeavingTheMapTabIsDropped() throws Exception {
		// The reply is held until this latch opens, which happens only after the map view has left
		// the screen.
		CountDownLatch reply = new CountDownLatch(1);
		TestServer.answering(500, "", reply, () -> {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			activity.findViewById(R.id.rb_car).performClick();
			TestServer.waitFor(() -> activity.findViewById(R.id.bmapView) == null);
			reply.countDown();
			long end = System.currentTimeMillis() + 1000;
			// The one-second pause lets the late reply arrive. The test passes when handling it
			// does not fail after the tab has changed.
			TestServer.waitFor(() -> System.currentTimeMillis() > end);
		});
	}

	@Test
	public void distancesAreCutToTwoDecimals() {
		// One degree of latitude gives 111.18, and the same point gives 0.00. The list screen's
		// version returns the same value as a float.
		assertEquals("111.18", MapFragment.GetLongDistance(120, 31, 120, 32));
		assertEquals("0.00", MapFragment.GetLongDistance(120, 31, 120, 31));
		assertEquals(111.18f, MapListViewActivity.GetLongDistance(120, 31, 120, 32), 0.0001);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
