/*
 * Tests of ActivityGroupActivity, the container that hosts the login screen and the tab screens
 * through its LocalActivityManager. Most checks look at which activity is current and whether the
 * bottom tab bar is shown. Dialogs and Toasts are read from Robolectric's shadows, which keep the
 * latest dialog and every Toast shown. Tests that change the server's data or delay put it back in
 * a finally, since the server is shared by the class.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import demo.test.activityGroup.utils.UserManager;

/** The container's jobs: log in, tabs, log out, exit, update check, options menu. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest extends AppHarness {
	/**
	 * A back key press, passed to onKeyDown of the container or of its current child.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertLoginShown(ActivityGroupActivity group) {
		assertTrue(current(group) instanceof LoginActivity);
		assertEquals(View.GONE, group.findViewById(R.id.main_bottom_layout).getVisibility());
	}

	@Test
	public void loginChecksInputAndRemembersTheUser() {
		ActivityGroupActivity group = startGroup();
		typeLogin(group, "", "123456", true);
		// showedToast checks every Toast shown so far, not only the latest.
		assertTrue(showedToast(group.getString(R.string.main_prompt_login_inputError)));
		assertEquals(0, UserManager.getInstance().getUserId()); // no login started
		// Eleven digits exceed an int, so the id is refused like an empty one.
		typeLogin(group, "99999999999", "123456", true); // too long for an id: refused the same way
		assertEquals(0, UserManager.getInstance().getUserId());
		typeLogin(group, "10001", "12345", true);
		waitFor(() -> showedToast("密码错误"));
		assertLoginShown(group);

		typeLogin(group, "10001", "123456", true);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		assertEquals(View.VISIBLE, group.findViewById(R.id.main_bottom_layout).getVisibility());
		assertTrue(((RadioButton) group.findViewById(R.id.home)).isChecked());

		// Clearing the singletons while keeping stored data acts like a restart; with remember
		// set, the saved id and password fill the login fields.
		resetSingletons(); // the next start
		Activity login = current(startGroup());
		assertEquals("10001", text(login, R.id.main_login_account));
		assertEquals("123456", text(login, R.id.main_login_pwd));
	}

	@Test
	public void expiredUserGetsTheExpiryToast() {
		ActivityGroupActivity group = startGroup();
		typeLogin(group, "10002", "abc123", false);
		waitFor(() -> showedToast("您的账号已过期，请续费"));
		// An expired account still reaches the home tab after the toast.
		assertTrue(current(group) instanceof MainMapViewActivity);
	}

	@Test
	public void eachTabButtonShowsItsScreen() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		// Home comes last, so the loop also checks switching back to the first tab.
		int[] buttons = { R.id.car, R.id.msg, R.id.friend, R.id.more, R.id.home };
		Class<?>[] screens = { CarActivity.class, MessageActivity.class, FriendActivity.class, MoreActivity.class,
				MainMapViewActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			group.findViewById(buttons[i]).performClick();
			idle();
			assertEquals(screens[i], current(group).getClass());
		}
	}

	@Test
	public void logoutFromMoreAndFromTheMenu() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		group.findViewById(R.id.more).performClick();
		idle();
		current(group).findViewById(R.id.more_main_logout).performClick();
		idle();
		assertLoginShown(group);

		typeLogin(group, "10001", "123456", false);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		shadowOf(group).clickMenuItem(R.id.menu_logout);
		idle();
		assertLoginShown(group);
	}

	/**
	 * Holds the previous exit dialog, so each check proves a new dialog was built.
	 */
	AlertDialog lastExitDialog;

	void assertExitDialogCancels(ActivityGroupActivity group) {
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(lastExitDialog, d);
		assertTrue(d.isShowing());
		assertEquals(group.getString(R.string.exit_4s), shadowOf(d).getMessage());
		// The negative button cancels; the container must then neither finish nor change screen.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(group.isFinishing());
		lastExitDialog = d;
	}

	@Test
	public void exitAsksAndCancelKeepsTheApp() {
		ActivityGroupActivity group = startGroup();
		// Back on the login child and back on the container both lead to the exit dialog.
		current(group).onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertExitDialogCancels(group);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertExitDialogCancels(group);
		shadowOf(group).clickMenuItem(R.id.menu_exit);
		assertExitDialogCancels(group);

		typeLogin(group, "10001", "123456", false);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		group.findViewById(R.id.more).performClick();
		idle();
		current(group).findViewById(R.id.more_main_exit).performClick();
		assertExitDialogCancels(group);
		// Cancelling leaves the More tab in place.
		assertTrue(current(group) instanceof MoreActivity);
	}

	static AlertDialog checkUpdate(ActivityGroupActivity group) {
		group.checkUpdate();
		// checkUpdate shows a ProgressDialog at once; two seconds of looper time let the check
		// finish and dismiss it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(progress.isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the update alert only while it is showing, else null, so an outcome that only
		// shows a toast reads as null.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void updateDialogOffersTheServersDownload() throws Exception {
		ActivityGroupActivity group = startGroup();
		// A late body checks that the version is read whole; the finally puts the delay back.
		server.bodyDelay = 300; // the version file's body comes late
		AlertDialog update;
		try {
			update = checkUpdate(group); // server 1.1, app 1.0
		} finally {
			server.bodyDelay = 0;
		}
		assertEquals(group.getString(R.string.more_find_new_version), shadowOf(update).getMessage());
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(update.isShowing());
		// Declining starts no download.
		assertNull(shadowOf(group).getNextStartedActivity());

		checkUpdate(group).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.service.example:8080/android/demo.test.activityGroup.apk", download.getDataString());
		// Opens the download address for real, to check that the server serves the file.
		HttpURLConnection c = (HttpURLConnection) new URL(download.getDataString()).openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void updateCheckSaysNewestOrThatTheVersionIsUnreadable() throws Exception {
		ActivityGroupActivity group = startGroup();
		try {
			// A server version equal to the app's gives no dialog and the newest-version toast; a
			// missing version gives a failure toast.
			server.data.put("version", "1.0");
			assertNull(checkUpdate(group));
			assertTrue(showedToast(group.getString(R.string.more_newest_version)));
			server.data.remove("version");
			assertNull(checkUpdate(group));
			assertTrue(showedToast("获取版本号失败"));
		} finally {
			// Restores the version the other tests expect.
			server.data.put("version", "1.1");
		}
	}

	@Test
	public void optionsMenuOpensItsScreens() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		ShadowActivity g = shadowOf(group);
		g.clickMenuItem(R.id.menu_info);
		assertEquals(accountActivity.class.getName(), g.getNextStartedActivity().getComponent().getClassName());
		g.clickMenuItem(R.id.menu_history);
		assertEquals(historyActivity.class.getName(), g.getNextStartedActivity().getComponent().getClassName());
		g.clickMenuItem(R.id.menu_updata);
		// The update item answers with a toast.
		assertTrue(showedToast("请通过N多市场或者安卓市场检查更新"));

		g.clickMenuItem(R.id.menu_about);
		// AboutActivity is built from the recorded intent so its name and version fields can be
		// read.
		Activity about = Robolectric.buildActivity(AboutActivity.class, g.getNextStartedActivity()).setup().get();
		assertEquals(group.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("1.0", text(about, R.id.about_version));
	}
}
