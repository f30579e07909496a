/*
 * Composes a text message, with an optional photo, and sends it either to the current user or to
 * chosen recipients. isMe decides the target: true uses the logged-in user's id, and false shows
 * the car info panel and uses the ids in the RecipientsEditor, which the friend picker fills
 * through request code 4. A photo is chosen in the dialog from onCreateDialog, comes back as a
 * camera or gallery result, goes through the crop activity, and is then saved by
 * saveAndUploadPhoto and uploaded as ServiceThread operation 1019. Sending is operation 1015 on
 * its own ServiceThread, and both threads are given uiHandler.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.friend.FriendsSelectActivity;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.FileUtils;
import demo.test.activityGroup.utils.RecipientsEditor;
import demo.test.activityGroup.utils.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 地图短信
 *
 */
public class MessageActivity extends Activity implements View.OnClickListener {
	private Button sendButton;
	private EditText messageText;
	private Button ifMeButton;
	private LinearLayout carInfoLayout;
	private ImageButton searchButton;
	/**
	 * This holds the list last returned by the friend picker. It goes back to the picker under the
	 * same bundle keys the next time the picker opens.
	 */
	private ArrayList selectedFriends;

	private RecipientsEditor recipientsEditor;

	private ImageView messageImage;
	String imagePath;

	/**
	 * This starts true, so messages go to the current user until toggleIsMe switches to chosen
	 * recipients.
	 */
	private boolean isMe = true;

	/**
	 * This is the item preselected in the photo dialog's single-choice list.
	 */
	int pickChoice = 0;
	boolean pendingFlag = false;
	private final int requestCodeCamera = 1;
	private final int requestCodeCrop = 3;
	private final int requestCodePick = 2;
	/**
	 * The default is an empty string. getUploadedImageUrl returns it to operation 1015, so with no
	 * photo that operation reads an empty string.
	 */
	String uploadedImageUrl = "";

	/**
	 * The result comes back to onActivityResult as request code 4. The view argument is not read.
	 */
	private void openFriendPicker(View v) {
		Intent friendsIntent = new Intent(MessageActivity.this, FriendsSelectActivity.class);
		if (selectedFriends != null && selectedFriends.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("Bundle-data-selectedlist", selectedFriends);
			friendsIntent.putExtra("Bundle-data", bundle);
		}
		startActivityForResult(friendsIntent, 4);
	}

	/**
	 * Expects the bitmap in the "data" extra, as the crop request asks for with return-data. The
	 * preview is set before the file is written. The JPEG at quality 100 always overwrites
	 * temp.jpg. If writing fails, a toast says so and the method returns without uploading.
	 */
	private void saveAndUploadPhoto(Intent data) {
		// With null extras the method does nothing, and no toast is shown.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);
			messageImage.setImageDrawable(drawable);

			// The directory string is joined directly to temp.jpg, so it must end with a path
			// separator.
			String messageFile = String.format("%stemp.jpg", FileUtils.getAppImageDir());
			File pic = new File(messageFile);
			try {
				FileOutputStream out = new FileOutputStream(pic);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
				return;
			} catch (IOException e) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
				return;
			}

