/*
 * Tests of the car tab: live position refresh and polling, the position bubble, the history
 * wheels, day playback with its local cache, and the lock screen. The server's car records are
 * changed in place through car(uid) while the app runs. The server instance is shared by every
 * test in the class, so each test puts back what it changed. Titles, markers and the map centre
 * are the observable results, read from views and from the shadows of drawables.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.MapView;

import demo.test.activityGroup.common.LockCarActivity;
import demo.test.activityGroup.utils.CarHistoryDbHelper;
import demo.test.activityGroup.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarTest extends AppHarness {
	static CarActivity carTab(ActivityGroupActivity group) {
		group.findViewById(R.id.car).performClick();
		idle();
		return (CarActivity) current(group);
	}

	/** The server's record of a user's car (its data is held in memory). */
	static JSONObject car(String uid) throws Exception {
		// Reads the server's private users object by reflection; the JSONObject returned is the
		// live record, so a put on it is seen by the app's next request.
		return ((JSONObject) ReflectionHelpers.getField(server, "users")).getJSONObject(uid).getJSONObject("car");
	}

	static int drawableId(Drawable d) {
		// The resource id the drawable was loaded from, which tells the online, offline, lock and
		// unlock images apart.
		return shadowOf(d).getCreatedFromResId();
	}

	static int marker(MapView map) {
		// The newest overlay is the last in the list, and its icon field holds the marker
		// drawable.
		return drawableId(ReflectionHelpers.getField(map.getOverlays().get(map.getOverlays().size() - 1), "icon"));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String title(CarActivity car) {
		return text(car.getWindow().getDecorView(), R.id.car_view_title);
	}

	static String time(long t) {
		// Takes epoch seconds and formats them in the default time zone, the form the titles are
		// compared in.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
	}

	@Test
	public void refreshShowsOnlineCarPollsUntilOfflineAndItsBubble() throws Exception {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		CarActivity car = carTab(group);
		((TextView) car.findViewById(R.id.car_view_title)).setText("");
		car.findViewById(R.id.car_refresh_btn).performClick();
		waitFor(() -> car.polling);
		assertEquals(car.getString(R.string.car_position), title(car));
		MapView map = (MapView) car.findViewById(R.id.car_mapview);
		assertEquals(39914703, map.getMapCenter().getLatitudeE6()); // shifted by /baidu/convert
		assertEquals(116404000, map.getMapCenter().getLongitudeE6());
		assertEquals(R.drawable.main_car_online, marker(map));
		// Marking the car offline in the server data makes the next poll end polling and switch
		// the marker to the offline image.
		car("10001").put("online", 0);
		waitFor(() -> !car.polling);
		assertEquals(R.drawable.main_car_online0, marker(map));
		// A single overlay after several polls shows that each marker replaced the one before.
		assertEquals(1, map.getOverlays().size());
		// Restores the shared server data for the other tests of this class.
		car("10001").put("online", 1);

		// a tap on the marker: the bubble shows the time, then the address
		long t = SystemClock.uptimeMillis();
		// The tap is aimed at the map centre, where the car was just placed, moved 3 pixels
		// upward.
		float x = map.getWidth() / 2, y = map.getHeight() / 2 - 3;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		View bubble = car.findViewById(R.id.map_bubblebtn);
		assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
		assertEquals(time(1797294600), text(bubble, R.id.map_bubbleTitle));
		assertEquals(car.getString(R.string.map_load_point), text(bubble, R.id.map_bubbleText));
		// The address arrives only after the main looper runs, so the bubble text changes after
		// idling.
		idle();
		assertEquals("北京市东城区王府井大街198号", text(bubble, R.id.map_bubbleText));
		car.findViewById(R.id.map_share).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
		car.findViewById(R.id.map_toGPS).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(car).getNextStartedActivity().getAction());
	}

	@Test
	public void refreshWithoutPositionOrServerToasts() throws Exception {
		CarActivity car = carTab(loggedIn("10003", "888888"));
		car.findViewById(R.id.car_refresh_btn).performClick();
		waitFor(() -> "该车没有位置点！".equals(lastToast()));
		// With the server stopped the refresh request fails; the finally restarts it so later
		// tests still have a server.
		server.stop();
		try {
			car.findViewById(R.id.car_refresh_btn).performClick();
			waitFor(() -> "获取车辆位置信息失败，服务器故障或者网络故障！".equals(lastToast()));
		} finally {
			server.start();
		}
		// Neither failed refresh started polling.
		assertFalse(car.polling);
	}

	/** Picks a day of this year on the history wheels and presses finish. */
	static void pickDay(CarActivity car, int month, int day) {
		// Wheel indexes are zero-based, so month 3 and day 5 are indexes 2 and 4. The month is set
		// first because its change can shrink the day wheel and clamp the day.
		car.findViewById(R.id.car_history_btn).performClick();
		((WheelView) car.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) car.findViewById(R.id.day)).setCurrentItem(day - 1);
		car.findViewById(R.id.map_finish_history).performClick();
	}

	@Test
	public void historyWheelsAndDayPlayback() throws Exception {
		CarActivity car = carTab(loggedIn("10001", "123456"));
		String position = car.getString(R.string.car_position);
		View panel = car.findViewById(R.id.car_widget), player = car.findViewById(R.id.player_widget);
		WheelView month = (WheelView) car.findViewById(R.id.month), day = (WheelView) car.findViewById(R.id.day);
		car.findViewById(R.id.car_history_btn).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// the day wheel follows the month: 31 days in December, 30 in April, 28 in February 2026
		day.setCurrentItem(30);
		assertEquals(30, day.getCurrentItem());
		month.setCurrentItem(3);
		assertEquals(29, day.getCurrentItem());
		month.setCurrentItem(1);
		assertEquals(27, day.getCurrentItem());
		car.findViewById(R.id.map_cancel_history).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		// 2026-03-05 from the server: GPS points converted, one segment a tick; pause holds it.
		// Choosing a day ends the live polling of a refreshed online car.
		car.findViewById(R.id.car_refresh_btn).performClick();
		waitFor(() -> car.polling);
		pickDay(car, 3, 5);
		assertFalse(car.polling);
		assertEquals(View.GONE, panel.getVisibility());
		// Once playback starts, the title shows a point's time.
		waitFor(() -> time(1772668860).equals(title(car)));
		car.findViewById(R.id.player_pause_btn).performClick();
		// 2.5 seconds of real time would let the ticker advance if pause did not hold it; idle
		// then applies any tick that was posted.
		Thread.sleep(2500);
		idle();
		assertEquals(time(1772668860), title(car));
		car.findViewById(R.id.player_play_btn).performClick();
		waitFor(() -> player.getVisibility() == View.GONE);
		// At the end of the day the player hides and the title returns to the position string.
		assertEquals(position, title(car));
		MapView map = (MapView) car.findViewById(R.id.car_mapview);
		// Expected centre: the last point plus 0.0060 latitude and 0.0065 longitude, within 1e-5
		// degrees.
		assertEquals(39.9140 + 0.0060, map.getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(116.4103 + 0.0065, map.getMapCenter().getLongitudeE6() / 1e6, 1e-5);

		// the past day was cached: it plays again without the server; stop ends it (a ticker of
		// the last run may still be asleep and tick along, so only a change of title is awaited)
		server.stop();
		try {
			pickDay(car, 3, 5);
			// The player shows at once although the server is stopped, since the day is read from
			// the local database.
			assertEquals(View.VISIBLE, player.getVisibility());
			waitFor(() -> !position.equals(title(car)));
			car.findViewById(R.id.player_stop_btn).performClick();
			assertEquals(View.GONE, player.getVisibility());
			assertEquals(position, title(car));
			pickDay(car, 3, 7);
			// A day that is not cached needs the server, so with the server stopped the failure
			// toast appears.
			waitFor(() -> "获取轨迹失败".equals(lastToast()));
		} finally {
			server.start();
		}
		pickDay(car, 3, 7);
		waitFor(() -> "当天轨迹信息为空！".equals(lastToast()));
		assertFalse(car.paused); // a refresh's answer is shown again

		// 2026-03-06 comes as Baidu points: decoded, not shifted
		pickDay(car, 3, 6);
		waitFor(() -> !position.equals(title(car)));
		waitFor(() -> player.getVisibility() == View.GONE);
		// These centre values carry no conversion offset, unlike the other day.
		assertEquals(39.9871, map.getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(116.3365, map.getMapCenter().getLongitudeE6() / 1e6, 1e-5);

		// a cached day played to its end is not cached again
		pickDay(car, 3, 5);
		waitFor(() -> player.getVisibility() == View.GONE);
		// After the replay from cache there is still exactly one stored row for that user and day.
		assertEquals(1, new CarHistoryDbHelper(car).queryHistoryByDate(10001, "20260305").getCount());

		// a tick at the last resolved point while a raw point is still unresolved waits for it
		int at = car.currentIndex;
		car.rawPoints.add(new PlaceInfo());
		car.messageHandler.sendEmptyMessage(10001);
		idle();
		assertEquals(at, car.currentIndex);
	}
	@Test
	public void lockReadsStateAndNeedsNumberOnlyToLock() throws Exception {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		CarActivity car = carTab(group);
		// The state is set before the screen opens, because the screen reads it from the server
		// when it starts.
		car("10001").put("locked", 1);
		car.lockCar();
		Intent intent = shadowOf(car).getNextStartedActivity();
		assertEquals(LockCarActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started Intent, so the lock screen is built from it here.
		LockCarActivity lock = Robolectric.buildActivity(LockCarActivity.class, intent).setup().get();
		View title = lock.findViewById(R.id.loccar_title), button = lock.findViewById(R.id.btn_lock);
		waitFor(() -> title.getVisibility() == View.GONE); // getCarType: locked
		assertEquals(R.drawable.unlock_car, drawableId(button.getBackground()));

		button.performClick(); // unlock, no number needed
		waitFor(() -> title.getVisibility() == View.VISIBLE);
		assertEquals("操作成功", lastToast());
		assertEquals(R.drawable.lock_car, drawableId(button.getBackground()));
		EditText phone = (EditText) lock.findViewById(R.id.loccar_phone);
		phone.setText("1380013");
		button.performClick();
		// Seven digits are refused with a toast; eleven are accepted below.
		assertEquals("手机号码不合法", lastToast());
		phone.setText("13800138000");
		button.performClick();
		waitFor(() -> title.getVisibility() == View.GONE);
		assertEquals(R.drawable.unlock_car, drawableId(button.getBackground()));
		// The server records each command's parameters. The last one is this lock, with in1 the
		// phone number and in3 1; the one before is the unlock, with in3 0.
		Map<String, String> last = server.commands.get(server.commands.size() - 1);
		assertEquals("lockCarOrder", last.get("method"));
		assertEquals("13800138000", last.get("in1"));
		assertEquals("1", last.get("in3"));
		assertEquals("0", server.commands.get(server.commands.size() - 2).get("in3"));

		// the number is remembered; without a network the lock screen does not open
		LockCarActivity again = Robolectric.buildActivity(LockCarActivity.class, intent).setup().get();
		assertEquals("13800138000", text(again.getWindow().getDecorView(), R.id.loccar_phone));
		// Removing the active network makes lockCar stop before starting any activity.
		shadowOf((ConnectivityManager) car.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		car.lockCar();
		assertEquals("您的手机未联网", lastToast());
		assertNull(shadowOf(car).getNextStartedActivity());
		// Puts the shared record back for later tests.
		car("10001").put("locked", 0);
	}
}
