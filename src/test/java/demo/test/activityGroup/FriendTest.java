/*
 * Tests of the friend features: the friend list tab, adding a friend, a friend's screen with
 * locate, message and delete, and the friend picker. Screens opened with startActivity are only
 * recorded by Robolectric, so next fetches the recorded Intent and the test builds the activity
 * from it. Each test gets a new server from the same JSON file and a cleared image loader, so
 * added or deleted friends and cached images do not carry over.
 */
package demo.test.activityGroup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.friend.FriendAccountActivity;
import demo.test.activityGroup.friend.FriendAddActivity;
import demo.test.activityGroup.friend.FriendsSelectActivity;
import demo.test.activityGroup.friend.MessageActivity;
import demo.test.activityGroup.utils.ResourceImageLoader;

@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppHarness {
	@Before
	public void resetLoaderAndData() throws Exception {
		// Replacing the static server also means the harness's AfterClass stops this latest
		// instance.
		server.stop(); // the tests add and delete friends
		server = new backend.BackendServer("stubs/backend-data.json");
		server.start();
		ReflectionHelpers.setStaticField(ResourceImageLoader.class, "instance", null);  // its cache outlives a test
	}

	/** Shows (resumes) the friend tab and returns it. */
	static FriendActivity friendTab(ActivityGroupActivity group) {
		// Going through the home tab first makes showing the friend tab a real switch, even when
		// it was the last tab shown.
		group.findViewById(R.id.home).performClick();
		group.findViewById(R.id.friend).performClick();
		idle();
		return (FriendActivity) current(group);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.resultsList);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int avatarWidth(View row, int id) {
		// Bitmap width tells the images apart: 8 for the server's image and 48 for the default, as
		// the assertions below use.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	static Intent next(Activity... from) {
		// A one-slot array lets the lambda store the Intent it found.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so polling stops asking once one
		// is found; several activities are checked because either the container or its child may
		// record the start.
		waitFor(() -> {
			for (Activity a : from)
				if (i[0] == null)
					i[0] = shadowOf(a).getNextStartedActivity();
			return i[0] != null;
		});
		return i[0];
	}

	@Test
	public void friendTabShowsTheSignedInUsersFriends() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		// The delay is set before the tab opens, so the tab's list request is served slowly.
		server.bodyDelay = 300; // replies whose body comes late are read whole
		ListView lv = list(friendTab(group));
		waitFor(() -> lv.getChildCount() == 2); // one friend and the footer
		server.bodyDelay = 0;
		View row = lv.getChildAt(0);
		assertEquals("10002", text(row, R.id.friend_id));
		assertEquals("李四", text(row, R.id.friend_name));

		group.findViewById(R.id.more).performClick();
		idle();
		current(group).findViewById(R.id.more_main_logout).performClick();
		idle();
		typeLogin(group, "10003", "888888", false);
		waitFor(() -> current(group) instanceof MainMapViewActivity);
		ListView lv2 = list(friendTab(group));
		// This user has no friends, so only the footer row is left.
		waitFor(() -> lv2.getChildCount() == 1);
	}

	@Test
	public void addAFriend() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		FriendActivity fa = friendTab(group);
		fa.findViewById(R.id.friend_add).performClick();
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, next(group, fa)).setup().get();
		EditText id = add.findViewById(R.id.fri_find_editText), name = add.findViewById(R.id.name_editText);
		View search = add.findViewById(R.id.btnsearch), addButton = add.findViewById(R.id.btnadd);
		search.performClick();
		assertEquals("请输入用户ID", lastToast());
		id.setText("99999999999"); // no int: the same toast
		search.performClick();
		assertEquals("请输入用户ID", lastToast());
		addButton.performClick();
		assertEquals("请输入用户ID", lastToast());
		id.setText("99999");
		search.performClick();
		waitFor(() -> "没有查询到该用户".equals(lastToast()));
		id.setText("10003");
		search.performClick();
		waitFor(() -> add.findViewById(R.id.linneresult).getVisibility() == View.VISIBLE);
		// The found user's face image loads after the result appears, so its width is awaited
		// separately.
		waitFor(() -> avatarWidth(add.getWindow().getDecorView(), R.id.img_face) == 8);

		// The add checks are tried in turn: own id, empty id, missing nickname, then a real
		// request.
		id.setText("10001");
		addButton.performClick();
		assertEquals("不能添加自己为好友", lastToast());
		id.setText("");
		addButton.performClick();
		assertEquals("请输入用户ID", lastToast());
		id.setText("10003");
		addButton.performClick();
		assertEquals("请输入好友昵称", lastToast());
		name.setText("王五");
		addButton.performClick();
		waitFor(() -> "添加好友成功".equals(lastToast()));

		ListView lv = list(friendTab(group));
		// Three children: both friends and the footer, with the new friend at position 1.
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals("10003", text(lv.getChildAt(1), R.id.friend_id));
		waitFor(() -> avatarWidth(lv.getChildAt(1), R.id.loctionpic) == 8); // the server's image
		assertEquals(48, avatarWidth(lv.getChildAt(0), R.id.loctionpic)); // no face: the default
	}

	@Test
	public void aFriendsScreen() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		FriendActivity fa = friendTab(group);
		ListView lv = list(fa);
		waitFor(() -> lv.getChildCount() == 2);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		FriendAccountActivity acc = Robolectric.buildActivity(FriendAccountActivity.class, next(group, fa)).setup().get();
		assertEquals("10002", ((TextView) acc.findViewById(R.id.friend_acount_id)).getText().toString());
		assertEquals("李四", ((TextView) acc.findViewById(R.id.friend_acount_nickname)).getText().toString());

		acc.findViewById(R.id.friend_acount_location).performClick();
		Intent map = next(acc);
		assertEquals(mapViewPtActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(2, map.getFlags());
		assertFalse(map.getBooleanExtra("isonline", true));
		// The friend's position is handed over through AppState, not through the Intent.
		assertEquals(31230400, AppState.getInstance().point.getLatitudeE6(), 20);
		mapViewPtActivity pt = Robolectric.buildActivity(mapViewPtActivity.class, map).setup().get();
		assertEquals("李四", ((TextView) pt.findViewById(R.id.map_pt_title)).getText().toString());

		acc.findViewById(R.id.friend_acount_msg).performClick();
		Intent msg = next(acc);
		assertEquals(MessageActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals("10002", msg.getStringExtra("carid"));

		// The delete reply comes with a late body, and the toast still appears once the body is
		// read.
		server.bodyDelay = 300;
		acc.findViewById(R.id.friend_acount_del).performClick();
		waitFor(() -> "删除好友成功".equals(lastToast()));
		// A successful delete closes the friend's screen, and the list reloads to only the footer.
		assertTrue(acc.isFinishing());
		ListView lv2 = list(friendTab(group));
		waitFor(() -> lv2.getChildCount() == 1);
	}

	@Test
	public void locatingAFriendWithoutPositionOrCar() {
		loggedIn("10001", "123456");
		for (int fid : new int[] { 10003, 99999 }) {
			// Only friendId is set, which is enough for the locate request.
			FriendInfo f = new FriendInfo();
			f.friendId = fid;
			Intent i = new Intent().putExtra("friend", f);
			FriendAccountActivity acc = Robolectric.buildActivity(FriendAccountActivity.class, i).setup().get();
			acc.findViewById(R.id.friend_acount_location).performClick();
			// 10003's car has no position point; 99999 gets the failure toast.
			String want = fid == 10003 ? "该车没有位置点！" : "获取车辆位置信息失败，服务器故障或者网络故障！";
			waitFor(() -> want.equals(lastToast()));
		}
	}

	@Test
	public void pickerReturnsTheTickedFriends() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		ListView lv = list(friendTab(group));
		waitFor(() -> lv.getChildCount() == 2);
		FriendsSelectActivity pick = Robolectric.buildActivity(FriendsSelectActivity.class).setup().get();
		ListView plv = pick.findViewById(R.id.fri_select_lv);
		// Ticking the first row's indicator selects that friend, the only one user 10001 has.
		plv.getChildAt(0).findViewById(R.id.fri_select_lvi_ind).performClick();
		pick.findViewById(R.id.fri_select_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The selection comes back as a parcelable list under this extra key.
		ArrayList<FriendInfo> got = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("Bundle-data-selectedlist");
		assertEquals(1, got.size());
		assertEquals(10002, got.get(0).friendId);
		assertEquals("李四", got.get(0).friendName);

		FriendsSelectActivity back = Robolectric.buildActivity(FriendsSelectActivity.class).setup().get();
		back.findViewById(R.id.fri_select_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}
}