			// 上传图片
			uploadImage(messageFile);
		}
	}
	
	/**
	 * Both ServiceThread operations get this handler: 1019 for the image upload and 1015 for
	 * sending.
	 */
	private Handler uiHandler = new MessageHandler(this);

	private void uploadImage(String filename) {
		// The upload runs on a ServiceThread instead of the UI thread, and the progress dialog
		// opens before the thread starts.
		CommonUtils.showProgressDialog(this, "正在上传图片......");
		ServiceThread st = new ServiceThread(uiHandler, 1019, filename);
		st.start();
	}

	/**
	 * setContentView(R.layout.map_message) must run first, as onCreate does, or every lookup here
	 * returns null.
	 */
	private void initViews() {
		messageText = (EditText) findViewById(R.id.map_message_text);
		carInfoLayout = (LinearLayout) findViewById(R.id.carinfo);
		recipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);

		sendButton = (Button) findViewById(R.id.map_message_send);
		sendButton.setOnClickListener(this);
		ifMeButton = (Button) findViewById(R.id.msg_ifme);
		ifMeButton.setOnClickListener(this);

		searchButton = (ImageButton) findViewById(R.id.btnsearch);
		searchButton.setOnClickListener(this);

		messageImage = (ImageView) findViewById(R.id.message_image);
		messageImage.setOnClickListener(this);

		// This is the file that is cropped when requestCodeCamera returns RESULT_OK.
		imagePath = FileUtils.getAppImageDir() + "imagemessage.jpg";
		
	}

	/**
	 * Switching to recipients shows the panel, focuses the editor and opens the keyboard.
	 * Switching back only hides the panel; the typed ids stay, but getRecipientIds no longer reads
	 * them.
	 */
	private void toggleIsMe() {
		if (isMe) {
			ifMeButton.setText(R.string.isnotme);
			isMe = false;
			carInfoLayout.setVisibility(View.VISIBLE);
			recipientsEditor.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(recipientsEditor, 0);
		} else {
			isMe = true;
			ifMeButton.setText(R.string.isme);
			carInfoLayout.setVisibility(View.GONE);
		}

	}

	private void sendMessage() {
		String text = messageText.getText().toString();
		// Recipient ids are required only when isMe is false, and they are checked before the
		// text. With both missing, only the car ID prompt appears.
		if (((recipientsEditor.getIds() == null) || (recipientsEditor.getIds().length() == 0)) && (!isMe)) {
			Toast.makeText(App.instance.getApplicationContext(), "请输入车辆ID！", Toast.LENGTH_LONG).show();

		} else if (text.equalsIgnoreCase("")) {
			Toast.makeText(App.instance.getApplicationContext(), "请输入内容！", Toast.LENGTH_LONG).show();
		} else {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			CommonUtils.showProgressDialog(this, getResources().getString(R.string.sendingmsg));
			// Operation 1015 gets this activity and reads its input through getRecipientIds,
			// getMessageText and getUploadedImageUrl.
			ServiceThread st = new ServiceThread(uiHandler, 1015, this);
			st.start();
		}
	}

	private void showPhotoDialog() {
		// requestCodeCamera is also the dialog id. showDialog builds the dialog once through
		// onCreateDialog and reuses it afterwards. The camera and temp.jpg need the image directory.
		FileUtils.createAppImageDir();
		showDialog(requestCodeCamera);
	}

	/**
	 * For example, "hello world!" (12 characters) becomes "hello wo...". Text of 8 characters or
	 * fewer is returned unchanged.
	 */
	public String getTruncatedText() {
		String text = messageText.getText().toString();

		if (text.length() > 8) {
			return text.substring(0, 8) + "...";
		}

		return text;

	}

	/**
	 * Asks the crop activity for a square 256 by 256 image returned inline as the "data" extra,
	 * which is what saveAndUploadPhoto reads. A null intent is ignored.
	 */
	public void setCropExtras(Intent intent) {
		if (intent != null) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
		}
	}

	public void cropImage(String filepath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// A picked image comes as its Uri (content:// from most galleries), the camera's as a path.
		intent.setDataAndType(filepath.contains("://") ? Uri.parse(filepath) : Uri.parse("file://" + filepath), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		setCropExtras(intent);
		// If no app handles the crop action, the exception is logged and a toast tells the user.
		try {
			startActivityForResult(intent, requestCodeCrop);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_LONG).show();
		}
	}

	public String getRecipientIds() {
		// With isMe the user id is formatted with %d; user 42, for example, gives "42". Otherwise
		// the editor's id string is returned as it is.
		return isMe ? String.format("%d", UserManager.getInstance().getUserId()) : recipientsEditor.getIds();
	}

	public String getMessageText() {
		return messageText.getText().toString();
	}

	public String getUploadedImageUrl() {
		return uploadedImageUrl;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeCamera:
			if (resultCode == Activity.RESULT_OK) {
				cropImage(imagePath);
			}
			break;
		// When a uri comes back, it is cropped. Without one, an inline "data" bitmap is used
		// directly.
		case requestCodePick:
			if (data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					if (bitmap == null) {
						Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
						return;
					}
					saveAndUploadPhoto(data);
				} else {
					cropImage(data.getData().toString());
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		// Only non-null data that holds a "data" bitmap leads to saving and upload. With null data
		// nothing is saved, but the base handler still runs.
		case requestCodeCrop:
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					Toast.makeText(this, "无法获取到图片数据,请尝试使用其他图片浏览器。", Toast.LENGTH_LONG).show();
					return;
				}
				saveAndUploadPhoto(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;

		
		// The returned list replaces selectedFriends, and it is passed to addRecipients even when
		// it is null.
		case 4:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {

					selectedFriends = bundle.getParcelableArrayList("Bundle-data-selectedlist");

					if (selectedFriends != null) {
						String rece = "";
						for (int i = 0; i < selectedFriends.size(); i++) {
							FriendInfo friend = (FriendInfo) selectedFriends.get(i);
							rece += friend.friendName;
							rece += ";";
						}
					}
					recipientsEditor.addRecipients(selectedFriends);

				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsearch:
			openFriendPicker(v);
			break;
		case R.id.map_message_send:
			sendMessage();
			break;

		case R.id.msg_ifme:
			toggleIsMe();
			break;
		case R.id.message_image:
			showPhotoDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_message);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case requestCodeCamera:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("添加照片");

			builder.setSingleChoiceItems(R.array.addpic, pickChoice, new PickChoiceListener(this));

			builder.setPositiveButton(R.string.cancle, new CancelClickListener(this));
			dialog = builder.create();
			break;
		}

		return dialog;

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// StatService.onPause here pairs with StatService.onResume in onResume.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
