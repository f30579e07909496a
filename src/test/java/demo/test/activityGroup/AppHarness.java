/*
 * Base class for the Robolectric tests. A BackendServer built from a JSON file runs once per test
 * class, and each test starts with the UserManager and AppState singletons cleared. The app works
 * on its own threads and posts back to the main looper, which Robolectric runs only when told.
 * Tests therefore call idle or waitFor after every action that goes through those threads. The
 * login helpers drive the container's login screen the way a user would.
 */
package demo.test.activityGroup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import demo.test.activityGroup.utils.UserManager;

/** Shared by the job tests: the back-end stand-in, the app's container, and waiting for its threads. */
public abstract class AppHarness {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new BackendServer("stubs/backend-data.json");
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void resetSingletons() {
		// Setting the private static fields by reflection makes the next getInstance build a fresh
		// object, so no login carries over from one test into the next.
		ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
		ReflectionHelpers.setStaticField(AppState.class, "instance", null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the app's own threads run meanwhile. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls for up to 15 seconds, every 20 ms; idling before each check delivers whatever the
		// app's threads posted in the meantime.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	protected static ActivityGroupActivity startGroup() {
		// setup drives the activity through create, start and resume, and the idle then runs what
		// those steps posted.
		ActivityGroupActivity group = Robolectric.buildActivity(ActivityGroupActivity.class).setup().get();
		idle();
		return group;
	}

	protected static Activity current(ActivityGroupActivity group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Types into the login screen shown by the container and presses login. */
	protected static void typeLogin(ActivityGroupActivity group, String uid, String password, boolean remember) {
		Activity login = current(group);
		((EditText) login.findViewById(R.id.main_login_account)).setText(uid);
		((EditText) login.findViewById(R.id.main_login_pwd)).setText(password);
		((CheckBox) login.findViewById(R.id.main_login_checkbox)).setChecked(remember);
		login.findViewById(R.id.main_login_login).performClick();
	}

	/** Logs in through the login screen and waits for the home tab. */
	protected static ActivityGroupActivity loggedIn(String uid, String password) {
		ActivityGroupActivity group = startGroup();
		typeLogin(group, uid, password, false);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		return group;
	}

	/** The latest Toast but the login screen's "show", which its keyboard timer toasts from its own thread. */
	protected static String lastToast() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// The shadow keeps the Toast's text in a private field named text, which is read here
			// by reflection.
			String text = ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text");
			if (!"show".equals(text)) {
				return text;
			}
		}
		return null;
	}
}
