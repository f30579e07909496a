/*
 * Exercises the screens behind the More tab: account and avatar upload, nickname and password
 * changes, cached track history, offline map files, the guide and the about screen. openFromMore
 * logs in, opens the tab, clicks one entry and builds the screen that entry starts. It also stores
 * the group in a static field for later menu and about checks. Server-side effects are read from
 * the harness server's private users JSON. The image loader singleton is cleared before each test
 * so no cached state carries over. Native graphics mode makes bitmap sizes and decoding real,
 * which the avatar width checks depend on.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import demo.test.activityGroup.more.NickNameActivity;
import demo.test.activityGroup.more.UpdatePasswordActivity;
import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.CarHistoryDbHelper;
import demo.test.activityGroup.utils.FileUtils;
import demo.test.activityGroup.utils.Md5Utils;
import demo.test.activityGroup.utils.ResourceImageLoader;
import demo.test.activityGroup.utils.UserManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest extends AppHarness {
	/**
	 * Set by every openFromMore call and read later in the same test.
	 */
	private static ActivityGroupActivity group;

	@Before
	public void resetLoader() {
		// Clears the singleton, so each test gets a fresh loader with nothing cached from an
		// earlier test.
		ReflectionHelpers.setStaticField(ResourceImageLoader.class, "instance", null);
	}

	/** Logs in, opens the More tab and clicks the button; returns the screen it starts. */
	private static <T extends Activity> ActivityController<T> openFromMore(String uid, String pwd, int button, Class<T> cls) {
		group = loggedIn(uid, pwd);
		group.findViewById(R.id.more).performClick();
		idle();
		Activity more = current(group);
		more.findViewById(button).performClick();
		Intent i = shadowOf(group).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The controller is returned after setup, so a test can still pause and resume the screen.
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void flingLeft(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		// Down at x=250, then four moves and an UP 40 px apart every 10 ms, ending at x=50: a 200
		// px leftward swipe in 50 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 250 - i * 40, 100, 0));
		}
		// the gallery's fling re-posts itself each frame: move the clock one frame per task
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Capped at 500 frames of 16 ms, about 8 s of fake time, so a fling that never settles
		// cannot hang the test.
		for (int i = 0; i < 500 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			looper.runOneTask();
		}
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject serverUser(String uid) throws Exception {
		// Reaches into the harness server's private users field; the JSON is keyed by user ID.
		return ((JSONObject) ReflectionHelpers.getField(server, "users")).getJSONObject(uid);
	}

	@Test
	public void accountShowsUserAndUploadsCroppedAvatar() throws Exception {
		// The cached avatar file is named by the MD5 of the user's avatar URL under citface on
		// external storage.
		String md5 = Md5Utils.computeMd5(ApiClient.getAvatarUrl(10001));
		File cached = new File(Environment.getExternalStorageDirectory(), "citface/" + md5 + ".jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 }); // a broken cached avatar is fetched again
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		accountActivity account = openFromMore("10001", "123456", R.id.more_main_acount, accountActivity.class).get();
		assertEquals("10001", text(account, R.id.more_acount_id));
		assertEquals(serverUser("10001").getString("nickname"), text(account, R.id.more_acount_nikename));
		ImageView face = (ImageView) account.findViewById(R.id.more_acount_face);
		// Width 8 is the avatar served after the three-byte cache file fails to decode.
		waitFor(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 8);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		account.findViewById(R.id.more_acount_update_head).performClick();
		// With storage removed, the change-avatar button only shows the no-storage toast.
		assertEquals("没有外部存储卡", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		account.findViewById(R.id.more_acount_update_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7"); // as most galleries answer
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		// A gallery pick is followed by a crop request on the picked URI.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap pic = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		pic.eraseColor(0xff3366cc);
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", pic));
		// The face view shows the cropped bitmap at once, before the upload finishes.
		assertEquals(pic, ((BitmapDrawable) face.getDrawable()).getBitmap());
		waitFor(() -> "头像上传成功".equals(lastToast()));
		// After upload the cache file holds the new 256 px image.
		assertEquals(256, BitmapFactory.decodeStream(new java.io.FileInputStream(cached)).getWidth());
		File other = new File(cached.getParentFile(), "other.jpg");
		other.createNewFile();
		FileUtils.copyFile(other.getPath(), cached.getPath(), false); // no override: the cached avatar stays
		assertEquals(256, BitmapFactory.decodeStream(new java.io.FileInputStream(cached)).getWidth());
		// The server keeps the avatar as Base64; decoding it must give the same 256 px width.
		byte[] served = java.util.Base64.getDecoder().decode(serverUser("10001").getString("face"));
		assertEquals(256, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
	}

	@Test
	public void nicknameIsCheckedSavedAndShownOnReturn() throws Exception {
		ActivityController<accountActivity> ctl = openFromMore("10001", "123456", R.id.more_main_acount, accountActivity.class);
		ctl.get().findViewById(R.id.more_acount_update_nikename).performClick();
		NickNameActivity nick = next(ctl.get(), NickNameActivity.class);
		EditText input = (EditText) nick.findViewById(R.id.more_name_input);
		assertEquals("张三", input.getText().toString());
		// Empty input and a hyphen each give their own toast; c[0] serves as the assertion
		// message.
		String[][] cases = { { "", "请输入正确的昵称" }, { "张-三", "昵称只能为汉字，字母，数字和下划线" } };
		for (String[] c : cases) {
			input.setText(c[0]);
			nick.findViewById(R.id.more_name_save).performClick();
			assertEquals(c[0], c[1], lastToast());
		}
		input.setText("李_四Go9");
		nick.findViewById(R.id.more_name_save).performClick();
		waitFor(() -> "昵称修改成功".equals(lastToast()));
		assertEquals("李_四Go9", serverUser("10001").getString("nickname"));
		// Pausing and resuming the account screen makes it read the nickname again.
		ctl.pause().resume();
		assertEquals("李_四Go9", text(ctl.get(), R.id.more_acount_nikename));
	}

	@Test
	public void passwordLengthsAndServerCheck() throws Exception {
		accountActivity account = openFromMore("10003", "888888", R.id.more_main_acount, accountActivity.class).get();
		account.findViewById(R.id.more_acount_update_pwd).performClick();
		UpdatePasswordActivity pwd = next(account, UpdatePasswordActivity.class);
		EditText cur = (EditText) pwd.findViewById(R.id.more_pwd_current), neu = (EditText) pwd.findViewById(R.id.more_pwd_new);
		// A five-character current password is refused, and new passwords of five and seventeen
		// characters are refused; six characters pass.
		String[][] cases = { { "12345", "abcdef", "当前密码长度不合法" }, { "888888", "abcde", "密码长度不合法" },
				{ "888888", "abcdefghijklmnopq", "密码长度不合法" } };
		for (String[] c : cases) {
			cur.setText(c[0]);
			neu.setText(c[1]);
			pwd.findViewById(R.id.more_pwd_save).performClick();
			assertEquals(c[2], lastToast());
		}
		cur.setText("999999");
		neu.setText("abcdef");
		pwd.findViewById(R.id.more_pwd_save).performClick();
		// A wrong current password reaches the server and fails, leaving the stored password as it
		// was.
		waitFor(() -> "密码修改失败".equals(lastToast()));
		assertEquals("888888", serverUser("10003").getString("password"));
		cur.setText("888888");
		pwd.findViewById(R.id.more_pwd_save).performClick();
		waitFor(() -> "密码修改成功".equals(lastToast()));
		assertEquals("abcdef", serverUser("10003").getString("password"));
		assertEquals("abcdef", UserManager.getInstance().getPassword());
		assertTrue(UserManager.getInstance().loadUser(pwd)); // the stored user, as the next start reads it
		assertEquals("abcdef", UserManager.getInstance().getPassword());

		// a password with characters that URLs reserve is changed, and logs in
		cur.setText("abcdef");
		neu.setText("ab/c?d#e%f");
		pwd.findViewById(R.id.more_pwd_save).performClick();
		JSONObject user = serverUser("10003");
		// Polls the JSONObject fetched before the wait, so the check depends on the server
		// changing that object in place.
		waitFor(() -> "ab/c?d#e%f".equals(user.optString("password")));
		// Logging in with the new password shows that reserved characters survive the trip to the
		// server.
		loggedIn("10003", "ab/c?d#e%f");
	}

	@Test
	public void carHistoryListsCachedDaysAndDeletesChosen() {
		CarHistoryDbHelper db = new CarHistoryDbHelper(org.robolectric.RuntimeEnvironment.getApplication());
		// Two rows belong to user 10001 and one to another user, so the footer should count two
		// days.
		db.insertHistory(10001, "2026-03-05", "a");
		db.insertHistory(10001, "2026-03-06", "b");
		db.insertHistory(10002, "2026-03-06", "c");
		historyActivity h = openFromMore("10001", "123456", R.id.more_main_carhistory, historyActivity.class).get();
		ListView list = (ListView) h.findViewById(R.id.resultsList);
		assertEquals("已经缓存2天的轨迹", text(h, R.id.footView));
		list.getChildAt(0).findViewById(R.id.more_history_check).performClick();
		h.findViewById(R.id.more_history_del).performClick();
		idle();
		assertEquals("已经缓存1天的轨迹", text(h, R.id.footView));
		assertEquals(1, list.getAdapter().getCount());
		// Deleting the checked first row leaves only the later day.
		assertEquals("2026-03-06", ((TextView) list.getChildAt(0).findViewById(R.id.more_history_date)).getText().toString());
		// The group's options menu also opens the history screen.
		shadowOf(group).clickMenuItem(R.id.menu_history);
		assertEquals(historyActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineMapsListedAndChosenDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk/vmp");
		dir.mkdirs();
		// The files are named by ID and city; the list shows only the city part.
		File bj = new File(dir, "131_北京.dat"), sh = new File(dir, "289_上海.dat");
		assertTrue(bj.createNewFile() && sh.createNewFile());
		MapofflineActivity m = openFromMore("10001", "123456", R.id.more_main_mapoffline, MapofflineActivity.class).get();
		ListView list = (ListView) m.findViewById(R.id.resultsList);
		assertEquals("已经安装2个离线地图", text(m, R.id.footView));
		assertEquals(2, list.getAdapter().getCount());
		// The list order of the two files is not fixed, so the row is picked by its text.
		int row = "北京".equals(((TextView) list.getChildAt(0).findViewById(R.id.more_history_date)).getText().toString()) ? 0 : 1;
		list.getChildAt(row).findViewById(R.id.more_history_check).performClick();
		m.findViewById(R.id.more_history_del).performClick();
		idle();
		assertEquals("已经安装1个离线地图", text(m, R.id.footView));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海", ((TextView) list.getChildAt(0).findViewById(R.id.more_history_date)).getText().toString());
		assertFalse(bj.exists());
		// Only the checked map's file is deleted from disk.
		assertTrue(sh.exists());
	}

	@Test
	public void guideClosesOnSecondLeftFlingOnLastPageAndAboutShowsVersion() {
		ActivityController<GuideActivity> ctl = openFromMore("10001", "123456", R.id.more_main_guide, GuideActivity.class);
		GalleryFlow gallery = (GalleryFlow) ctl.get().findViewById(R.id.Gallery01);
		assertEquals(4, gallery.getCount());
		// At most ten flings are allowed to reach the last of the four pages.
		for (int i = 0; i < 10 && gallery.getSelectedItemPosition() < 3; i++) {
			flingLeft(gallery);
		}
		assertEquals(3, gallery.getSelectedItemPosition());
		flingLeft(gallery);
		// The first left fling on the last page keeps the guide open; only a second one finishes
		// it.
		assertFalse(ctl.get().isFinishing());
		flingLeft(gallery);
		assertTrue(ctl.get().isFinishing());

		current(group).findViewById(R.id.more_main_about).performClick();
		AboutActivity about = next(group, AboutActivity.class);
		assertEquals(about.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("1.0", text(about, R.id.about_version));
	}
}
