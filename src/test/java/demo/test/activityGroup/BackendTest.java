/*
 * Exercises the app's paths that talk to the server: login answers, which show as Toasts or as a
 * switch to the home tab, and ServiceThread's track query. The logins are called on UserManager
 * directly. The container is started first so the answer has a screen to act on.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.test.activityGroup.utils.UserManager;

/** The app against the back-end stand-in: the login API and a SOAP service. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends AppHarness {
	@Test
	public void loginShowsTheServersErrorOrTheHomeTab() {
		ActivityGroupActivity group = startGroup();
		UserManager.getInstance().login(10001, "654321", false);
		waitFor(() -> showedToast("密码错误"));
		UserManager.getInstance().login(10009, "123456", false);
		waitFor(() -> showedToast("用户不存在"));
		assertTrue(current(group) instanceof LoginActivity);

		UserManager.getInstance().login(10003, "888888", false);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		assertEquals("王五", UserManager.getInstance().getNickname());
		assertTrue(UserManager.getInstance().isSpecialUser());
	}

	@Test
	public void trackServiceGivesTheCarsPosition() {
		ServiceThread service = new ServiceThread();
		// queryTrack returns 1 here, where the car has a position; below it returns 0 for a car
		// without one.
		assertEquals(1, service.queryTrack("10001"));
		CarLocation car = service.copyCarLocation();
		assertTrue(car.online);
		// the data's position (39.9087, 116.3975), shifted by the stand-in's coordinate conversion
		assertEquals(39914700, car.position.getLatitudeE6(), 20);
		assertEquals(116404000, car.position.getLongitudeE6(), 20);
		// 10003's car has no position yet
		assertEquals(0, service.queryTrack("10003"));
	}
}
