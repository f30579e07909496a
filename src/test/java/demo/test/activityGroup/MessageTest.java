/*
 * Covers sending text, photos and positions from the message tab, the come-to-me share screen and
 * a friend's message screen. Each test logs in through the shared harness and drives the UI by
 * clicking views. It hands activity results back with shadowOf(...).receiveResult and waits on
 * toasts, because server replies come back through the main looper. Each send is checked against
 * the last command the harness server recorded, where in0 holds the recipients, in1 and in2 the
 * text or coordinates, in3 an image reference and in4 a place title.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import demo.test.activityGroup.friend.FriendAccountActivity;
import demo.test.activityGroup.friend.FriendsSelectActivity;
import demo.test.activityGroup.utils.RecipientsEditor;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppHarness {
	private static Map<String, String> lastCommand() {
		// Commands are recorded in order, so the last entry belongs to the most recent send. An
		// empty list makes get(-1) throw.
		return server.commands.get(server.commands.size() - 1);
	}

	/** Waits for a new Toast with this text (results arrive through the main looper). */
	private static void waitToast(String text) {
		// The count is taken before waiting, so an older toast that happens to have the same text
		// cannot end the wait.
		int shown = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > shown && text.equals(lastToast()));
	}

	private static MessageActivity messageTab(boolean friendsFirst) {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		if (friendsFirst) { // the friend tab stores the friends the picker lists
			group.findViewById(R.id.friend).performClick();
			ListView list = (ListView) current(group).findViewById(R.id.resultsList);
			// The list holds only a footer until the friends load, so the wait ends once at least
			// one real row is present.
			waitFor(() -> list.getCount() > list.getFooterViewsCount());
		}
		group.findViewById(R.id.msg).performClick();
		idle();
		return (MessageActivity) current(group);
	}

	@Test
	public void messageTabSendsToOwnCarThenToTypedAndPickedRecipients() {
		MessageActivity m = messageTab(true);
		EditText text = (EditText) m.findViewById(R.id.map_message_text);
		m.findViewById(R.id.map_message_send).performClick();
		// An empty text box is refused before any command is sent.
		assertEquals("请输入内容！", lastToast());

		shadowOf(m).setCurrentFocus(text); // Robolectric does not track focus for getCurrentFocus
		text.setText("明天早上八点去机场接人");
		m.findViewById(R.id.map_message_send).performClick();
		waitToast("发送消息成功！");
		Map<String, String> c = lastCommand();
		assertEquals("personalImageMsgWeb", c.get("method"));
		assertEquals("10001", c.get("in0"));
		// in1 keeps the first eight of the text's eleven characters and appends "...", while in2
		// carries the full text.
		assertEquals("明天早上八点去机...", c.get("in1"));
		assertEquals("明天早上八点去机场接人", c.get("in2"));

		m.findViewById(R.id.msg_ifme).performClick();
		// The own-car switch reveals the car-info panel with the recipients editor.
		assertEquals(View.VISIBLE, m.findViewById(R.id.carinfo).getVisibility());
		m.findViewById(R.id.map_message_send).performClick();
		// With the panel open and no recipients, sending asks for a car ID.
		assertEquals("请输入车辆ID！", lastToast());

		RecipientsEditor editor = (RecipientsEditor) m.findViewById(R.id.recipients_editor);
		editor.setText("10003");
		// The editor turns the typed ID into a chip only after its own posted work runs, which
		// this 100 ms of looper time allows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
		m.findViewById(R.id.btnsearch).performClick();
		Intent pick = shadowOf(m).getNextStartedActivity();
		FriendsSelectActivity picker = Robolectric.buildActivity(FriendsSelectActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.fri_select_lv);
		// The row view is built straight from the adapter, and clicking its indicator selects the
		// first listed friend.
		list.getAdapter().getView(0, null, list).findViewById(R.id.fri_select_lvi_ind).performClick();
		picker.findViewById(R.id.fri_select_ok).performClick();
		// The picker's result intent is handed back to the message tab as the answer to the pick
		// request.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
		m.findViewById(R.id.map_message_send).performClick();
		waitToast("发送消息成功！");
		// Recipients are joined with commas, the picked friend ahead of the typed ID.
		assertEquals("10002,10003", lastCommand().get("in0"));
	}

	@Test
	public void photoFromCameraIsCroppedUploadedAndItsUrlGoesWithTheNextMessage() {
		// The photo flow is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MessageActivity m = messageTab(false);
		m.findViewById(R.id.message_image).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser opens the camera and item 1 the gallery.
		shadowOf(dialog).clickOnItem(0);
		Intent camera = shadowOf(m).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with no data, and the tab then starts the crop step.
		shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(m).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// The cropped bitmap comes back in the "data" extra, and uploading it gives the success
		// toast.
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitToast("图片上传成功！");
		// A path that does not exist makes the upload fail, so the failure toast appears.
		ReflectionHelpers.callInstanceMethod(m, "uploadImage", ClassParameter.from(String.class, "/no/such/temp.jpg"));
		waitToast("图片上传失败！");
		m.findViewById(R.id.message_image).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri picked = Uri.parse("content://media/external/images/media/7"); // as most galleries answer
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// A gallery answer carrying only a content URI is passed on as the data of the next
		// started activity.
		assertEquals(picked, shadowOf(m).getNextStartedActivity().getData());

		EditText text = (EditText) m.findViewById(R.id.map_message_text);
		shadowOf(m).setCurrentFocus(text);
		text.setText("看这张图");
		m.findViewById(R.id.map_message_send).performClick();
		waitToast("发送消息成功！");
		assertEquals("看这张图", lastCommand().get("in2"));
		// in3 carries the address of the uploaded image rather than the image itself.
		assertTrue(lastCommand().get("in3").startsWith("http://www.service-host.example:8080/PersonalMonitoring/images/"));
	}

	@Test
	public void carComeToMeSharesMyPlaceWithRawCoordinates() {
		ActivityGroupActivity group = loggedIn("10001", "123456");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9038);
		here.setLongitude(116.3979);
		// Only the last known location is set here, with no location update sent.
		shadowOf((LocationManager) current(group).getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity home = current(group);
		home.findViewById(R.id.car_comeme_btn).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		EditText title = (EditText) share.findViewById(R.id.map_share_title);
		assertEquals("我的位置", title.getText().toString());
		assertEquals("北京市东城区东长安街", ((TextView) share.findViewById(R.id.map_share_detail)).getText().toString());
		waitFor(() -> share.location != null); // ServiceThread 1010 undoes the map's shift
		shadowOf(share).setCurrentFocus(title);
		share.findViewById(R.id.map_share_location).performClick();
		// Title present and no recipients: the car-ID check fires.
		assertEquals("请输入车辆ID！", lastToast());
		share.findViewById(R.id.map_share_title_del).performClick();
		assertEquals(View.GONE, share.findViewById(R.id.map_share_title_del).getVisibility());
		share.findViewById(R.id.map_share_location).performClick();
		// With the title also empty, the title toast comes first, so the title is checked before
		// the recipients.
		assertEquals("请输入位置点标题", lastToast());
		title.setText("我的位置");
		((RecipientsEditor) share.findViewById(R.id.recipients_editor)).setText("10002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		share.findViewById(R.id.map_share_location).performClick();
		waitToast("发送位置成功！");
		Map<String, String> c = lastCommand(); // the raw point: the map's shift taken off
		assertEquals("sendPOI2Navi", c.get("method"));
		assertEquals("10002", c.get("in0"));
		assertEquals("我的位置", c.get("in4"));
		// in1 is the longitude minus 0.0065, times 86400: (116.3979 - 0.0065) * 86400 =
		// 10056216.96, sent as an integer. A tolerance of 1e-4 after dividing allows about 8.6
		// units.
		assertEquals(116.3979 - 0.0065, Integer.parseInt(c.get("in1")) / 86400.0, 1e-4);
		// Latitude works the same way with 0.0060: 39.8978 * 86400 = 3447169.92.
		assertEquals(39.9038 - 0.0060, Integer.parseInt(c.get("in2")) / 86400.0, 1e-4);
	}

	@Test
	public void friendsScreenSendsTextAndPickedPhotoToThatFriendsCar() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityGroupActivity group = loggedIn("10001", "123456");
		group.findViewById(R.id.friend).performClick();
		Activity friends = current(group);
		ListView list = (ListView) friends.findViewById(R.id.resultsList);
		waitFor(() -> list.getCount() > list.getFooterViewsCount());
		// Clicking the first friend row opens that friend's account screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		Activity account = Robolectric.buildActivity(FriendAccountActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
		account.findViewById(R.id.friend_acount_msg).performClick();
		demo.test.activityGroup.friend.MessageActivity m = Robolectric.buildActivity(
				demo.test.activityGroup.friend.MessageActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		EditText text = (EditText) m.findViewById(R.id.message_text);
		m.findViewById(R.id.message_send).performClick();
		assertEquals("请输入内容！", lastToast());

		m.findViewById(R.id.message_image).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A gallery answer carrying a bitmap in "data" and no URI is uploaded directly, without a
		// crop step.
		shadowOf(m).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		waitToast("图片上传成功！");
		m.findViewById(R.id.message_image).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(m).getNextStartedActivity().getData());
		shadowOf(m).setCurrentFocus(text);
		text.setText("晚上一起吃饭");
		m.findViewById(R.id.message_send).performClick();
		waitToast("发送消息成功！");
		Map<String, String> c = lastCommand();
		// A friend's message screen has no recipients editor, so in0 is always that friend's car.
		assertEquals("10002", c.get("in0"));
		assertEquals("晚上一起吃饭", c.get("in2"));
		assertTrue(c.get("in3").endsWith(".jpg"));
	}
}
