/*
 * Drives the home map screen through the logged-in activity group and checks what it shows and
 * what it sends. Before each test it resets the map activity's static state and points the
 * "baidu.places" system property at a temporary CSV of four places, which the expectations below
 * are built on. It clears the property afterwards. The tests cover centring on a location fix, the
 * satellite toggle, long-press sharing, keyword search with its result screens, the "around"
 * keyword buttons and the come-to-me button. Each test captures started intents and builds the
 * target activities itself with Robolectric. Map positions are checked as integer microdegrees
 * (E6).
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import demo.test.activityGroup.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeMapTest extends AppHarness {
	/**
	 * Fallback map centre in microdegrees, 39.915 and 116.404 degrees; the first test expects the
	 * centre to stay at this latitude until a fix arrives.
	 */
	static final GeoPoint BEIJING = new GeoPoint(39915000, 116404000);

	@Before
	public void places() throws Exception {
		// Static fields outlive one test in the same runner, so each test resets them and starts
		// as a first launch with no remembered centre and no open progress dialog.
		ReflectionHelpers.setStaticField(MainMapViewActivity.class, "firstLaunch", true);
		ReflectionHelpers.setStaticField(MainMapViewActivity.class, "lastCenter", null);
		ReflectionHelpers.setStaticField(CommonUtils.class, "progressDialog", null);
		// Row order is name, address, city, lat, lng. Three names share the search keyword, but
		// the search test expects only two results, so the distant row at 40.3, 116.6 is expected
		// to drop out. The single parking row is what the "around" park button expects to find.
		File f = File.createTempFile("places", ".csv");
		f.deleteOnExit();
		Files.write(f.toPath(), ("name,address,city,lat,lng\n"
				+ "东单加油站,东单北大街1号,北京市,39.916000,116.405000\n"
				+ "西单加油站,西单北大街2号,北京市,39.914000,116.402000\n"
				+ "远郊加油站,怀柔区,北京市,40.300000,116.600000\n"
				+ "王府井停车场,王府井大街138号,北京市,39.911200,116.410500\n").getBytes("UTF-8"));
		// Set before any test logs in, so the map screens already see this file when they start.
		System.setProperty("baidu.places", f.getPath());
	}

	@After
	public void defaultPlaces() {
		System.clearProperty("baidu.places");
	}

	static MapView map(Activity a) {
		// The home activity and the point-list activity put their MapView under different ids, so
		// one helper serves both.
		return (MapView) a.findViewById(a instanceof MainMapViewActivity ? R.id.bmapView : R.id.mapView_mapptview);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so two calls in a row see two
		// different starts. If nothing was started, the result is null and the next line throws.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static void fix(Activity home, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// The simulated fix reaches the location listeners, and idle() then runs whatever they
		// posted to the main looper, so the map has moved before the caller asserts.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	static void touch(View v, int action, long down, float x, float y) {
		// Every event of one gesture must share the same down time; metaState is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void myLocationCentresOnFixAndSatelliteToggles() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		MainMapViewActivity home = (MainMapViewActivity) current(group);
		// The hint toast shows as soon as the home screen opens, before any fix.
		assertEquals("正在获取你的位置", lastToast());
		home.findViewById(R.id.map_mypoint).performClick();
		idle();
		// With no fix yet, the my-location button leaves the map centred on the fallback latitude.
		assertEquals(BEIJING.getLatitudeE6(), map(home).getMapCenter().getLatitudeE6());
		fix(home, 39.9, 116.3);
		// Fix 39.9, 116.3 becomes centre 39900000, 116300000: a plain times-one-million conversion
		// with no shift added.
		assertEquals(39900000, map(home).getMapCenter().getLatitudeE6());
		assertEquals(116300000, map(home).getMapCenter().getLongitudeE6());

		View sat = home.findViewById(R.id.change_view_btn);
		sat.performClick();
		// Each click swaps the button's background resource, so two clicks bring the original
		// drawable back.
		assertEquals(R.drawable.map_satellite, shadowOf(sat.getBackground()).getCreatedFromResId());
		sat.performClick();
		assertEquals(R.drawable.map_normal, shadowOf(sat.getBackground()).getCreatedFromResId());
	}

	@Test
	public void longPressSharesLookedUpPointToOwnCar() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		MainMapViewActivity home = (MainMapViewActivity) current(group);
		MapView map = map(home);
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		// The geographic point under the press, 20 px right of and 30 px above the centre, is
		// taken before the gesture moves the map.
		GeoPoint pressed = map.getProjection().fromPixels((int) cx + 20, (int) cy - 30);
		long down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, down, cx + 20, cy - 30);
		// Idling past the long-press timeout lets the long-press callback run while the finger is
		// still down; an UP sent earlier would be read as a tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		touch(map, MotionEvent.ACTION_UP, down, cx + 20, cy - 30);
		// A long press recentres the map on the pressed point and leaves a pin there.
		assertEquals(pressed.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		// tap the pin, now at the centre: the bubble shows the nearest place's address
		down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, down, cx, cy - 5);
		touch(map, MotionEvent.ACTION_UP, down, cx, cy - 5);
		idle();
		TextView bubble = (TextView) map.findViewById(R.id.map_bubbleText);
		// Visibility is toggled on the bubble's grandparent container, not on the text view
		// itself.
		assertEquals(View.VISIBLE, ((View) bubble.getParent().getParent()).getVisibility());
		assertEquals("东单北大街1号", bubble.getText().toString());
		map.findViewById(R.id.map_share).performClick();
		Intent i = started(shareNaviActivity.class);
		// The flags value differs by where the share screen is opened from; the search-list path
		// expects 3.
		assertEquals(1, i.getFlags());

		shareNaviActivity share = Robolectric.buildActivity(shareNaviActivity.class, i).setup().get();
		assertEquals(home.getString(R.string.map_long_title), text(share, R.id.map_share_title));
		assertEquals("东单北大街1号", text(share, R.id.map_share_detail));
		// The my-position button is hidden when the point comes from a long press.
		assertEquals(View.GONE, share.findViewById(R.id.map_share_me).getVisibility());
		share.findViewById(R.id.map_share_title_del).performClick();
		share.findViewById(R.id.map_share_location).performClick();
		// With the title cleared, sending is refused with the missing-title toast.
		assertEquals("请输入位置点标题", lastToast());
		((TextView) share.findViewById(R.id.map_share_title)).setText("老地方");
		// The share screen fills in its point on another thread, so sending before it is set would
		// not match the expected command.
		waitFor(() -> share.point != null);
		share.findViewById(R.id.map_share_location).performClick();
		waitFor(() -> "发送位置成功！".equals(lastToast()));
		Map<String, String> sent = server.commands.get(server.commands.size() - 1);
		assertEquals("10001", sent.get("in0"));
		assertEquals("老地方", sent.get("in4"));
		// the map point, turned back to raw coordinates (the map's shift removed)
		assertEquals((pressed.getLongitudeE6() / 1e6 - 0.0065) * 86400, Integer.parseInt(sent.get("in1")), 2);
		assertEquals((pressed.getLatitudeE6() / 1e6 - 0.0060) * 86400, Integer.parseInt(sent.get("in2")), 2);
		share.findViewById(R.id.map_share_friend).performClick();
		assertEquals(1, started(ShareActivity.class).getFlags());
	}

	@Test
	public void searchListsResultsOpensPlaceAndMapList() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		current(group).findViewById(R.id.map_search).performClick();
		idle();
		// The search button only marks the group as waiting for a query; the query arrives later
		// as a new intent.
		assertTrue(group.searchPending);
		group.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "加油站"));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = started(searchResultActivity.class);
		// Polls the suggestions provider until the query has been saved exactly once, so a
		// duplicate save would keep this wait from passing.
		waitFor(() -> {
			Cursor c = group.getContentResolver().query(Uri.parse("content://demo.test.activityGroup.SearchProvider/suggestions"),
					null, "query = ?", new String[] { "加油站" }, null);
			try {
				return c.getCount() == 1;
			} finally {
				c.close();
			}
		});

		searchResultActivity results = Robolectric.buildActivity(searchResultActivity.class, i).setup().get();
		// The footer formats the count into the search_results string; here two of the three
		// keyword rows are listed.
		assertEquals(String.format(results.getString(R.string.search_results), 2),
				text(results, R.id.footView));
		ListView list = (ListView) results.findViewById(R.id.resultsList);
		// populateItems lays out the adapter rows so getChildAt can return them.
		shadowOf(list).populateItems();
		TextView row = (TextView) list.getChildAt(1).findViewById(android.R.id.text1);
		assertEquals("西单加油站", row.getText().toString());
		shadowOf(list).performItemClick(1);
		i = started(shareNaviActivity.class);
		assertEquals(3, i.getFlags());
		shareNaviActivity share = Robolectric.buildActivity(shareNaviActivity.class, i).setup().get();
		assertEquals("西单加油站", text(share, R.id.map_share_title));
		assertEquals("西单北大街2号", text(share, R.id.map_share_detail));
		share.findViewById(R.id.map_share_me).performClick();
		mapViewPtActivity me = Robolectric.buildActivity(mapViewPtActivity.class, started(mapViewPtActivity.class)).setup().get();
		// The my-position screen centres on the chosen place: 39.914 degrees as 39914000.
		assertEquals(39914000, map(me).getMapCenter().getLatitudeE6());
		share.findViewById(R.id.map_share_friend).performClick();
		ShareActivity toFriends = Robolectric.buildActivity(ShareActivity.class, started(ShareActivity.class)).setup().get();
		assertEquals("西单北大街2号", text(toFriends, R.id.map_share_detail));

		results.findViewById(R.id.map_maplist).performClick();
		i = started(mapViewPtActivity.class);
		assertEquals(1, i.getFlags());
		mapViewPtActivity pts = Robolectric.buildActivity(mapViewPtActivity.class, i).setup().get();
		// One overlay per result, with the map centred on the first result's latitude, 39.916.
		assertEquals(2, map(pts).getOverlays().size());
		assertEquals(39916000, map(pts).getMapCenter().getLatitudeE6());
	}

	@Test
	public void aroundKeywordsSearchOnePansNoneListsZero() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		Activity home = current(group);
		home.findViewById(R.id.map_around).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.poilist).getVisibility());
		home.findViewById(R.id.poi_park).performClick();
		// The park keyword matches only the row at 39.9112, so the map pans to it and the keyword
		// list closes.
		waitFor(() -> map(home).getMapCenter().getLatitudeE6() == 39911200);
		assertEquals(View.GONE, home.findViewById(R.id.poilist).getVisibility());

		home.findViewById(R.id.map_around).performClick();
		home.findViewById(R.id.poi_bank).performClick();
		// The bank keyword matches no row, and the results screen still opens with a count of
		// zero.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		searchResultActivity results = Robolectric.buildActivity(searchResultActivity.class, started(searchResultActivity.class)).setup().get();
		assertEquals(String.format(results.getString(R.string.search_results), 0),
				text(results, R.id.footView));
	}

	@Test
	public void carComeMeSharesMyAddressOnlyWithFix() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		Activity home = current(group);
		home.findViewById(R.id.car_comeme_btn).performClick();
		idle();
		// With no fix, the button starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// This fix lies within 0.0001 degrees of the second CSV row, so that row's address is the
		// one expected on the share screen.
		fix(home, 39.9139, 116.4021);
		home.findViewById(R.id.car_comeme_btn).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started(ShareActivity.class)).setup().get();
		assertEquals("西单北大街2号", text(share, R.id.map_share_detail));
	}
}
