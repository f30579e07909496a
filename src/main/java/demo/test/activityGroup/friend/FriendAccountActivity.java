/*
 * Shows one friend, passed in as a Parcelable extra, and offers back, delete, location and message
 * actions. onCreate initialises the image loader and reads the friend before initViews fills the
 * id, nickname and avatar. Delete runs a FriendDeleteTask on a new thread. Location starts a
 * ServiceThread with code 1012 using handler. Message opens MessageActivity for this friend, and
 * avatars that are not ready yet arrive through FriendAccountImageCallback.
 */
package demo.test.activityGroup.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import demo.test.activityGroup.R;
import demo.test.activityGroup.ServiceThread;
import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.ImageCallback;
import demo.test.activityGroup.utils.ResourceImageLoader;

import java.util.ArrayList;

public class FriendAccountActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView idText;
	ImageView avatarView;
	private TextView nicknameText;
	private Button locationButton;
	private Button messageButton;
	private Button deleteButton;

	/**
	 * Read from the intent in onCreate; initViews and the delete, location and message actions all
	 * dereference it.
	 */
	FriendInfo friend;
	Handler handler = new FriendAccountHandler(this);

	private ImageCallback avatarCallback = new FriendAccountImageCallback(this);

	private void initViews() {

		backButton = (Button) findViewById(R.id.friend_acount_back);
		idText = (TextView) findViewById(R.id.friend_acount_id);
		avatarView = (ImageView) findViewById(R.id.friend_acount_face);
		nicknameText = (TextView) findViewById(R.id.friend_acount_nickname);
		locationButton = (Button) findViewById(R.id.friend_acount_location);
		messageButton = (Button) findViewById(R.id.friend_acount_msg);
		deleteButton = (Button) findViewById(R.id.friend_acount_del);

		locationButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// The %d format turns the int id into decimal text, the same form that is sent to the
		// service and to MessageActivity.
		idText.setText(String.format("%d", friend.friendId));
		nicknameText.setText(friend.friendName);
		// A null result leaves the avatar view as the layout set it, until avatarCallback delivers
		// the bitmap.
		Bitmap bitmap = ResourceImageLoader.getInstance().loadBitmap(friend.friendId, avatarCallback);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_acount_back:
			finish();
			break;
		case R.id.friend_acount_del: {
			// FriendDeleteTask takes a list of ids, so this single id is wrapped in one.
			ArrayList idlist = new ArrayList();
			idlist.add(friend.friendId);
			new Thread(new FriendDeleteTask(this, idlist)).start();
			CommonUtils.showProgressDialog(this, "删除好友信息...");
		}
			break;
		case R.id.friend_acount_location: {
			CommonUtils.showProgressDialog(this, "正在获取好友位置...");
			// The friend id is sent as decimal text, and the reply is delivered to handler.
			new ServiceThread(handler, 1012, String.format("%d", friend.friendId)).start();
		}
			break;
		case R.id.friend_acount_msg:

			Intent intent = new Intent(this, MessageActivity.class);
			// MessageActivity receives the friend id as text under the key "carid".
			intent.putExtra("carid", String.format("%d", friend.friendId));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_account);
		// This must run before initViews, which asks the loader for the avatar.
		ResourceImageLoader.init(BitmapFactory.decodeResource(getResources(),
				R.drawable.def_avatar), "/citface/");

		Intent intent = getIntent();
		// The caller must supply a FriendInfo under the key "friend", because initViews
		// dereferences it right away.
		friend = intent.getParcelableExtra("friend");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
